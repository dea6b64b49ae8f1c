/*
 * Walks the hospital screens as a user would: a department list built from a hospital entity opens
 * the hospital home, and its introduction entry opens a web page for that hospital. Each screen is
 * built from the intent the previous one started, so the extras travel the real chain. The page
 * address is then fetched to check its content, and both detail screens are built with no extra to
 * check they close.
 */
package com.neusoft.ihrss.shandong.linyi.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.department.DepartmentActivity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The hospital home, opened from the departments, and its introduction page; without their extra both close. */
@RunWith(RobolectricTestRunner.class)
public class HospitalDetailActivityTest {

    @Before
    public void setUp() {
        // The returned server is not needed here; the call is kept for its setup, which the later
        // fetch of the introduction address depends on.
        TestSupport.server();
    }

    @Test
    public void hospitalHomeAndIntroduction() throws Exception {
        HisHospitalEntity hospital = new HisHospitalEntity();
        hospital.setId(2L);
        hospital.setName("临沂市中医院");
        hospital.setAddress("河东区杏林路8号");
        // The entity goes in under the "hospitalData" key, and the name and address checked on the
        // home screen come from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentActivity.class).putExtra("hospitalData", hospital);
        DepartmentActivity depts = Robolectric.buildActivity(DepartmentActivity.class, intent).setup().get();
        depts.findViewById(R.id.textViewDetail).performClick();

        // Building from the intent the department list started checks that it forwards the extras,
        // not only that the screen renders.
        HospitalDetailActivity home = Robolectric.buildActivity(HospitalDetailActivity.class, shadowOf(depts).getNextStartedActivity()).setup().get();
        assertEquals("临沂市中医院", ((TextView) home.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("河东区杏林路8号", ((TextView) home.findViewById(R.id.textViewAddress)).getText().toString());
        home.findViewById(R.id.textViewIntroduction).performClick();

        HospitalDescriptionActivity page = Robolectric.buildActivity(HospitalDescriptionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webViewDetail)).getLastLoadedUrl();
        // The address ends in the hospital id, 2 here, so a lost or wrong id shows up in it.
        assertEquals("http://127.0.0.1:8089/base/hospital/v1.0/get/introduction/2.action", url);
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("中西医结合医院"));
        }

        // without the hospital or its id there is nothing to show
        assertTrue(Robolectric.buildActivity(HospitalDescriptionActivity.class).setup().get().isFinishing());
        // Built with no intent, each screen has none of its extras and must finish during setup.
        assertTrue(Robolectric.buildActivity(HospitalDetailActivity.class).setup().get().isFinishing());
    }
}
