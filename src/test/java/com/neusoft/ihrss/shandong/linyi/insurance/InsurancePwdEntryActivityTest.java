/*
 * Checks the social-insurance password screen for the logged-in account: which person it shows by
 * default, how its change and reset entries follow that person's e-card state, and switching
 * person through the family list. Binding and unbinding are driven by the server's person rows.
 * Results from the family list and the reset form are passed back with receiveResult, because
 * Robolectric does not deliver them. The screen fills its title asynchronously, so every test
 * opens it through open.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static com.neusoft.ihrss.shandong.linyi.insurance.InsuranceManagementActivityTest.addPerson;
import static com.neusoft.ihrss.shandong.linyi.insurance.InsuranceManagementActivityTest.list;
import static com.neusoft.ihrss.shandong.linyi.insurance.InsuranceManagementActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import stubserver.StubServer;

/** The social-insurance password screen: the default person, switching person, and change and reset through the e-card. */
@RunWith(RobolectricTestRunner.class)
public class InsurancePwdEntryActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "abc123");
    }

    /**
     * Builds the screen and waits until the default person's name fills the title, which is loaded
     * asynchronously.
     */
    private static Activity open() {
        Activity activity = Robolectric.buildActivity(InsurancePwdEntryActivity.class).setup().get();
        waitFor("the default person", () -> text(activity.getWindow().getDecorView(), R.id.textViewTitle).length() > 0);
        return activity;
    }

    /**
     * change is a View visibility constant expected on the change entry, and reset is a string
     * resource id expected as the reset entry's label; together they tell the signed layout from
     * the unsigned one.
     */
    private static void assertRows(Activity activity, int change, int reset) {
        assertEquals(change, activity.findViewById(R.id.layoutPwdChange).getVisibility());
        assertEquals(activity.getString(reset), text(activity.getWindow().getDecorView(), R.id.textViewPwdReset));
    }

    @Test
    public void setChangeAndSwitchPerson() {
        Activity activity = open();
        assertEquals("张伟", text(activity.getWindow().getDecorView(), R.id.textViewTitle));
        // The account's own person is unsigned, so the change entry is hidden and the reset entry
        // offers to set a password.
        assertRows(activity, View.GONE, R.string.insurance_pwd_reset_title);

        // Setting the password of someone not yet signed signs his e-card.
        activity.findViewById(R.id.layoutPwdReset).performClick();
        // Tapping the entry for an unsigned person signs the e-card, which raises the level to l2
        // and switches to the signed layout.
        waitFor("the bind", () -> LoginModel.readUserLevel() == LoginModel.UserLevel.l2);
        assertEquals(true, server.db.find("persons", "id", "p1").get("auth"));
        assertRows(activity, View.VISIBLE, R.string.insurance_pwd_entry_reset);

        // A signed person who cancels his card on the card page is unbound.
        server.db.find("persons", "id", "p1").put("esscAction", "003");
        activity.findViewById(R.id.layoutPwdChange).performClick();
        waitFor("the unbind", () -> LoginModel.readUserLevel() == LoginModel.UserLevel.l1);
        assertEquals(false, server.db.find("persons", "id", "p1").get("auth"));
        assertRows(activity, View.GONE, R.string.insurance_pwd_reset_title);

        // Tapping the title opens the family list for result with the select request code; the
        // person chosen at child 3 comes back and is shown with the unsigned layout.
        activity.findViewById(R.id.layoutTitle).performClick();
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InsurancePwdEntryActivity.REQUEST_CODE_INSURANCE_SELECT, select.requestCode);
        Activity family = Robolectric.buildActivity(InsuranceManagementActivity.class, select.intent).setup().get();
        list(family, 3).getChildAt(3).performClick();
        shadowOf(activity).receiveResult(select.intent, shadowOf(family).getResultCode(), shadowOf(family).getResultIntent());
        assertEquals("张小雨", text(activity.getWindow().getDecorView(), R.id.textViewTitle));
        assertRows(activity, View.GONE, R.string.insurance_pwd_reset_title);
    }

    @Test
    public void forgottenPasswordOfAMemberWithoutAMinistryCardIsResetAfterTheFaceCapture() {
        // The added member becomes p4, already authenticated and with a password, so the
        // forgotten-password path applies instead of signing.
        Map<String, Object> member = addPerson(server, "u1001", "钱进", "371302197509201864");
        member.put("auth", true);
        member.put("payPassword", "111111");
        Activity activity = open();
        activity.findViewById(R.id.layoutTitle).performClick();
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        Activity family = Robolectric.buildActivity(InsuranceManagementActivity.class, select.intent).setup().get();
        list(family, 4).getChildAt(4).performClick();
        shadowOf(activity).receiveResult(select.intent, shadowOf(family).getResultCode(), shadowOf(family).getResultIntent());
        assertEquals("钱进", text(activity.getWindow().getDecorView(), R.id.textViewTitle));

        // The reset form starts asynchronously, after the face step, so the wait captures its
        // intent when it appears.
        activity.findViewById(R.id.layoutPwdReset).performClick();
        ShadowActivity.IntentForResult[] reset = new ShadowActivity.IntentForResult[1];
        waitFor("the reset screen", () -> (reset[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        Activity form = Robolectric.buildActivity(InsurancePwdResetActivity.class, reset[0].intent).setup().get();
        ((EditText) form.findViewById(R.id.editTextPwd)).setText("222222");
        ((EditText) form.findViewById(R.id.editTextPwdConfirm)).setText("222222");
        form.findViewById(R.id.buttonSubmit).performClick();
        // The form's result is handed back by hand, and the screen then finishes once the reset is
        // done.
        shadowOf(activity).receiveResult(reset[0].intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("the reset", activity::isFinishing);
        assertEquals("222222", member.get("payPassword"));
        // After the reset, no face token is left on the server.
        assertTrue(server.db.table("facetokens").isEmpty());
    }

    @Test
    public void withoutADefaultPersonTheFirstIsNotTakenForSelf() {
        // The second account has no own person; only the added one is listed.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).logout();
        TestSupport.login("13800000002", "pass888");
        addPerson(server, "u1002", "李国强", "371302196203040020");
        Activity activity = open();
        assertEquals("李国强", text(activity.getWindow().getDecorView(), R.id.textViewTitle));
        // The screen shows the first person it finds, but that person is not stored as the
        // account's own.
        assertNull(InsuranceUtils.getSelf(activity));
    }
}
