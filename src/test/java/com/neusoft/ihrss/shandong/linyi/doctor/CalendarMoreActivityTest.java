/*
 * Covers booking by date on the second tab of DoctorListNoFilterActivity and the
 * CalendarMoreActivity that its "more" label opens. Dates are built from today with day() and
 * formatted with cell(), so the expected labels match whatever day the test runs. The tab lists
 * three days: tomorrow first and four days ahead third, each loading its doctors. On the month
 * view, the day nine days ahead is tapped at its computed cell. That result goes back to the list,
 * which then loads that day's one doctor and puts the day on the "more" label.
 */
package com.neusoft.ihrss.shandong.linyi.doctor;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.idle;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.rows;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.base.ui.calendar.MonthDateView;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.function.department.data.HisDepartmentEntity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Booking by date: the bookable days, a day's doctors, and a day picked on the month calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarMoreActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Today plus the days, at midnight. */
    static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        // Zeroing the time fields, milliseconds included, lets the chosen date be compared with
        // the calendar's result by exact getTime; add then handles a move into the next month or
        // year.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    static String cell(Calendar day) {
        // Calendar.SUNDAY is 1, so DAY_OF_WEEK - 1 indexes this Sunday-first array; the label is
        // the weekday, a newline, then month and day two digits each.
        String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        return weekdays[day.get(Calendar.DAY_OF_WEEK) - 1] + "\n" + new SimpleDateFormat("MM-dd").format(day.getTime());
    }

    /** Taps the day on the month grid (seven columns, Sunday first, six rows). */
    static void tap(MonthDateView view, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index is the weekday column of the 1st (Sunday 0) plus the day minus 1; for a
        // month starting on a Wednesday (3), day 10 gives 3 + 9 = 12, so column 5 and row 1.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Touches the centre of the cell: for index 12, x = width/7 × 5.5 and y = height/6 × 1.5.
        float x = view.getWidth() / 7f * (index % 7 + 0.5f);
        float y = view.getHeight() / 6f * (index / 7 + 0.5f);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, act as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void doctorsByDateAndByTheMonthCalendar() {
        HisDepartmentEntity dept = new HisDepartmentEntity();
        dept.setId(101L);
        dept.setName("心血管内科");
        HisHospitalEntity hospital = new HisHospitalEntity();
        hospital.setId(1L);
        hospital.setName("临沂市第一医院");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorListNoFilterActivity.class)
                .putExtra("hisDept", dept).putExtra("hisHospital", hospital);
        DoctorListNoFilterActivity activity = Robolectric.buildActivity(DoctorListNoFilterActivity.class, intent).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // The tab's fragment needs a pass of the looper before its view exists.
        idle();
        View page = activity.getSupportFragmentManager().findFragmentByTag("time").getView();
        final GridView grid = (GridView) page.findViewById(R.id.gridViewDate);
        final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.doctorListView);
        TextView more = (TextView) page.findViewById(R.id.textViewMore);

        // the days with schedules among the next six, the first one chosen
        waitFor("tomorrow's doctors", () -> rows(list) == 3);
        idle();
        assertEquals(3, grid.getChildCount());
        // Today is not among the listed days; the first cell is tomorrow.
        assertEquals(cell(day(1)), text(grid.getChildAt(0), R.id.textViewDate));
        assertEquals(cell(day(4)), text(grid.getChildAt(2), R.id.textViewDate));
        assertEquals("李秀英", text(list.getRefreshableView().getChildAt(1), R.id.textViewName));

        // Choosing the second listed day reloads the list with that day's two doctors.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor("the second day's doctors", () -> rows(list) == 2);

        // "more" opens the month calendar of the department
        more.performClick();
        Intent calendarIntent = shadowOf(activity).getNextStartedActivity();
        // The department id travels as hisDeptId.
        assertEquals(101L, calendarIntent.getLongExtra("hisDeptId", 0));
        CalendarMoreActivity calendar = Robolectric.buildActivity(CalendarMoreActivity.class, calendarIntent).setup().get();
        MonthDateView month = (MonthDateView) calendar.findViewById(R.id.monthDateView);
        TextView title = (TextView) calendar.findViewById(R.id.textViewDate);
        Calendar now = day(0);
        // Calendar.MONTH is zero-based, hence the + 1 in the title.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        calendar.findViewById(R.id.imageViewLeft).performClick();
        // The left arrow goes back one month; (m + 11) % 12 wraps January (0) to December (11).
        assertEquals((now.get(Calendar.MONTH) + 11) % 12, month.getmSelMonth());
        // The right arrow returns to the current month.
        calendar.findViewById(R.id.imageViewRight).performClick();

        Calendar target = day(9);
        // Nine days ahead may fall in the next month, which then needs one more step right.
        if (target.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
            calendar.findViewById(R.id.imageViewRight).performClick();
        }
        // The view must have its size before tap works out coordinates from it.
        idle();
        tap(month, target);
        // The tap itself ends the calendar with RESULT_OK.
        assertTrue(calendar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        Intent result = shadowOf(calendar).getResultIntent();
        // The date extra is the tapped day at midnight, so it equals target exactly.
        assertEquals(target.getTime(), ((Calendar) result.getSerializableExtra("date")).getTime());

        // back on the list: the chosen day's doctors, the day on the "more" button
        shadowOf(activity).receiveResult(calendarIntent, Activity.RESULT_OK, result);
        waitFor("the chosen day's doctor", () -> rows(list) == 1);
        idle();
        assertEquals("赵海涛", text(list.getRefreshableView().getChildAt(1), R.id.textViewName));
        assertEquals(cell(target), more.getText().toString());
    }
}
