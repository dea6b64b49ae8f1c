/*
 * Drives the address book screens under Robolectric, logged in as one user whose two saved
 * addresses must be listed before each test starts. Adding goes from the book to the form (request
 * 0), then to the location picker (request 100), and back the same way. Each hop is read from the
 * shadow's next started-for-result intent, and each result is handed back with receiveResult.
 * Editing marks row 0 as the selected address and opens it with request 1. The change is then
 * checked in the stored selection, the reloaded list and the server's addresses table.
 */
package com.neusoft.ihrss.shandong.linyi.address;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.function.address.AddressUtils;
import com.neusoft.ihrss.shandong.linyi.function.address.data.AddressEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** The address book: add (validation, the location pick, save) and edit (the selected address follows). */
@RunWith(RobolectricTestRunner.class)
public class AddressManagementActivityTest {

    /**
     * Kept so the tests can read the server's db after a save.
     */
    private StubServer server;
    private AddressManagementActivity book;

    @Before
    public void setUp() {
        // The server starts first, then the login, and only then is the book built, so its first
        // load runs with a session; the wait for two rows is what the later count of three relies
        // on.
        server = TestSupport.server();
        TestSupport.login("13800000001", "abc123");
        book = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
        waitFor("the addresses", () -> list(book).getCount() == 2);
    }

    /**
     * The book's address list; the picker's list is read through the overload that takes an id.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listViewAddress);
    }

    /**
     * Works for EditText fields too, since they are TextViews.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the screen that the activity started for a result, and the request it was. */
    private static <T extends Activity> T open(Activity from, Class<T> screen, int requestCode) {
        // Takes the next queued start-for-result off the shadow, so each call sees a different
        // start.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The class and request code are asserted before the screen is built from that same
        // intent, so the extras the caller set reach it.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    @Test
    public void addWithValidationAndLocationPick() {
        // The right button of the custom action bar opens an empty form.
        book.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        AddressAddModActivity form = open(book, AddressAddModActivity.class, 0);
        // A new form starts with the region filled in.
        assertEquals("临沂市", text(form, R.id.editTextRegion));

        // Saving with every field empty shows address_data_empty.
        form.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        assertEquals(form.getString(R.string.address_data_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editTextName)).setText("王芳");
        ((EditText) form.findViewById(R.id.editTextPhone)).setText("13800000009");
        ((EditText) form.findViewById(R.id.editTextAddress)).setText("1单元101");
        // With name, phone and address filled but no place picked, the check moves on to the
        // location and shows address_data_lbs_empty.
        form.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        assertEquals(form.getString(R.string.address_data_lbs_empty), ShadowToast.getTextOfLatestToast());

        // The picker lists the places near the located position, nearest first, and searches by keyword.
        form.findViewById(R.id.layoutLbs).performClick();
        // Tapping the location row starts the picker with request 100.
        AddressSearchByBaiduActivity picker = open(form, AddressSearchByBaiduActivity.class, 100);
        waitFor("the nearby places", () -> list(picker, R.id.listViewPoi).getCount() == 5);
        assertEquals("人民广场", first(picker));
        EditText keyword = (EditText) picker.findViewById(R.id.editTextKeyword);
        keyword.setText("小区");
        // The keyboard's search action runs the keyword search and narrows five places to two.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the places with the keyword", () -> list(picker, R.id.listViewPoi).getCount() == 2);
        assertEquals("书香苑小区", first(picker));
        ListView places = list(picker, R.id.listViewPoi);
        // Picking row 0 sets RESULT_ADDRESS and the result intent on the picker.
        places.performItemClick(places.getChildAt(0), 0, 0);
        assertEquals(AddressSearchByBaiduActivity.RESULT_ADDRESS, shadowOf(picker).getResultCode());
        // Passing the picker's own intent lets receiveResult match the answer to request 100.
        shadowOf(form).receiveResult(picker.getIntent(), AddressSearchByBaiduActivity.RESULT_ADDRESS, shadowOf(picker).getResultIntent());
        // The pick fills in the place name and overwrites the address field with the place's
        // street address.
        assertEquals("书香苑小区", text(form, R.id.textViewLbsAddr));
        assertEquals("兰山区沂蒙路128号", text(form, R.id.editTextAddress));

        ((EditText) form.findViewById(R.id.editTextAddress)).setText("5号楼301");
        form.getSupportActionBar().getCustomView().findViewById(R.id.buttonRight).performClick();
        // The save is asynchronous, so the form is only checked once it finishes.
        waitFor("the saved address", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The book takes RESULT_OK and reloads, giving two rows plus the new one.
        shadowOf(book).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(3, list(book).getCount());
        Map<String, Object> saved = server.db.find("addresses", "name", "王芳");
        assertEquals("5号楼301", saved.get("address"));
        assertEquals("35.0652", saved.get("lat"));
    }

    @Test
    public void editUpdatesTheSelectedAddress() {
        AddressUtils.saveAddress(book, (AddressEntity) list(book).getItemAtPosition(0));
        // Tapping a row opens the form in edit mode with request 1.
        list(book).performItemClick(list(book).getChildAt(0), 0, 0);
        AddressAddModActivity form = open(book, AddressAddModActivity.class, 1);
        assertEquals("书香苑小区", text(form, R.id.textViewLbsAddr));
        ((EditText) form.findViewById(R.id.editTextAddress)).setText("3号楼2单元502");
        ((EditText) form.findViewById(R.id.editTextAddress)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the update", form::isFinishing);
        // The stored selection already holds the new text once the form is finishing.
        assertEquals("3号楼2单元502", AddressUtils.getAddress(book).getAddress());
        shadowOf(book).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // After RESULT_OK the book reloads, and row 0 shows the edit.
        assertEquals("3号楼2单元502", ((AddressEntity) list(book).getItemAtPosition(0)).getAddress());
        // Row 0 is the address with aid a1 on the server.
        assertEquals("3号楼2单元502", server.db.find("addresses", "aid", "a1").get("address"));
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private static String first(Activity picker) {
        // Picker rows are strings whose first line is the place name; the split keeps only that
        // line.
        return ((String) list(picker, R.id.listViewPoi).getItemAtPosition(0)).split("\n")[0];
    }
}
