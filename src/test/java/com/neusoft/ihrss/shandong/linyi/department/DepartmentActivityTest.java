/*
 * Walks booking by expert: the hospital list, then DepartmentActivity with divisions on one list
 * and their departments on a sub-list, then DoctorListNoFilterActivity. Each screen is built from
 * the intent the previous one started. Its public static helpers (text, rows, idle, pull) are
 * imported by the other department and doctor tests. The second test removes the active network
 * and checks that the loading dialog does not stay up.
 */
package com.neusoft.ihrss.shandong.linyi.department;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.doctor.DoctorListNoFilterActivity;
import com.neusoft.ihrss.shandong.linyi.function.department.data.HisDepartmentEntity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.ihrss.shandong.linyi.hospital.HospitalListActivity;
import com.neusoft.ihrss.shandong.linyi.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Booking by expert: hospital list, its divisions and departments, a department's doctors page by page. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Reads a TextView inside a list row by id.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Data rows of a pull-to-refresh list (its adapter adds a header and a footer row). */
    public static int rows(PullToRefreshListView list) {
        // For example, an adapter count of 12 means 10 data rows.
        return list.getRefreshableView().getAdapter().getCount() - 2;
    }

    /** Runs the main looper past the next frame, so that lists lay out their rows. */
    public static void idle() {
        // Runs the tasks due on the main looper within the next 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls the list to its end and drags it on: down (refresh) from the top, up (load more) from the bottom. */
    public static void pull(PullToRefreshListView list, boolean down) {
        ListView real = list.getRefreshableView();
        // Selects the first data row, just past the header, for a refresh, or the last data row,
        // count minus 2, just before the footer, for loading more; with 12 adapter rows that is
        // position 10.
        real.setSelection(down ? 1 : real.getCount() - 2);
        idle();
        // The extra scroll pins the list at that edge; each idle lets the new position lay out
        // before TestSupport.pull drags.
        real.scrollListBy(down ? -1000 : 1000);
        idle();
        TestSupport.pull(list, down);
    }

    @Test
    public void hospitalToDepartmentsToDoctorsByExpert() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HospitalListActivity.class)
                .putExtra("from", "REG").putExtra("title", "网上挂号");
        HospitalListActivity hospitals = Robolectric.buildActivity(HospitalListActivity.class, start).setup().get();
        final ListView hospitalList = (ListView) hospitals.findViewById(R.id.listView);
        // Counts laid-out child views, so the rows can be clicked once the wait ends.
        waitFor("the hospitals", () -> hospitalList.getChildCount() == 2);
        assertEquals("临沂市第一医院", text(hospitalList.getChildAt(0), R.id.textViewName));
        hospitalList.getChildAt(0).performClick();

        Intent deptIntent = shadowOf(hospitals).getNextStartedActivity();
        DepartmentActivity depts = Robolectric.buildActivity(DepartmentActivity.class, deptIntent).setup().get();
        final ListView divisions = (ListView) depts.findViewById(R.id.listView);
        final ListView sub = (ListView) depts.findViewById(R.id.subListView);
        // The first division is shown on load, with its six departments.
        waitFor("the first division's departments", () -> sub.getAdapter().getCount() == 6);
        // The latest dialog at this point is the loading one, and it must be closed once the data
        // arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, divisions.getAdapter().getCount());

        // Choosing the second division reloads the sub-list with its three departments.
        divisions.performItemClick(divisions.getChildAt(1), 1, 1);
        waitFor("the surgery departments", () -> sub.getAdapter().getCount() == 3);
        // The sub-list needs a layout pass before its children can be read.
        idle();
        assertEquals("普外科", text(sub.getChildAt(0), R.id.textViewName));
        divisions.performItemClick(divisions.getChildAt(0), 0, 0);
        waitFor("the medicine departments", () -> sub.getAdapter().getCount() == 6);
        idle();
        // The first department of the first division is the one sent on to the doctor list.
        sub.performItemClick(sub.getChildAt(0), 0, 0);

        Intent doctorIntent = shadowOf(depts).getNextStartedActivity();
        // Department and hospital travel as Serializable extras.
        assertEquals("心血管内科", ((HisDepartmentEntity) doctorIntent.getSerializableExtra("hisDept")).getName());
        assertEquals("临沂市第一医院", ((HisHospitalEntity) doctorIntent.getSerializableExtra("hisHospital")).getName());
        DoctorListNoFilterActivity doctors = Robolectric.buildActivity(DoctorListNoFilterActivity.class, doctorIntent).setup().get();
        final PullToRefreshListView doctorList = (PullToRefreshListView) doctors.findViewById(R.id.doctorListView);
        // The first page holds ten doctors.
        waitFor("the first page of doctors", () -> rows(doctorList) == 10);
        idle();
        // 主任医师 first
        assertEquals("李秀英", text(doctorList.getRefreshableView().getChildAt(1), R.id.textViewName));

        pull(doctorList, false);
        // The second page adds two doctors, making twelve.
        waitFor("the second page", () -> rows(doctorList) == 12);
        pull(doctorList, true);
        waitFor("page one again", () -> rows(doctorList) == 10);

        // the search icon leads to the keyword search
        doctors.getSupportActionBar().getCustomView().findViewById(R.id.imageButtonRight).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(doctors).getNextStartedActivity().getComponent().getClassName());

        // a department without doctors: the empty view and an alert that only its button closes
        HisDepartmentEntity empty = new HisDepartmentEntity();
        // Department 105 has no doctors; replacing only hisDept keeps the hospital extra from the
        // earlier intent.
        empty.setId(105L);
        empty.setName("肾内科");
        doctorIntent.putExtra("hisDept", empty);
        DoctorListNoFilterActivity none = Robolectric.buildActivity(DoctorListNoFilterActivity.class, doctorIntent).setup().get();
        // The wait also checks the dialog type, because a different dialog may be the latest one
        // before the alert appears.
        waitFor("the empty alert", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("暂无可预约的医生", alert.getContentView().getText().toString());
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyView).getVisibility());
        alert.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void withoutNetworkTheLoadingDialogCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        HisHospitalEntity hospital = new HisHospitalEntity();
        hospital.setId(1L);
        hospital.setName("临沂市第一医院");
        // Built directly with a hospitalData extra, without going through the hospital list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentActivity.class).putExtra("hospitalData", hospital);
        Robolectric.buildActivity(DepartmentActivity.class, intent).setup();
        // Lets any posted dismissal run before the dialog is checked.
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
