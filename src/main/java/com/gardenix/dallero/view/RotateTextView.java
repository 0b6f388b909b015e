/*
 * A TextView whose drawing is turned by a fixed angle about the view's centre; layout and touch
 * areas stay unrotated.
 */
package com.gardenix.dallero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text rotated about its centre (the dashboard's tab labels).
 */
public class RotateTextView extends TextView {

    /**
     * On an Android canvas, a negative angle turns counterclockwise.
     */
    private static final float DEGREES = -10;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation confined to this view's own text drawing.
        canvas.save();
        canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
