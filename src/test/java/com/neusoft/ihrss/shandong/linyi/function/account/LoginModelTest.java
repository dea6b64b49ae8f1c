/*
 * Tests LoginModel's session. After a backend login the singleton is cleared, and the user's
 * details must still read back; a request through the insurance REST interface then returns three
 * persons. After logout the same request gives no list. loadPersons clears persons and failure,
 * sends the request with a callback that fills one of them, and waits until either is set. A
 * second test checks that saved history keeps the newest entry first with no repeats.
 */
package com.neusoft.ihrss.shandong.linyi.function.account;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import retrofit.client.Header;

/** The session: a login survives a restart of LoginModel, its token opens .do paths, logout ends it. */
@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starts the stub server; only its side effect is needed here.
        TestSupport.server();
    }

    /**
     * Written by the callback; both are cleared before each request so an earlier result cannot
     * end the next wait.
     */
    private List<PersonInfoEntity> persons;
    private String failure;

    private void loadPersons() {
        persons = null;
        failure = null;
        // The TypeReference tells NCallback to read the reply as a List of PersonInfoEntity.
        new NRestAdapter<>(app, HttpHelper.loadBaseHttpUrl(app), InsuranceNetOperate.class).create()
                .getList(new NCallback<List<PersonInfoEntity>>(app, new TypeReference<List<PersonInfoEntity>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> result) {
                        persons = result;
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
                        failure = msg;
                    }
                });
        // Waiting for either outcome lets a refused request return with persons still null instead
        // of waiting forever.
        waitFor("the person list", () -> persons != null || failure != null);
    }

    @Test
    public void sessionSurvivesRestartAndLogoutEndsIt() {
        // The password is RSA-encrypted before doLoginBackend, and the login finishes
        // asynchronously, hence the wait on hasLogin.
        LoginModel.Instance(app).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("abc123"));
        waitFor("the login", LoginModel::hasLogin);
        assertEquals("MAINACTIVITY_LOGIN_ACTION", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Clearing the static singleton means the reads below cannot come from the object that did
        // the login.
        ReflectionHelpers.setStaticField(LoginModel.class, "instance", null);
        assertTrue(LoginModel.getUserPermission());
        assertEquals("u1001", LoginModel.getUserId());
        assertEquals("13800000001", LoginModel.getLoginAccount());
        assertEquals("张伟", LoginModel.getLoginName());
        assertEquals(LoginModel.UserLevel.l1, LoginModel.readUserLevel());
        assertEquals("临沂社保", LoginModel.readAuthExtra().getSiTypeName());
        assertTrue(LoginModel.Instance(app).getExtInfo().isQueryCard());
        loadPersons();
        assertEquals(3, persons.size());

        LoginModel.Instance(app).logout();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast is checked because the login broadcast is still earlier in the list.
        assertEquals("MAINACTIVITY_LOGOUT_ACTION", broadcasts.get(broadcasts.size() - 1).getAction());
        assertFalse(LoginModel.hasLogin());
        assertNull(LoginModel.getUserId());
        // After logout the request yields no list, so persons stays null.
        loadPersons();
        assertNull(persons);
    }

    @Test
    public void historyKeepsTheLatestFirstWithoutRepeats() {
        // Traced: "A" gives A, "B" gives B,A, and "A" again moves A to the front, giving A,B
        // rather than a third entry.
        LoginModel model = LoginModel.Instance(app);
        model.saveHistory("A");
        model.saveHistory("B");
        model.saveHistory("A");
        assertEquals("A,B", com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper.getSharePrefStr(app, "pref_history"));
    }
}
