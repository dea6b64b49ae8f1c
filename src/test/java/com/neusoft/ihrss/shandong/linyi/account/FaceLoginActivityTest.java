/*
 * Robolectric tests of the face login screen working with LoginManager's gate. A counting
 * LoginAgent is queued with LoginManager.run, and openFaceLogin takes the intent that call started
 * and builds the screen from it. The tests fill the form and click, then use waitFor, which runs
 * the main looper until LoginModel reports a session or the expected toast shows. They check four
 * things: the gated action runs exactly once and is dropped by later or cancelled logins, a second
 * gate replaces a live screen, bad accounts and mismatched faces are refused, and the switch
 * dialog and union-login token lead to other logins.
 */
package com.neusoft.ihrss.shandong.linyi.account;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hanweb.android.complat.utils.SPUtils;
import com.taobao.weex.WXSDKInstance;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.account.util.LyJisLoginModule;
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

/** Face login, the login gate, the switch dialog and the union login's return. */
@RunWith(RobolectricTestRunner.class)
public class FaceLoginActivityTest {

    /**
     * An 18-character ID number used both as a login account and as a saved history entry.
     */
    private static final String ID = "371302198503120013";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts the agent's runs; JUnit builds a fresh test instance for every test, so each test
     * starts at 0.
     */
    private int executed;

    @Before
    public void setUp() {
        // Resets the seed data and the static login state shared across tests in the JVM.
        TestSupport.server();
        // Each test starts with an empty stored userinfo, the same value the union-login test
        // expects once its token has been used.
        SPUtils.init().put("userinfo", "");
    }

    /**
     * The gated action: it only counts, so an assertion on executed shows how many logins replayed
     * it.
     */
    private final LoginAgent agent = new LoginAgent() {
        @Override
        public void execute() {
            executed++;
        }
    };

    /** The login screen that the last startActivity opened. */
    private ActivityController<FaceLoginActivity> openFaceLogin() {
        // getNextStartedActivity removes the intent it returns, so each startActivity must be
        // matched by one call here. A screen other than FaceLoginActivity fails at once instead of
        // building the wrong activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FaceLoginActivity.class, intent).setup();
    }

