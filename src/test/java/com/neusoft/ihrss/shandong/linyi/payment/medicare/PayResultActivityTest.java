/*
 * Builds PayResultActivity from the "tn", "orderName" and "orderAmt" extras and checks that each
 * appears in its own text view. With all three present no toast is shown, and OK starts
 * HomeActivity with exactly FLAG_ACTIVITY_CLEAR_TOP and then finishes. A second intent carries no
 * name or amount but names a class under "activity". That screen shows the error string as a
 * toast, and back starts that class.
 */
package com.neusoft.ihrss.shandong.linyi.payment.medicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.home.HomeActivity;
import com.neusoft.ihrss.shandong.linyi.paycost.clinic.ClinicPaymentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pay receipt: its three texts, a missing amount, and leaving it for the screen to return to. */
@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReceiptAndReturnsToItsScreen() {
        Intent intent = new Intent().putExtra("tn", "O1001").putExtra("orderName", "挂号费").putExtra("orderAmt", "12.00");
        Activity activity = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        assertEquals("O1001", text(activity, R.id.textViewTn));
        assertEquals("挂号费", text(activity, R.id.textViewName));
        assertEquals("12.00", text(activity, R.id.textViewTotal));
        // No toast at all is expected when the name and amount are both given.
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.buttonOk).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent would fail this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(activity.isFinishing());

        intent = new Intent().putExtra("tn", "O1002").putExtra("activity", ClinicPaymentListActivity.class);
        activity = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.activity_order_result_error), ShadowToast.getTextOfLatestToast());
        // The class from the "activity" extra, not HomeActivity, is expected to be where back
        // leads.
        activity.onBackPressed();
        assertEquals(ClinicPaymentListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
