/*
 * Drives the gesture login screen under Robolectric by sending synthetic touch events across its
 * 3x3 grid. The test stores a device id, queues a LoginAgent through LoginManager.run, opens the
 * screen for an ID-number account, and draws three patterns. The first is too short, the second is
 * refused by the server, and the third is accepted. After that the user is logged in, the agent
 * has run once and the activity is finishing. The executed counter is shared by the agent and the
 * final assert.
 */
package com.neusoft.ihrss.shandong.linyi.gesturelock;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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

import java.time.Duration;

/** Gesture login: the pattern drawn on the 3x3 grid is checked for this account and device. */
@RunWith(RobolectricTestRunner.class)
public class GestureLoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts how many times the queued LoginAgent has run; it is expected to be 1 only after the
     * accepted pattern.
     */
    private int executed;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Draws a finger through the grid's points (numbered 0-8 by rows). */
    private static void draw(View view, int... points) {
        // Cells are square and based on the smaller side, and the grid is centred. For a 300x400
        // view, cell is 100, the x offset is 0 and the y offset is 50, so point 5 (column 2, row
        // 1) lands at x 250, y 200.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // Every event shares one down time and moves on 10 ms per point, with the up 5 ms after
        // the last move.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = (view.getWidth() - cell * 3) / 2 + cell * (points[i] % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2 + cell * (points[i] / 3 + 0.5f);
            // The first point is the DOWN and the rest are MOVEs; a single point gives DOWN
            // followed by UP.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void gestureLoginTakesTheAccountsPatternOnItsDevice() {
        // The pattern is checked for this account and device, so the device id must be stored
        // before the screen opens.
        AppGlobalHelper.setSharePref(app, "pref_device_uuid", "device-0001");
        // The agent should run once, after the successful gesture login.
        LoginManager.run(app, new LoginAgent() {
            @Override
            public void execute() {
                executed++;
            }
        });
        // An 18-character ID number is shown with its first and last four characters and ten stars
        // between them.
        Intent intent = new Intent(app, GestureLoginActivity.class).putExtra("latestUserName", "371302198503120013");
        GestureLoginActivity activity = Robolectric.buildActivity(GestureLoginActivity.class, intent).setup().get();
        // Runs posted main-looper work so the account text and the tip are set before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = (TextView) activity.findViewById(R.id.textViewTip);
        View grid = activity.findViewById(R.id.gestureView);
        assertEquals("3713**********0013", ((TextView) activity.findViewById(R.id.textViewAcc)).getText().toString());
        assertEquals(app.getString(R.string.view_gesture_login), tip.getText().toString());

        // Three points are refused on the spot with no server call, so no wait is needed.
        draw(grid, 0, 1, 2);
        assertEquals(app.getString(R.string.gesture_too_short), tip.getText().toString());

        // Five points pass the length check but are refused by the server; the tip turns red and
        // no login happens.
        draw(grid, 0, 1, 2, 5, 8);
        waitFor("the refusal", () -> app.getString(R.string.gesture_verify_failed).equals(tip.getText().toString()));
        assertEquals(app.getResources().getColor(R.color.main_text_color_red), tip.getCurrentTextColor());
        assertFalse(LoginModel.hasLogin());
        // Moves the looper clock one second so that delayed work posted after the refusal runs
        // before the next drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The seven-point pattern is the one accepted for this account.
        draw(grid, 0, 1, 2, 4, 6, 7, 8);
        waitFor("the gesture login", LoginModel::hasLogin);
        assertEquals("u1001", LoginModel.getUserId());
        assertEquals(1, executed);
        assertTrue(activity.isFinishing());
    }
}
