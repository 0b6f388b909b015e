/*
 * Draws one eye as a circle at the canvas origin, so the caller translates first. A disabled eye
 * paints grey, and an enabled one keeps the paint's current color.
 */
package com.gardenix.dallero.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 眼睛
 */

public class Eye {

    private static final int mDisableEyeColor = Color.parseColor("#3f4c48");

    private boolean enable;

    public void setEnable(boolean pEnable) {
        enable = pEnable;
    }

    public boolean isEnable() {
        return enable;
    }


    public void draw(Canvas pCanvas, Paint pPaint, float r) {

        if (!enable) {
            pPaint.setColor(mDisableEyeColor);
        }
        pCanvas.drawCircle(0, 0, r, pPaint);
    }
}