    /**
     * With a null account the field keeps its text. Ticking the agreement box comes before the
     * click; without it the click only shows the agreement toast, as checked in the first test.
     */
    private void faceLogin(FaceLoginActivity activity, String account) {
        if (account != null) {
            ((EditText) activity.findViewById(R.id.autoCompleteTextViewAcc)).setText(account);
        }
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.buttonLogin).performClick();
    }

    /**
     * A login from the gate runs the action once, and neither a plain login nor a login after
     * leaving for registration replays it.
     */
    @Test
    public void gatedActionRunsOnceAfterFaceLogin() {
        LoginManager.run(app, agent);
        FaceLoginActivity face = openFaceLogin().get();

        ((EditText) face.findViewById(R.id.autoCompleteTextViewAcc)).setText(ID);
        face.findViewById(R.id.buttonLogin).performClick();
        // The box is still unticked, so the click stops at the agreement toast and nothing is
        // sent.
        assertEquals("请先阅读并同意用户服务协议及隐私政策", ShadowToast.getTextOfLatestToast());
        faceLogin(face, null);
        // The second click ticks the box; after the session arrives the action has run once, the
        // screen is finishing and the ID is saved as history.
        waitFor("the face login", LoginModel::hasLogin);
        assertEquals(1, executed);
        assertTrue(face.isFinishing());
        assertEquals(ID, AppGlobalHelper.getSharePrefStr(app, "pref_history"));

        // A later login from the login button must not replay the action.
        LoginModel.Instance(app).logout();
        // startUnionLogin opens the login screen without an agent, so the count must stay 1.
        LoginManager.startUnionLogin(app);
        FaceLoginActivity again = openFaceLogin().get();
        faceLogin(again, null);
        waitFor("the second login", LoginModel::hasLogin);
        assertEquals(1, executed);

        // Leaving for registration cancels the action too.
        LoginModel.Instance(app).logout();
        // The action is queued again, then the register link is clicked; this abandons it, so the
        // later login leaves the count at 1.
        LoginManager.run(app, agent);
        FaceLoginActivity third = openFaceLogin().get();
        third.findViewById(R.id.textViewRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        LoginManager.startUnionLogin(app);
        faceLogin(openFaceLogin().get(), null);
        waitFor("the login after registering", LoginModel::hasLogin);
        assertEquals(1, executed);
    }

    /**
     * A second gate while the first screen lives finishes that screen. The first is destroyed only
     * after the second exists, which checks that its destroy leaves instance() pointing at the
     * second.
     */
    @Test
    public void anotherGateReplacesTheLiveLoginScreen() {
        LoginManager.run(app, agent);
        ActivityController<FaceLoginActivity> first = openFaceLogin();
        LoginManager.run(app, agent);
        assertTrue(first.get().isFinishing());
        FaceLoginActivity second = openFaceLogin().get();
        first.pause().stop().destroy();
        assertSame(second, FaceLoginActivity.instance());
    }

    @Test
    public void faceLoginRefusesBadAccountsAndOtherFaces() {
        LoginManager.run(app, agent);
        FaceLoginActivity face = openFaceLogin().get();
        faceLogin(face, "3713021985");
        assertEquals(app.getString(R.string.error_account_no_idcard_validate), ShadowToast.getTextOfLatestToast());
        faceLogin(face, "13900000009");
        waitFor("the unknown account", () -> "该账号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The camera sees the first user; the second user's photo differs.
        faceLogin(face, "13800000002");
        waitFor("the comparison", () -> "人脸比对未通过，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginModel.hasLogin());
        assertEquals(0, executed);
    }

    @Test
    public void switchDialogOffersTheOtherMethodsAndUnionLoginComesBack() {
        // The history holds the ID, so the switch dialog offers password login as its first
        // method; the second stays hidden until the ID is also in the gesture history.
        AppGlobalHelper.setSharePref(app, "pref_history", ID);
        LoginManager.run(app, agent);
        ActivityController<FaceLoginActivity> controller = openFaceLogin();
        FaceLoginActivity face = controller.get();

        face.findViewById(R.id.textViewSwitch).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activity_login_switch_pwd), ((android.widget.TextView) dialog.findViewById(R.id.textViewMethod1)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutMethod2).getVisibility());
        dialog.findViewById(R.id.layoutCancel).performClick();
        assertFalse(dialog.isShowing());

        // The same dialog object is checked after the second click, so the screen reuses its
        // dialog and updates the second method's visibility.
        com.neusoft.ihrss.shandong.linyi.gesturelock.utils.GestureUtil.addToHistory(ID);
        face.findViewById(R.id.textViewSwitch).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutMethod2).getVisibility());
        // Choosing password login starts LoginActivity with the last account as latestUserName and
        // finishes the face screen.
        dialog.findViewById(R.id.layoutMethod1).performClick();
        Intent pwd = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), pwd.getComponent().getClassName());
        assertEquals(ID, pwd.getStringExtra("latestUserName"));
        assertTrue(face.isFinishing());

        // Union login: the sign-in page leaves a token, and the screen logs in with it on return.
        LoginManager.run(app, agent);
        controller = openFaceLogin();
        face = controller.get();
        face.findViewById(R.id.textViewSwitch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutMethod0).performClick();
        Intent union = shadowOf(app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(com.hanweb.android.weexlib.JisLoginActivity.class, union).setup().get().isFinishing());
        // Pausing and resuming the face screen is what makes it look for the token. The looper
        // clock is then moved 2 s on before polling for the session as user u1001.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor("the token login", LoginModel::hasLogin);
        assertEquals("u1001", LoginModel.getUserId());
        // The gated action ran once, and the stored userinfo is empty again after the token was
        // used.
        assertEquals(1, executed);
        assertEquals("", SPUtils.init().getString("userinfo", null));
    }

    @Test
    public void unionPageTokenLogsInOrTellsTheRefusal() {
        // A one-slot array lets the anonymous agent hand the refusal text back to the test.
        String[] refusal = new String[1];
        LoginManager.run(app, new LoginAgent() {
            @Override
            public void onLoginFail(String msg) {
                refusal[0] = msg;
            }

            @Override
            public void execute() {
                executed++;
            }
        });
        // The module gets a WXSDKInstance built on the live face screen. An unknown token is
        // refused with a message that reaches both the agent and a toast.
        LyJisLoginModule module = new LyJisLoginModule();
        module.mWXSDKInstance = new WXSDKInstance(openFaceLogin().get());
        module.loginWithInfo("{\"token\":\"jis-unknown\"}");
        waitFor("the refusal", () -> refusal[0] != null);
        assertEquals("登录凭证无效，请重新登录", refusal[0]);
        assertEquals(refusal[0], ShadowToast.getTextOfLatestToast());

        // A known token logs in, runs the action once and finishes the face screen that the gate
        // opened.
        module.loginWithInfo("{\"token\":\"jis-7c1e4a90b2d4\"}");
        waitFor("the login", LoginModel::hasLogin);
        assertEquals(1, executed);
        assertTrue(FaceLoginActivity.instance().isFinishing());
    }
}
