/*
 * Tests the two bank pay agents and the ICBC agent against the test server, each attached to a
 * bare PayThirdActivity host. Each agent asks the server for the order's pay parameters. The
 * server records every such request in its "payments" table, and the tests compare the newest
 * row's channel, order id, order type and IP with what the agent was given. Agent callbacks write
 * into the shared result field, which the tests poll. The bank Alipay run happens twice: before
 * PayTask.paid is set it ends in cancel, after it ends in success and the order is marked paid.
 */
package com.neusoft.ihrss.shandong.linyi.payment;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.base.utils.IpAddressUtil;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;
import com.neusoft.ihrss.shandong.linyi.payment.icbc.IcbcPayAgent;
import com.neusoft.ihrss.shandong.linyi.payment.jrcb.JnAlipayAgent;
import com.neusoft.ihrss.shandong.linyi.payment.jrcb.JnWxPayAgent;
import com.neusoft.ihrss.shandong.linyi.payment.medicare.PayThirdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The bank and ICBC agents: the pay request each computes from the order, and what comes back. */
@RunWith(RobolectricTestRunner.class)
public class PayAgentsTest {

    /**
     * Host keeps PayThirdActivity's lifecycle but empties its three init hooks, so the agents get
     * a running activity with no screen work done.
     */
    public static class Host extends PayThirdActivity {
        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initEvent() {
        }
    }

    private StubServer server;
    private Activity host;
    /**
     * Null means no callback has arrived yet. Callbacks set it, waitFor polls it, and it must be
     * reset to null before a second pay run.
     */
    private String result;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login("13800000001", "abc123");
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /** The pay attempt the server recorded last. */
    private Map<String, Object> lastPayment(int count) {
        // The table list is read live, so the wait sees rows added after this call. count is the
        // expected total: lastPayment(2) waits for two rows and returns the second.
        List<Map<String, Object>> payments = server.db.table("payments");
        waitFor("the pay request", () -> payments.size() == count);
        return payments.get(count - 1);
    }

    private void assertPayment(Map<String, Object> payment, String channel, String orderId, String orderType, String ip) {
        assertEquals(channel, payment.get("channel"));
        assertEquals(orderId, payment.get("orderId"));
        assertEquals(orderType, payment.get("orderType"));
        assertEquals(ip, payment.get("ip"));
    }

    /**
     * Success and error keep their info text in result, while cancel and confirm store a bare
     * word, so assertions can tell the outcome and the payload apart.
     */
    private JnAlipayAgent jnAlipay(String uid) {
        return new JnAlipayAgent(host, uid) {
            @Override
            public void onPaySuccess(String resultInfo) {
                result = "success " + resultInfo;
            }

            @Override
            public void onPayCancel(String resultInfo) {
                result = "cancel";
            }

            @Override
            public void onPayToConfirm(String resultInfo) {
                result = "confirm";
            }

            @Override
            public void onPayError(String resultInfo) {
                result = "error " + resultInfo;
            }
        };
    }

    @Test
    public void bankAlipayPaysTheOrderAndNotifiesTheServer() {
        // The expected IP comes from the same utility the agent is checked against, so the
        // comparison does not depend on the device's address.
        String ip = IpAddressUtil.getIpAddress(host);
        jnAlipay("O1003").getParamsAndPay("O1003", OrderType.medicineScan);
        waitFor("the cancel", () -> result != null);
        assertEquals("cancel", result);
        // The request is recorded even though the pay ended in cancel, so lastPayment(1) finds it.
        assertPayment(lastPayment(1), "jnbank-alipay", "O1003", "medicineScan", ip);

        // With PayTask.paid set, the second run is expected to succeed. result is cleared so the
        // wait does not end at once on the earlier cancel.
        PayTask.paid = true;
        result = null;
        jnAlipay("O1003").getParamsAndPay("O1003", OrderType.medicineScan);
        waitFor("the pay", () -> result != null);
        // On success the callback receives the order's pay string, with the subject URL-encoded
        // and the amount 23.80.
        assertEquals("success out_trade_no=O1003&subject=%E6%89%AB%E7%A0%81%E8%B4%AD%E8%8D%AF&total_amount=23.80", result);
        assertEquals("paid", server.db.find("orders", "id", "O1003").get("status"));
    }

    @Test
    public void bankWechatAndIcbcAskForTheOrdersParams() {
        // Only the error callback records anything here. The test waits on the recorded request
        // instead of a callback.
        new JnWxPayAgent(host) {
            @Override
            public void onPaySuccess(String orderId) {
            }

            @Override
            public void onPayError(String orderId) {
                result = "error " + orderId;
            }

            @Override
            public void onPayCancel(String orderId) {
            }

            @Override
            public void onPayToConfirm(String orderId) {
            }
        }.getParamsAndPay("O1002", OrderType.recipe);
        assertPayment(lastPayment(1), "jnbank-wechat", "O1002", "recipe", IpAddressUtil.getIpAddress(host));

        IcbcPayAgent icbc = new IcbcPayAgent(host) {
            @Override
            public void onPaySuccess(String msg) {
            }

            @Override
            public void onPayCancel(String msg) {
            }

            @Override
            public void onPayToConfirm(String msg) {
            }

            @Override
            public void onPayError(String msg) {
                result = "error " + msg;
            }
        };
        icbc.getParamsAndPay("O1001", OrderType.register);
        // The count is 2 because the wechat request is still in the table. The ICBC request is
        // expected to carry no IP.
        assertPayment(lastPayment(2), "icbc", "O1001", "register", null);
        icbc.getParamsAndPay("O1004", OrderType.recipe);
        waitFor("the failure", () -> result != null);
        // O1004 is refused by the server: its message reaches the error callback and is also shown
        // as a toast.
        assertEquals("error 订单已支付", result);
        assertTrue(ShadowToast.showedToast("订单已支付"));
    }
}
