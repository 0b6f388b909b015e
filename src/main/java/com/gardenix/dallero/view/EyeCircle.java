/*
 * Draws a square view with two concentric background discs and a ring of twelve eyes. Lifting a
 * finger on an eye toggles it on or off. onMeasure sets the radii that both onDraw and the hit
 * test use. The caller supplies the eye list, and taps change those Eye objects directly.
 */
package com.gardenix.dallero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 雷达圆
 */

public class EyeCircle extends View {

    /**
     * Eyes sit every 360 / 12 = 30 degrees; drawOnceEye and getEyeIndex both rely on this count.
     */
    public static final int EYE_NUM = 12;
    private Context mContext;

    private Paint mPaint;
    /**
     * 第一层颜色
     **/
    private int mFirstBgColor;
    /**
     * 第二层颜色
     **/
    private int mSecondBgColor;
    /**
     * 眼睛颜色
     */
    private int mEyeColor;

    /**
     * 第一层半径
     **/
    private float mFirstRadius;
    /**
     * 第二层半径
     **/
    private float mSecondRadius;

    /**
     * 眼睛的半径
     */
    private float mEyeRadius;

    private List<Eye> eyes;

    public EyeCircle(Context context) {
        this(context, null);
    }

    public EyeCircle(Context context, @Nullable AttributeSet pAttrs) {
        super(context, pAttrs);
        mContext = context;
        init();
    }


    /**
     * 设置眼睛可用与禁用状态
     *
     * @param pEyes 眼睛数量，带状态的集合
     */
    public void setEyes(List<Eye> pEyes) {
        // The list must hold at least EYE_NUM eyes, since drawing reads indexes 0 to 11.
        this.eyes = pEyes;
        invalidate();
    }

    /**
     * 设置眼睛的颜色
     * @param pEyeColor 颜色标识，如红色 Color.RED
     */
    public void setEyeColor(@ColorInt int pEyeColor){
        mEyeColor = pEyeColor;
        invalidate();
    }

    public List<Eye> getEyes() {
        return eyes;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mFirstBgColor = Color.parseColor("#d8e0dd");
        mSecondBgColor = Color.parseColor("#7e9890");

        /*12只眼睛，分别设置可用与不可用状态，此为可用时的颜色*/
        mEyeColor = Color.RED;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int specSize = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

        // Integer division happens before the float assignment, so a size of 261 gives 130. With a
        // size of 260, the second ring is about 119.2 and each eye's radius is 20, centered 90
        // from the middle. Their outer edge at 110 stays inside the second ring.
        mFirstRadius = specSize / 2;

        mSecondRadius = mFirstRadius / 12 * 11;

        mEyeRadius = mFirstRadius / 6.5f;

        setMeasuredDimension(specSize, specSize);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        drawFirstBg(canvas);

        drawSecondBg(canvas);

        drawEyes(canvas);

    }

    /**
     * 画第一层背景
     *
     * @param canvas 画布
     */
    private void drawFirstBg(Canvas canvas) {
        mPaint.setColor(mFirstBgColor);
        canvas.drawCircle(mFirstRadius, mFirstRadius, mFirstRadius, mPaint);
    }

    /**
     * 画第二层背景
     *
     * @param canvas 画布
     */
    private void drawSecondBg(Canvas canvas) {
        mPaint.setColor(mSecondBgColor);
        canvas.drawCircle(mFirstRadius, mFirstRadius, mSecondRadius, mPaint);
    }

    //绘制眼睛
    private void drawEyes(Canvas canvas) {

        if (eyes != null) {
            canvas.save();
            canvas.translate(mFirstRadius, mFirstRadius);

            for (int j = 0; j < EYE_NUM; j++)
                drawOnceEye(j, canvas);

            canvas.restore();
        }
    }

    private void drawOnceEye(int i, Canvas canvas) {
        canvas.save();
        // Rotates 30 degrees per index, then moves out along the rotated x axis by 4.5 eye radii.
        canvas.rotate(i * 30);
        canvas.translate(4.5f * mEyeRadius, 0);

        Eye eye = eyes.get(i);

        // The color is reset for every eye because Eye.draw sets the paint to grey for a disabled
        // eye. Without the reset, that grey would carry over to the next eye.
        mPaint.setColor(mEyeColor);

        eye.draw(canvas, mPaint, mEyeRadius);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            float mx = event.getX();
            float my = event.getY();

            int index = getEyeIndex(mx, my);

            if (index != -1 && eyes != null) {
                Eye eye = eyes.get(index);
                eye.setEnable(!eye.isEnable());
                invalidate();
            }
        }

        // Always consuming the event keeps the rest of the gesture, including ACTION_UP, coming to
        // this view.
        return true;
    }

    private int getEyeIndex(float mx, float my) {
        int result = -1;
        mx = mx - mFirstRadius;
        my = my - mFirstRadius;

        for (int i = 0; i < EYE_NUM; i++) {
            int degress = i * 360 / EYE_NUM;
            double radians = Math.toRadians(degress);

            double x = Math.cos(radians) * mEyeRadius * 4.5;
            double y = Math.sin(radians) * mEyeRadius * 4.5;

            // The hit area is a square of half-width mEyeRadius around each eye center, placed as
            // drawOnceEye places it, and the first match wins. A touch at (220, 130) in a 260 view
            // is (90, 0) from the center, so it selects index 0.
            if (Math.abs(x - mx) < mEyeRadius && Math.abs(y - my) < mEyeRadius) {
                return i;
            }
        }
        return result;
    }


}
