/*
 * Goes from a keyword typed on SearchActivity, to BaseDepartmentActivity's paged departments, to
 * DoctorListFilterActivity for one department. It reuses the list helpers of
 * DepartmentActivityTest. The search screen's started intent is captured and built by hand, which
 * also checks that the keyword travels as the keywords extra. Paging is judged by row counts: ten
 * on the first page, eleven after loading more, ten again after a refresh. A keyword with no
 * departments must show the empty view.
 */
package com.neusoft.ihrss.shandong.linyi.department;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.idle;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.pull;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.doctor.DoctorListFilterActivity;
import com.neusoft.ihrss.shandong.linyi.function.department.data.BaseDeptEntity;
import com.neusoft.ihrss.shandong.linyi.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The department search: a keyword, its pages of departments, a department's doctors; no match shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class BaseDepartmentActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Builds a fresh search screen on each call, so both searches start from the same state.
     */
    private static BaseDepartmentActivity search(String keyword) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editTextKeyword)).setText(keyword);
        search.findViewById(R.id.buttonSearch).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(keyword, intent.getStringExtra("keywords"));
        return Robolectric.buildActivity(BaseDepartmentActivity.class, intent).setup().get();
    }

    @Test
    public void searchesDepartmentsPageByPage() {
        BaseDepartmentActivity result = search("内");
        final PullToRefreshListView list = (PullToRefreshListView) result.findViewById(R.id.deptListView);
        waitFor("the first page", () -> rows(list) == 10);
        // Pulling up from the bottom loads the next page, which adds one department.
        pull(list, false);
        waitFor("the second page", () -> rows(list) == 11);
        ListView real = list.getRefreshableView();
        // Position 0 is the refresh header, so the eleven departments sit at 1 to 11, and 11 is
        // the last.
        BaseDeptEntity last = (BaseDeptEntity) real.getItemAtPosition(11);
        assertEquals("肾内科", last.getName());
        assertEquals("临沂市中医院", last.getHosName());
        // Pulling down refreshes and brings back page one alone.
        pull(list, true);
        waitFor("page one again", () -> rows(list) == 10);

        // a department opens its doctors (the list's first row follows the refresh header)
        idle();
        real.performItemClick(real.getChildAt(1), 1, 0);
        Intent doctors = shadowOf(result).getNextStartedActivity();
        // The first department on page one has id 101, passed as deptid.
        assertEquals(101L, doctors.getLongExtra("deptid", 0));
        DoctorListFilterActivity doctorList = Robolectric.buildActivity(DoctorListFilterActivity.class, doctors).setup().get();
        final PullToRefreshListView doctorRows = (PullToRefreshListView) doctorList.findViewById(R.id.doctorListView);
        waitFor("the department's doctors", () -> rows(doctorRows) == 10);

        BaseDepartmentActivity none = search("眼科");
        waitFor("the empty view", () -> none.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }
}
