/*
 * Draws a 3×3 dot grid and turns a finger path into an ordered list of dots, each dot added at
 * most once. When the finger lifts, a path of fewer than four dots is marked wrong and erased
 * after CLEAR_DELAY. In the verify state, a copy of a valid path goes to gestureVerify, and the
 * caller reports a mismatch through verifyFailed, which shows the wrong colour and erases after
 * the same delay. Touch handling, drawing and clearing share the selected flags, the ordered point
 * list and the wrong flag. The callback must be set before a gesture ends or verifyFailed is
 * called.
 */
package com.neusoft.ihrss.shandong.linyi.gesturelock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.ihrss.shandong.linyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：依次连接的点交给GestureCallBack校验
 */
public class GopayGestureView extends View {

    /** 校验手势（登录） */
    public static final int STATE_VERIFY = 100;
    /** 手势至少连接的点数 */
    private static final int MIN_POINTS = 4;
    /**
     * The delay in milliseconds before a wrong or too-short gesture is erased.
     */
    private static final long CLEAR_DELAY = 1000;

    /**
     * One Paint serves both circles and lines, so its style and colour are set again before each
     * drawCircle and before the lines.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<GestureBean> gestureBeanList = new ArrayList<GestureBean>();
    /**
     * Indexed as y * 3 + x; this flag is what stops the same dot from being added twice in one
     * gesture.
     */
    private final boolean[] selected = new boolean[9];
    private GestureCallBack gestureCallBack;
    /**
     * The state starts at 0, so until setState(STATE_VERIFY) a valid gesture is passed to no one.
     */
    private int state;
    /**
     * While true, onDraw uses the red colour for selected dots and lines instead of the main
     * colour.
     */
    private boolean wrong;

    public interface GestureCallBack {
        void gestureVerify(List<GestureBean> gestureBeanList);

        void gestureToast(String message, boolean wrongGesture);

        void gestureResultListener(int resultCode, List<GestureBean> gestureBeanList, boolean isVerifySuc);
    }

    /**
     * 九宫格中的一个点，x为列、y为行（0-2）
     */
    public static class GestureBean {
        private final int x;
        private final int y;

        public GestureBean(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * 点的序号0-8（从左上角按行计）
         */
        @Override
        public String toString() {
            // For example, x = 2 and y = 1 gives 1 * 3 + 2 = 5.
            return String.valueOf(y * 3 + x);
        }
    }

    /**
     * Kept as a single field so that clear() can remove exactly this pending post with
     * removeCallbacks.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public GopayGestureView(Context context) {
        super(context);
    }

    public GopayGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureCallBack(GestureCallBack gestureCallBack) {
        this.gestureCallBack = gestureCallBack;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 校验未通过：手势显示为错误状态，稍后清除
     */
    public void verifyFailed() {
        wrong = true;
        invalidate();
        // gestureCallBack is called without a null check, so setGestureCallBack must come first.
        gestureCallBack.gestureToast(getContext().getString(R.string.gesture_verify_failed), true);
        postDelayed(clearRunnable, CLEAR_DELAY);
    }

    private void clear() {
        // Cancelling any pending delayed clear stops it from erasing a new gesture that the user
        // begins before the delay ends.
        removeCallbacks(clearRunnable);
        gestureBeanList.clear();
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        wrong = false;
        invalidate();
    }

    private float cellSize() {
        // The grid is a square with a side of min(width, height); a 900×1200 view gives 300 px
        // cells.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int x) {
        // The square is centred horizontally, then moved to the middle of column x. For 900×1200
        // the offset is (900 - 900) / 2 = 0, so column 1 is centred at 0 + 300 × 1.5 = 450.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (x + 0.5f);
    }

    private float centerY(int y) {
        // Centred vertically in the same way: for 900×1200 the offset is (1200 - 900) / 2 = 150,
        // so row 0 is centred at 150 + 300 × 0.5 = 300.
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (y + 0.5f);
    }

    /**
     * 手指经过某个点时把它加入手势
     */
    private void select(float px, float py) {
        // The hit radius is a third of a cell, larger than the drawn radius of a quarter cell, so
        // a touch just outside a circle still counts. With 300 px cells the hit radius is 100 and
        // the drawn radius is 75.
        float radius = cellSize() / 3;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                float dx = px - centerX(x);
                float dy = py - centerY(y);
                // Only the current touch point is tested against each centre, and dots join the
                // list in the order the finger reaches them.
                if (!selected[y * 3 + x] && dx * dx + dy * dy <= radius * radius) {
                    selected[y * 3 + x] = true;
                    gestureBeanList.add(new GestureBean(x, y));
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch first erases the previous gesture, including a wrong one still on
                // screen, and cancels its pending clear.
                clear();
                select(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                select(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A release that selected no dot does nothing, so a stray tap causes no toast.
                if (gestureBeanList.isEmpty()) {
                    break;
                }
                // For example, three dots gives the too-short message, while four dots goes on to
                // verification.
                if (gestureBeanList.size() < MIN_POINTS) {
                    wrong = true;
                    gestureCallBack.gestureToast(getContext().getString(R.string.gesture_too_short), true);
                    postDelayed(clearRunnable, CLEAR_DELAY);
                } else if (state == STATE_VERIFY) {
                    // A copy is passed so the callback keeps its list even after the next touch
                    // clears gestureBeanList.
                    gestureCallBack.gestureVerify(new ArrayList<GestureBean>(gestureBeanList));
                }
                break;
            default:
                break;
        }
        // A redraw after every event shows newly selected dots and the wrong colour at once.
        invalidate();
        // Returning true for every action keeps the view receiving the MOVE and UP events of the
        // same gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = getResources().getColor(wrong ? R.color.main_text_color_red : R.color.color_main);
        float radius = cellSize() / 4;
        // The stroke width is a sixth of the dot radius, for example 75 / 6 = 12.5 px, and it is
        // used for both unselected outlines and connecting lines.
        paint.setStrokeWidth(radius / 6);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                boolean on = selected[y * 3 + x];
                // Selected dots are filled in the current colour, and unselected dots are drawn as
                // gray outlines.
                paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(on ? color : getResources().getColor(R.color.gray_orginal));
                canvas.drawCircle(centerX(x), centerY(y), radius, paint);
            }
        }
        paint.setColor(color);
        // Lines join consecutive points in selection order, and starting at 1 means a single dot
        // draws no line.
        for (int i = 1; i < gestureBeanList.size(); i++) {
            GestureBean from = gestureBeanList.get(i - 1);
            GestureBean to = gestureBeanList.get(i);
            canvas.drawLine(centerX(from.x), centerY(from.y), centerX(to.x), centerY(to.y), paint);
        }
    }
}
