/*
 * Draws the image clipped to a circle centred in the view, with a radius of half the shorter side,
 * then optionally strokes a white ring on top. Setting the border width updates the paint and
 * redraws.
 */
package com.neusoft.ihrss.shandong.linyi.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，可带白色边框
 */
public class CircleImageView extends ImageView {

    /**
     * Reused across draws and rebuilt from the current size in each onDraw.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth = 0;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * @param borderWidth 边框宽度（像素），0为无边框
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // ring inside the clip circle: a 100 px view with border 4 gives a circle of radius 48
            // that paints from 46 to 50.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
        }
    }
}
