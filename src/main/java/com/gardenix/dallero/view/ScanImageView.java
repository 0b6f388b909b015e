/*
 * Draws a device's name as white text over the image, tilted by 10 degrees, with a fixed label
 * when no device or name is set.
 */
package com.gardenix.dallero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gardenix.dallero.model.BlueDevice;
import com.gardenix.dallero.utils.ScreenUtil;

public class ScanImageView extends ImageView {

    private Paint paint;
    private int width;
    private int hight;
    private BlueDevice mDevice;
    /**
     * Reused on each draw to measure the first line, so onDraw allocates no Rect.
     */
    private final Rect mFirstLineRect = new Rect();

    public ScanImageView(Context context) {
        this(context, null);
    }

    public ScanImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text size follows screen width: a 28th of it, passed through ScreenUtil.pxToDp.
        float textSize = ScreenUtil.pxToDp(ScreenUtil.getScreenWidth() / 28);
        paint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw uses these cached values, and both hold the measured width.
        width = getMeasuredWidth();
        hight = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Rotation is about the canvas origin; save() and restore() keep it from affecting later
        // drawing.
        canvas.rotate(10);
        String deviceName;
        // A device that reports no name is labelled like no device.
        if (mDevice == null || mDevice.getDevice().getName() == null) {
            deviceName = "ODEV";
        } else {
            deviceName = mDevice.getDevice().getName();
        }

        // Names longer than 7 characters wrap onto a second line
        if (deviceName.length() <= 7) {
            // With Paint's default left alignment the text starts at the horizontal centre, on a
            // baseline a sixth of the way down.
            canvas.drawText(deviceName, width / 2F, hight / 6, paint);
        } else {
            canvas.drawText(deviceName.substring(0, 7), width / 2F, hight / 6, paint);
            paint.getTextBounds(deviceName.substring(0, 7), 0, 7, mFirstLineRect);
            // The second line sits one first-line height lower and holds all the rest: a
            // 10-character name draws 7 then 3, a 20-character one 7 then 13.
            canvas.drawText(deviceName.substring(7), width / 2F, hight / 6 + mFirstLineRect.bottom - mFirstLineRect.top, paint);
        }
        canvas.restore();
    }

    public void setBlueDevice(BlueDevice device) {
        this.mDevice = device;
        // invalidate() schedules a redraw; null shows the fixed label.
        invalidate();
    }
}
