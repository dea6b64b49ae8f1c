/*
 * Robolectric tests of password login and the saved account history. setUp resets the stub server
 * and keeps it, so a test can edit its seed tables directly before logging in. toastAfterLogin
 * fills both fields, clicks and returns the latest toast right away; that serves local field
 * checks, while server answers need waitFor to run the looper. One test also follows a union-login
 * token through resume until the gated action runs, which happens only after the login screen is
 * destroyed.
 */
package com.neusoft.ihrss.shandong.linyi.account;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;

import com.hanweb.android.complat.utils.SPUtils;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

/** Password login and the account history. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts the agent's runs; JUnit gives each test a fresh instance, so each test starts at 0.
     */
    private int executed;

    /**
     * Kept so a test can change seed rows, as the union test does with users and jistokens.
     */
    private StubServer server;

    private final LoginAgent agent = new LoginAgent() {
        @Override
        public void execute() {
            executed++;
        }
    };

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String toastAfterLogin(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.autoCompleteTextViewAcc)).setText(account);
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        // Read at once after the click, so for a server answer this still holds an earlier toast;
        // callers then poll with waitFor.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The box is ticked first so the click reaches the field checks. Empty account and password,
     * an empty password, and an empty account each give their own message before the server is
     * asked.
     */
    @Test
    public void passwordLoginChecksTheFieldsAndTheServerAnswer() {
        LoginManager.run(app, agent);
        LoginActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals(app.getString(R.string.error_account_no_idcard_pwd), toastAfterLogin(activity, "", ""));
        assertEquals(app.getString(R.string.error_account_no_pwd), toastAfterLogin(activity, "13800000001", ""));
        assertEquals(app.getString(R.string.error_account_no_idcard), toastAfterLogin(activity, "", "abc123"));

        // A wrong password is refused by the server with no session. The right one logs in as that
        // account, runs the action once and finishes the screen.
        toastAfterLogin(activity, "13800000001", "wrong1");
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginModel.hasLogin());

        toastAfterLogin(activity, "13800000001", "abc123");
        waitFor("the login", LoginModel::hasLogin);
        assertEquals("13800000001", LoginModel.getLoginAccount());
        assertEquals(1, executed);
        assertTrue(activity.isFinishing());
    }

    /**
     * The history holds four accounts, and the field starts with the first one masked. An 11-digit
     * phone keeps 3 leading and 4 trailing digits around 4 stars (138****0009); the 18-character
     * ID keeps 4 and 4 around 10 stars. The list shows only 3 entries.
     */
    @Test
    public void historyShowsThreeMaskedAccountsToPickOrClear() {
        AppGlobalHelper.setSharePref(app, "pref_history", "13800000009,371302198503120013,13800000002,13800000003");
        LoginActivity activity = open();
        EditText account = (EditText) activity.findViewById(R.id.autoCompleteTextViewAcc);
        ListView list = (ListView) activity.findViewById(R.id.listViewHistory);
        assertEquals("138****0009", account.getText().toString());

        activity.findViewById(R.id.imageHistory).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3713**********0013", list.getAdapter().getItem(1));
        // Picking item 1 closes the list and puts the masked ID in the field; the delete icon then
        // empties it.
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("3713**********0013", account.getText().toString());

        activity.findViewById(R.id.imageDelPhoneNo).performClick();
        assertEquals("", account.getText().toString());

        // A picked account is sent unmasked.
        activity.findViewById(R.id.imageHistory).performClick();
        shadowOf(list).performItemClick(1);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText("abc123");
        activity.findViewById(R.id.buttonLogin).performClick();
        waitFor("the login", LoginModel::hasLogin);
        assertEquals("371302198503120013", LoginModel.getLoginAccount());
    }

    @Test
    public void firstUnionLoginWithoutAnIdNumberGoesOnAfterTheScreenCloses() {
        // The union account's user has no ID number: the first login looks for persons to guide to.
        server.db.find("users", "uid", "u1001").put("idNumber", "");
        Map<String, Object> union = new LinkedHashMap<>();
        union.put("token", "jis-u1001");
        union.put("idNumber", "13800000001");
        server.db.table("jistokens").add(union);
        LoginManager.run(app, agent);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.textViewSwitch).performClick();
        // Method 0 opens the union page, and the token is written to userinfo as that page would
        // leave it. pause/resume then makes the screen log in with it after the looper clock moves
        // 2 s.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutMethod0).performClick();
        SPUtils.init().put("userinfo", "{\"token\":\"jis-u1001\"}");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor("the token login", LoginModel::hasLogin);
        assertTrue(controller.get().isFinishing());
        // The session and the finishing screen come first. The action is only checked after the
        // screen is destroyed, since the test expects it to wait for the screen to close.
        controller.pause().stop().destroy();
        waitFor("the action waiting for the login", () -> executed == 1);
    }
}
