/*
 * Opens GotoAlipayActivity with an order id and an order type in its intent, waits until it
 * finishes, then checks the toast, the result code and the order's status in the server's "orders"
 * table. While PayTask.paid is unset the pay ends cancelled and the order stays unpaid. Once it is
 * set, two orders end with RESULT_OK and paid status, while an order the server refuses ends
 * cancelled with a failure toast.
 */
package com.neusoft.ihrss.shandong.linyi.payment.alipay;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The Alipay screen: an order's pay through the Alipay stand-in, the server's success callback, back. */
@RunWith(RobolectricTestRunner.class)
public class GotoAlipayActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "abc123");
    }

    /**
     * The screen finishes itself once the pay outcome is handled, so isFinishing marks the point
     * where the result code and order status can be read.
     */
    private static Activity pay(String orderId, OrderType orderType) {
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("orderType", orderType);
        Activity activity = Robolectric.buildActivity(GotoAlipayActivity.class, intent).setup().get();
        waitFor("the pay result", activity::isFinishing);
        return activity;
    }

    private String status(String orderId) {
        // Reads the order row by its "id" column and casts its "status" value to String.
        return (String) server.db.find("orders", "id", orderId).get("status");
    }

    @Test
    public void unpaidOrderIsCancelledAndBackCancels() {
        Activity activity = pay("O1001", OrderType.register);
        assertEquals("支付被取消", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("unpaid", status("O1001"));

        // This screen is not waited on: the back button is pressed straight after setup, and it
        // must finish with RESULT_CANCELED.
        Intent intent = new Intent().putExtra("orderId", "O1002").putExtra("orderType", OrderType.recipe);
        activity = Robolectric.buildActivity(GotoAlipayActivity.class, intent).setup().get();
        activity.findViewById(R.id.imageViewActionBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void paidOrdersNotifyTheServerAndAPaidOrderFails() {
        // The flag stays set for the rest of this test, so all three pay calls below run as paid.
        PayTask.paid = true;
        assertEquals(Activity.RESULT_OK, shadowOf(pay("O1001", OrderType.register)).getResultCode());
        assertEquals("paid", status("O1001"));
        assertEquals(Activity.RESULT_OK, shadowOf(pay("O1002", OrderType.recipe)).getResultCode());
        assertEquals("paid", status("O1002"));

        Activity activity = pay("O1004", OrderType.recipe);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // showedToast checks every toast shown, while the latest one is the failure text, so the
        // server's message toast comes first.
        assertTrue(ShadowToast.showedToast("订单已支付"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
