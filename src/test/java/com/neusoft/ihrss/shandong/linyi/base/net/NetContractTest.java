/*
 * Checks the service interfaces that NRestAdapter creates, and how NCallback reports their
 * answers, against the server that TestSupport starts. The cases are a parsed JSON result, a
 * business error with its code and message, a plain-text body, a path refused without a session,
 * and an unreachable host. Each call gets a fresh Recorder, whose callback stores what arrived and
 * sets done. await then waits on done before the assertions read the stored fields.
 */
package com.neusoft.ihrss.shandong.linyi.base.net;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.function.account.AccountUnify;
import com.neusoft.ihrss.shandong.linyi.function.account.data.BaseUser;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginResponseData;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit.client.Header;

/** NCallback and NRestAdapter against the backend stand-in: the four kinds of answer. */
@RunWith(RobolectricTestRunner.class)
public class NetContractTest {

    /**
     * Only the application context is needed to build adapters.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what reached the callback. */
    static class Recorder<T> {
        boolean done;
        T result;
        int errorCode;
        String message;

        /**
         * cls is the type NCallback parses the body into; String is used where the body is plain
         * text.
         */
        NCallback<T> callback(Class<T> cls) {
            return new NCallback<T>(null, cls) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, T data) {
                    result = data;
                    done = true;
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int code, String msg, Throwable error) {
                    errorCode = code;
                    message = msg;
                    done = true;
                }
            };
        }

        /**
         * Returns itself so a call can read a field directly, as in ok.await().result.
         */
        Recorder<T> await() {
            waitFor("the callback", () -> done);
            return this;
        }
    }

    private AccountUnify account;

    @Before
    public void setUp() {
        TestSupport.server();
        // The adapter is built after the server starts, on the base URL from HttpHelper.
        account = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), AccountUnify.class).create();
    }

    @Test
    public void resultIsParsedAndRsaPasswordIsAccepted() {
        Recorder<LoginResponseData> r = new Recorder<>();
        // The password goes out RSA-encrypted, as the login screen would send it.
        account.login("371302198503120013", PasswordUtil.encryptByRSA("abc123"), r.callback(LoginResponseData.class));
        r.await();
        assertEquals("u1001", r.result.getUid());
        assertEquals("张伟", r.result.getLoginData().getUser().getUsername());
        // Only the token's length is checked, not its content.
        assertTrue(r.result.getLoginData().getAccess_token().length() > 10);
    }

    @Test
    public void errorReachesOnFailureWithItsCodeAndMessage() {
        Recorder<LoginResponseData> r = new Recorder<>();
        account.login("371302198503120013", PasswordUtil.encryptByRSA("wrong1"), r.callback(LoginResponseData.class));
        r.await();
        assertNull(r.result);
        // Only the range -9 to 9 is asserted here; the network-failure test relies on
        // ERROR_NETWORK falling outside it.
        assertTrue(r.errorCode > -10 && r.errorCode < 10);
        assertEquals("账号或密码错误", r.message);
    }

    @Test
    public void plainTextAndEmptyBodies() {
        Recorder<String> ok = new Recorder<>();
        BaseUser user = new BaseUser();
        user.setUsername("王芳");
        user.setIdNumber("371302199204150057");
        user.setPhone("13800000009");
        user.setSiTypeCode("371300001");
        user.setPassword(PasswordUtil.encryptByRSA("qwe123"));
        // The registration answer is the bare text OK, hence the String callback.
        account.regist("009527", user, ok.callback(String.class));
        assertEquals("OK", ok.await().result);

        // A .do path without a session is refused with a message for the user.
        InsuranceNetOperate insurance = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), InsuranceNetOperate.class).create();
        Recorder<PersonInfoEntity> refused = new Recorder<>();
        // No login happened in this test, so the .do path has no session.
        insurance.getAuthStatus("371302199204150057", refused.callback(PersonInfoEntity.class));
        assertEquals("登录已失效，请重新登录", refused.await().message);
    }

    @Test
    public void networkFailureIsOutsideTheUserRange() {
        // Nothing listens on port 1 of the loopback address, so the connection fails before any
        // server code can answer.
        AccountUnify nowhere = new NRestAdapter<>(context, "http://127.0.0.1:1", AccountUnify.class).create();
        Recorder<String> r = new Recorder<>();
        nowhere.findName("371302198503120013", r.callback(String.class));
        r.await();
        assertEquals(NCallback.ERROR_NETWORK, r.errorCode);
    }
}
