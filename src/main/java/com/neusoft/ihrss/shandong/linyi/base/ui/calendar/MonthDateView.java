/*
 * Lays out one month as a 6×7 grid of day numbers, draws it, and turns taps into a new selected
 * day. The selection fields and the days grid are rebuilt together by setSelectYearMonth, which
 * the constructor, taps, month buttons and setTextView all route through; onDraw and doClickAction
 * only read the grid. Cell sizes come from onSizeChanged, so taps before the first layout are
 * ignored. The click listener is told after a tap selects a day, but not after a month change.
 */
package com.neusoft.ihrss.shandong.linyi.base.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历：6行7列（周日在前）显示一个月的日期。有事项的日期下方画一个圆点，选中的日期画成实心圆；
 * 点击某天即选中它并通知监听；左右翻月。
 */
public class MonthDateView extends View {

    private static final int NUM_COLUMNS = 7;
    /**
     * Six rows are enough: a 31-day month that starts on a Saturday fills indexes 6 to 36, which
     * ends in row 5.
     */
    private static final int NUM_ROWS = 6;

    private Paint mPaint;
    private int mDayColor;
    private int mSelectDayColor;
    private int mSelectBGColor;
    private int mThingColor;
    private float mDaySize;

    /**
     * Cell width and height in pixels, set in onSizeChanged; they are zero until the first layout.
     */
    private int mColumnSize;
    private int mRowSize;

    /**
     * The month is zero-based as in Calendar, and mSelDay is kept within the length of the month
     * shown.
     */
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;

    // 按行列存放日期，0为空格
    private int[][] days;

    private TextView tv_date;

    /**
     * Day numbers to mark with a dot; each cell's number is compared by value.
     */
    private List<Integer> daysHasThingList = new ArrayList<Integer>();

    private DateClick dateClick;

    /**
     * Finger movement below this distance still counts as a tap.
     */
    private int mTouchSlop;
    private int downX;
    private int downY;

    /** 点击日期的监听 */
    public interface DateClick {
        void onClickOnDate();
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDayColor = context.getResources().getColor(R.color.text_dark);
        mSelectDayColor = context.getResources().getColor(android.R.color.white);
        mSelectBGColor = context.getResources().getColor(R.color.color_main);
        mThingColor = context.getResources().getColor(R.color.orange);
        // 16 scaled pixels, so the text follows the user's font size setting.
        mDaySize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Calendar calendar = Calendar.getInstance();
        // The calendar starts on today's date.
        setSelectYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Unless the height is exact, it is width × 6/7, so cells come out square: 700 px wide
        // gives 600 px high and 100 px cells.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * NUM_ROWS / NUM_COLUMNS;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mColumnSize = w / NUM_COLUMNS;
        mRowSize = h / NUM_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setTextSize(mDaySize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int row = 0; row < NUM_ROWS; row++) {
            for (int column = 0; column < NUM_COLUMNS; column++) {
                int day = days[row][column];
                if (day == 0) {
                    continue;
                }
                float centerX = mColumnSize * column + mColumnSize / 2f;
                float centerY = mRowSize * row + mRowSize / 2f;
                // The selected cell gets a filled circle 2 px inside half the smaller cell side,
                // and its text is drawn in the contrasting colour.
                if (day == mSelDay) {
                    mPaint.setColor(mSelectBGColor);
                    canvas.drawCircle(centerX, centerY, Math.min(mColumnSize, mRowSize) / 2f - 2, mPaint);
                    mPaint.setColor(mSelectDayColor);
                } else {
                    mPaint.setColor(mDayColor);
                }
                // Ascent is negative, so shifting by half of ascent plus descent centres the
                // glyphs vertically on centerY.
                canvas.drawText(String.valueOf(day), centerX, centerY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
                if (daysHasThingList.contains(day)) {
                    mPaint.setColor(mThingColor);
                    // The dot sits 0.8 text sizes below the centre with a radius of a sixth of the
                    // text size; the next cell sets its own colour first.
                    canvas.drawCircle(centerX, centerY + mDaySize * 0.8f, mDaySize / 6, mPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Returning true on DOWN is what lets the view receive the later UP.
                return true;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // 没有移动才算点击
                if (Math.abs(upX - downX) < mTouchSlop && Math.abs(upY - downY) < mTouchSlop) {
                    performClick();
                    // The midpoint of the down and up positions picks the cell.
                    doClickAction((upX + downX) / 2, (upY + downY) / 2);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 选中点击位置的日期并通知监听；空格不响应
     */
    private void doClickAction(int x, int y) {
        // Before the first layout the cell sizes are zero, and dividing by them would throw.
        if (mRowSize == 0 || mColumnSize == 0) {
            return;
        }
        // Clamped because leftover pixels from integer division map past the grid: a height of 605
        // gives a row size of 100, so y 602 gives row 6, which becomes 5.
        int row = Math.min(y / mRowSize, NUM_ROWS - 1);
        int column = Math.min(x / mColumnSize, NUM_COLUMNS - 1);
        int day = days[row][column];
        if (day == 0) {
            return;
        }
        // Rebuilds the grid for the same month with only the day changed.
        setSelectYearMonth(mSelYear, mSelMonth, day);
        invalidate();
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }

    /**
     * 选中某年某月（0起）某日，并重新排列该月的日期
     */
    private void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Clamping keeps the day inside the month: the 31st followed by a move into a 30-day month
        // becomes the 30th.
        mSelDay = Math.min(day, monthDays);
        // DAY_OF_WEEK minus 1 puts Sunday in column 0. For example, a month starting on a
        // Wednesday has DAY_OF_WEEK 4, so weekNumber is 3: day 1 lands in row 0 column 3, and day
        // 5 (index 7) lands in row 1 column 0.
        int weekNumber = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // A fresh array leaves every unused cell at 0.
        days = new int[NUM_ROWS][NUM_COLUMNS];
        for (int i = 0; i < monthDays; i++) {
            int index = i + weekNumber;
            days[index / NUM_COLUMNS][index % NUM_COLUMNS] = i + 1;
        }
        if (tv_date != null) {
            // The month is shown one-based.
            tv_date.setText(getContext().getString(R.string.calendar_year_month, mSelYear, mSelMonth + 1));
        }
    }

    /** 上一个月 */
    public void onLeftClick() {
        // January wraps to December of the previous year, with the day clamped as above.
        if (mSelMonth == 0) {
            setSelectYearMonth(mSelYear - 1, 11, mSelDay);
        } else {
            setSelectYearMonth(mSelYear, mSelMonth - 1, mSelDay);
        }
        invalidate();
    }

    /** 下一个月 */
    public void onRightClick() {
        // December wraps to January of the next year.
        if (mSelMonth == 11) {
            setSelectYearMonth(mSelYear + 1, 0, mSelDay);
        } else {
            setSelectYearMonth(mSelYear, mSelMonth + 1, mSelDay);
        }
        invalidate();
    }

    /**
     * @param tv_date 显示年月的TextView
     * @param tv_week 显示星期的TextView；本月历不显示星期，传null
     */
    public void setTextView(TextView tv_date, TextView tv_week) {
        this.tv_date = tv_date;
        // Going through setSelectYearMonth fills the new text view straight away with the current
        // year and month.
        setSelectYearMonth(mSelYear, mSelMonth, mSelDay);
    }

    /**
     * @param daysHasThingList 当前月中有事项的日期（几号）
     */
    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        // The list is copied, so later changes to the caller's list have no effect until it is set
        // again; a null list throws NullPointerException.
        this.daysHasThingList = new ArrayList<Integer>(daysHasThingList);
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }
}
