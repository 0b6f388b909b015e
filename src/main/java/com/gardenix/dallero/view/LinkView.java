/*
 * Draws a single white line between two points set by the caller, in this view's own coordinates.
 * setFromAndTo stores the points and requests a redraw; onDraw draws only once both are set.
 */
package com.gardenix.dallero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.gardenix.dallero.model.Position;
import com.gardenix.dallero.utils.ScreenUtil;

/**
 * Draws the link line from one Position to another, in its parent's coordinates (it fills the
 * parent).
 */
public class LinkView extends View {

    private Paint mPaint;
    private Position mFrom;
    private Position mTo;

    public LinkView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        // Stroke width is 2 dp converted to pixels, for example 4 px at density 2.
        mPaint.setStrokeWidth(ScreenUtil.dpToPx(2));
    }

    public void setFromAndTo(Position from, Position to) {
        mFrom = from;
        mTo = to;
        // invalidate schedules onDraw, so the new line appears on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing while either point is null, for example before setFromAndTo is first
        // called.
        if (mFrom != null && mTo != null) {
            canvas.drawLine(mFrom.getLeft(), mFrom.getTop(), mTo.getLeft(), mTo.getTop(), mPaint);
        }
    }
}
