package com.neusoft.ihrss.shandong.linyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.icbc.paysdk.ICBCAPI;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the backend stand-in with fresh seed data, and runs the main looper until a reply arrives. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Fresh seed data, and the app's static state that outlives a test in this JVM set back: no login
     * waiting in the gate, no session instance, the pay stand-ins unpaid.
     */
    public static StubServer server() {
        LoginManager.cancel();
        ReflectionHelpers.setStaticField(LoginModel.class, "instance", null);
        PayTask.paid = false;
        ICBCAPI.paid = false;
        return StubServer.reset();
    }

    /** Logs in through the app's own background login and waits for the session. */
    public static void login(String account, String password) {
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend(account, PasswordUtil.encryptByRSA(password));
        waitFor("the login", LoginModel::hasLogin);
    }

    /** Drags a finger down (to refresh) or up (to load more) across the view and lets go. */
    public static void pull(View view, boolean down) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        float dy = down ? 400 : -400;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds (at most 10 s). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
