/*
 * Draws its text on one line that slides left STEP pixels per frame and restarts just beyond the
 * right edge once it has left on the left. init must run first to measure the text and width;
 * startScroll starts a self-repeating invalidate loop in onDraw, and stopScroll freezes the text
 * where it is.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 从右向左循环滚动的单行文字
 */
public class AutoScrollTextView extends TextView {

    /** 每帧移动的像素 */
    private static final float STEP = 1.5f;

    private float textLength;
    private float viewWidth;
    private float offset;
    private boolean isStarting = false;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按窗口宽度初始化：文字从右边缘外开始
     */
    public void init(WindowManager windowManager) {
        Paint paint = getPaint();
        textLength = paint.measureText(getText().toString());
        // Falls back to the display width while the view has not been laid out and still reports
        // width 0.
        viewWidth = getWidth() > 0 ? getWidth() : windowManager.getDefaultDisplay().getWidth();
        offset = 0;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(getText().toString(), viewWidth - offset, y, paint);
        if (!isStarting) {
            return;
        }
        offset += STEP;
        // Wraps once the text's right end has passed the left edge: with viewWidth 720 and
        // textLength 300, offset resets after it exceeds 1020, roughly 680 frames.
        if (offset > viewWidth + textLength) {
            offset = 0;
        }
        invalidate();
    }
}
