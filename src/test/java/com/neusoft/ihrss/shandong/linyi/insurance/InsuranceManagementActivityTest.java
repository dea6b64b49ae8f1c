/*
 * Exercises the family list screen and the e-card list while logged in as the first account, which
 * starts with three persons. Tests add rows directly to the server's persons table with addPerson,
 * then refresh or open a screen and read the rows back through list, which waits for the
 * asynchronous load. Result-based hand-offs such as the add form are fed back with receiveResult.
 * Changes the screens make on the server are checked by reading rows with person. The static
 * helpers list, text and addPerson are shared with the other tests in this package.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

/** The family list and the e-card list: rows, refresh, add and its limit, select, and the e-card's bind and unbind. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceManagementActivityTest {

    /**
     * Server from setUp; its db is read and changed directly to set up and check person rows.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "abc123");
    }

    /**
     * Unwraps the pull-to-refresh view to its inner ListView and blocks until the data is in.
     * Because of the refresh header the adapter is a HeaderViewListAdapter, so the count comes
     * from the wrapped adapter. Requiring more than one child also waits for rows to be laid out,
     * since child 0 is the header and callers index persons from child 1.
     */
    static ListView list(Activity activity, int rows) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.insuranceListView)).getRefreshableView();
        waitFor(rows + " rows", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows
                && list.getChildCount() > 1);
        return list;
    }

    /**
     * Reads the text of the TextView with that id under the given view; it throws if the id is
     * missing or the view is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Map<String, Object> person(String id) {
        return server.db.find("persons", "id", id);
    }

    /**
     * Appends an unauthenticated row with relation "2" to the persons table and returns the same
     * map that was added, so changes a caller makes to it reach the table. The id follows the
     * table size: with three rows the new one is p4, then p5.
     */
    static Map<String, Object> addPerson(StubServer server, String uid, String name, String idCardNo) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", "p" + (server.db.table("persons").size() + 1));
        row.put("uid", uid);
        row.put("name", name);
        row.put("idCardNo", idCardNo);
        row.put("relation", "2");
        row.put("auth", false);
        server.db.table("persons").add(row);
        return row;
    }

    @Test
    public void familyListRefreshesAddsUpToTheLimitSelectsAndShowsEmpty() {
        // isSelectMode false switches off the picking that the default mode does, shown later in
        // this test.
        Activity activity = Robolectric.buildActivity(InsuranceManagementActivity.class,
                new Intent().putExtra("isSelectMode", false)).setup().get();
        ListView list = list(activity, 3);
        // Row 0 is the pull-to-refresh header.
        View self = list.getChildAt(1);
        assertEquals("张伟", text(self, R.id.textViewName));
        assertEquals("本人", text(self, R.id.textViewRelation));
        // The ID number is shown masked, with only its first four and last four characters
        // visible.
        assertEquals("3713**********0013", text(self, R.id.textViewID));
        assertEquals("未认证", text(self, R.id.textViewAuth));
        assertEquals("父母", text(list.getChildAt(2), R.id.textViewRelation));
        assertEquals("已认证", text(list.getChildAt(2), R.id.textViewAuth));
        // The label counts the persons shown against a maximum of five.
        assertEquals("已添加3人，最多可添加5人", text(list.getChildAt(3), R.id.textViewLimit));

        addPerson(server, "u1001", "李秀英", "371302196203040020");
        // A row added on the server appears only after a pull to refresh reloads the list.
        TestSupport.pull(activity.findViewById(R.id.insuranceListView), true);
        list(activity, 4);

        activity.findViewById(R.id.buttonRight).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InsuranceManagementActivity.ACTIVITY_RESULT_ADD, add.requestCode);
        Activity form = Robolectric.buildActivity(InsuranceBaseInfoActivity.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.editTextName)).setText("张小明");
        ((EditText) form.findViewById(R.id.editTextIdCard)).setText("371302201505050011");
        form.findViewById(R.id.buttonSave).performClick();
        // An ID number the form does not accept is rejected with a toast.
        assertEquals(form.getString(R.string.insurance_data_err_idcard), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editTextIdCard)).setText("37130220150505101x");
        ((Spinner) form.findViewById(R.id.spinnerRelation)).setSelection(3);
        // With a lower-case final character and spinner position 3 the save succeeds, and the
        // server stores relation "3" and the ID upper-cased.
        form.findViewById(R.id.buttonSave).performClick();
        waitFor("the add", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's result is not delivered automatically, so it is passed to the list by hand,
        // and the list then reloads to five rows.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        list(activity, 5);
        assertEquals("3", person("p5").get("relation"));
        assertEquals("37130220150505101X", person("p5").get("idCardNo"));

        activity.findViewById(R.id.buttonRight).performClick();
        // With five persons, the add button shows the limit message.
        assertEquals(activity.getString(R.string.insurance_add_limited), ShadowToast.getTextOfLatestToast());

        // Select mode (the default) hands an authenticated person back.
        activity = Robolectric.buildActivity(InsuranceManagementActivity.class).setup().get();
        // With no extra the list is in select mode, so clicking the authenticated second person
        // finishes it with that person as the result.
        list(activity, 5).getChildAt(2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("p2", ((PersonInfoEntity) shadowOf(activity).getResultIntent().getSerializableExtra("PersonInfoEntity")).getId());

        LoginModel.Instance(RuntimeEnvironment.getApplication()).logout();
        TestSupport.login("13800000002", "pass888");
        activity = Robolectric.buildActivity(InsuranceManagementActivity.class).setup().get();
        // The second account has no persons, so the empty view appears once the load returns.
        View empty = activity.findViewById(R.id.emptyView);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无家庭成员信息，请点击右上角\n“添加”按钮进行相应操作！", text(empty, R.id.emptyLabel));
    }

    @Test
    public void openingAnECardBindsAndItsCancelUnbinds() {
        Activity activity = Robolectric.buildActivity(InsuranceManagementActivity.class,
                new Intent().putExtra("isSelectMode", false)).setup().get();
        // Opening the account's own unauthenticated row in manage mode binds its e-card: the
        // server row gets the auth flag and a serial, and the stored user level and auth extra are
        // updated.
        list(activity, 3).getChildAt(1).performClick();
        waitFor("the bind", () -> LoginModel.readUserLevel() == LoginModel.UserLevel.l2);
        assertEquals(true, person("p1").get("auth"));
        assertEquals("SN-p1", person("p1").get("mgwId"));
        assertEquals("371300001", LoginModel.readAuthExtra().getSiTypeCode());

        // The refresh reloads the row so it shows the new state.
        TestSupport.pull(activity.findViewById(R.id.insuranceListView), true);
        ListView list = list(activity, 3);
        waitFor("the row to show it", () -> "已认证".equals(text(list.getChildAt(1), R.id.textViewAuth)));
        // With esscAction set to "003" on the server row, the next card visit ends in an unbind,
        // which brings the level back to l1 and clears the serial.
        person("p1").put("esscAction", "003");
        list.getChildAt(1).performClick();
        waitFor("the unbind", () -> LoginModel.readUserLevel() == LoginModel.UserLevel.l1);
        assertEquals(false, person("p1").get("auth"));
        assertEquals(null, person("p1").get("mgwId"));
        assertEquals("未认证", text(list.getChildAt(1), R.id.textViewAuth));

        // Someone authenticated under another account: the router stops with its notice.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).logout();
        TestSupport.login("13800000002", "pass888");
        addPerson(server, "u1002", "张建国", "371321196001010033");
        addPerson(server, "u1002", "王芳", "371302199001010011");
        // Two persons under the second account: child 1 leads to the notice dialog, and child 2 to
        // the authentication screen.
        activity = Robolectric.buildActivity(InsuranceManagementActivity.class,
                new Intent().putExtra("isSelectMode", false)).setup().get();
        list(activity, 2).getChildAt(1).performClick();
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(activity.getString(R.string.insurance_auth_only_one2),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // Someone without a card on the ministry platform takes the provincial flow: the auth screen.
        Activity page = activity;
        // page is a final copy of activity, which is reassigned, so the lambda below can capture
        // it.
        list(page, 2).getChildAt(2).performClick();
        // The started intents are polled until one targets the auth screen, because the routing
        // happens asynchronously.
        waitFor("the auth screen", () -> {
            Intent next = shadowOf(page).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(InsuranceAuthInfoActivity.class.getName());
        });
    }

    @Test
    public void anAuthenticatedMemberWithoutAMinistryCardOpensHisDetailsAndSavesAChange() {
        // The added member becomes p4 and is already authenticated; its row is child 4.
        addPerson(server, "u1001", "钱进", "371302197509201864").put("auth", true);
        Activity activity = Robolectric.buildActivity(InsuranceManagementActivity.class,
                new Intent().putExtra("isSelectMode", false)).setup().get();
        list(activity, 4).getChildAt(4).performClick();
        Intent[] next = new Intent[1];
        waitFor("the detail page", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        InsuranceBaseInfoActivity detail = Robolectric.buildActivity(InsuranceBaseInfoActivity.class, next[0]).setup().get();
        // The title is built from the person's name, and the spinner starts at the stored relation
        // "2".
        assertEquals("钱进的信息", text(detail.getSupportActionBar().getCustomView(), R.id.textViewActionTitle));
        assertEquals("钱进", text(detail.getWindow().getDecorView(), R.id.editTextName));
        assertEquals("371302197509201864", text(detail.getWindow().getDecorView(), R.id.editTextIdCard));
        Spinner relation = (Spinner) detail.findViewById(R.id.spinnerRelation);
        assertEquals(2, relation.getSelectedItemPosition());

        relation.setSelection(1);
        detail.findViewById(R.id.buttonSave).performClick();
        waitFor("the update", detail::isFinishing);
        assertEquals("1", person("p4").get("relation"));
        // Saving changes p4's relation in place; the account still has four persons, so no new row
        // was created.
        assertEquals(4, server.db.where("persons", "uid", "u1001").size());
    }

    @Test
    public void ecardListOpensTheCardOrTheQrCode() {
        // The e-card list uses the same list view id, so the list helper also works here.
        Activity activity = Robolectric.buildActivity(InsuranceQrListActivity.class).setup().get();
        ListView list = list(activity, 3);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.layoutActions).getVisibility());

        // The QR page of an authenticated person is shown and closed; on his card page he cancels his card.
        list.getChildAt(2).findViewById(R.id.buttonQr).performClick();
        // The QR dialog of the authenticated p2 closes by itself, and the wait ends once it is no
        // longer showing.
        waitFor("the QR sign", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(true, person("p2").get("auth"));
        // The same esscAction setting as in the family list makes this card visit end in an
        // unbind.
        person("p2").put("esscAction", "003");
        list.getChildAt(2).findViewById(R.id.buttonCard).performClick();
        waitFor("the unbind", () -> Boolean.FALSE.equals(person("p2").get("auth")));

        // Someone not yet signed signs whichever button he taps.
        list.getChildAt(3).findViewById(R.id.buttonQr).performClick();
        // p3 is not yet signed, so even the QR button binds it, and the stored user level stays
        // l1.
        waitFor("the bind", () -> Boolean.TRUE.equals(person("p3").get("auth")));
        assertEquals("SN-p3", person("p3").get("mgwId"));
        assertEquals(LoginModel.UserLevel.l1, LoginModel.readUserLevel());

        // The right button of the e-card list opens the person form.
        activity.findViewById(R.id.buttonRight).performClick();
        assertEquals(InsuranceBaseInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
