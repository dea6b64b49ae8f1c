/*
 * Sends a SendAuth response through the WeChat SDK's own MMessageActV2 sender to this app, and
 * feeds the captured intent to WXEntryActivity. On success the activity must start an intent with
 * the login_result action and the auth code. That intent must resolve to LoginActivity, and
 * WXEntryActivity must finish. On user cancel it shows a toast and sends the result without a
 * code. A LoginActivity set up beforehand gets the success intent through newIntent.
 */
package com.neusoft.ihrss.shandong.linyi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.neusoft.ihrss.shandong.linyi.account.LoginActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answer to an auth request reaches the password login screen as a login_result. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent WeChat sends back to this app's WXEntryActivity, made with the SDK's own sender. */
    private Intent fromWeChat(int errCode, String code) {
        // Fills the response as WeChat would and serializes it with toBundle, the same form the
        // SDK reads back on the receiving side.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targeting this app's own package makes send() start an activity in this app. Robolectric
        // records that start instead of running it, and getNextStartedActivity() returns the
        // intent.
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void authResultIsHandedToLoginActivity() {
        // Set up before the auth round so that there is a running LoginActivity to receive the
        // result through newIntent.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-7")).setup().get();
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.neusoft.ihrss.shandong.linyi.login_result", result.getAction());
        assertEquals("wx-code-7", result.getStringExtra("code"));
        // The result is matched through the package manager rather than by an explicit class, so
        // this checks that the login_result action resolves to LoginActivity.
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(result, 0).activityInfo.name);
        assertTrue(entry.isFinishing());
        // Hands the result to the running LoginActivity so its handling of the code runs; nothing
        // here asserts what it does with the code.
        login.newIntent(result);

        entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup().get();
        assertEquals("登录被取消", ShadowToast.getTextOfLatestToast());
        // A cancelled login still starts the result intent, only without a code extra.
        assertNull(shadowOf(entry).getNextStartedActivity().getStringExtra("code"));
    }
}
