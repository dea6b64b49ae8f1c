package com.neusoft.ihrss.shandong.linyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the backend stand-in with fresh seed data, and runs the main looper until a reply arrives. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubServer server() {
        return StubServer.reset();
    }

    /** Runs the main looper until the condition holds (at most 10 s of real time). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
