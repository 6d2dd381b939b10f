/*
 * Draws a dashed line through the middle of the view. setLineAttribute changes the colour, stroke
 * width and dash pattern and then redraws. onDraw picks the direction from the view's current size
 * on each draw.
 */
package com.renvavel.fzsw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线：横向或纵向（高大于宽时）
 */
public class ImaginaryLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ImaginaryLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The defaults are a light grey colour, a 1 px stroke and 4 on / 4 off dashes.
        setLineAttribute(0xffdddddd, 1, null);
    }

    public void setLineAttribute(int color, float width, float[] dashes) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        // Dash values alternate between on and off lengths; null falls back to {4, 4}.
        paint.setPathEffect(new DashPathEffect(dashes != null ? dashes : new float[]{4, 4}, 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Only a strictly taller view draws vertically, so a square view draws horizontally. For
        // example, a 2x40 view draws a line down x = 1.
        if (getHeight() > getWidth()) {
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth() / 2f, getHeight());
        } else {
            path.moveTo(0, getHeight() / 2f);
            path.lineTo(getWidth(), getHeight() / 2f);
        }
        canvas.drawPath(path, paint);
    }
}
