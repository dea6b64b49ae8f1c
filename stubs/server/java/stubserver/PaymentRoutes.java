package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Payments of the user's orders (seed: orders): the pay parameters of an unpaid order for Alipay, ICBC and the
 * bank's Alipay and WeChat routes, each recorded as a pay attempt (table payments), and the success callbacks,
 * which mark an order whose pay was begun as paid and answer OK.
 */
class PaymentRoutes {

    /** The merchant's ids at WeChat, as the bank hands them to the app. */
    static final String WX_APP_ID = "wx371300linyisi";
    static final String WX_PARTNER_ID = "1371300001";
    /** The merchant at ICBC, whose certificate goes with each pay request. */
    static final String ICBC_MER_ID = "3713EC23000001";

    static void register(StubServer s) {
        s.route("POST", "/base/alipay/getAlipayPayReq/{orderType}/{orderId}.do",
                req -> alipayOrder(begin(s, req, req.path("orderId"), req.path("orderType"), "alipay", null)));
        s.route("POST", "/base/icbc/getPayReq/{orderType}/{orderId}.do", req -> {
            Map<String, Object> order = begin(s, req, req.path("orderId"), req.path("orderType"), "icbc", null);
            Map<String, Object> trade = new LinkedHashMap<>();
            trade.put("orderId", order.get("id"));
            trade.put("orderType", order.get("type"));
            trade.put("name", order.get("name"));
            trade.put("amount", order.get("amount"));
            String tranData = Base64.getEncoder().encodeToString(StubServer.JSON.writeValueAsBytes(trade));
            Map<String, Object> payReq = new LinkedHashMap<>();
            payReq.put("interfaceName", "B2C_PAY");
            payReq.put("interfaceVersion", "1.0.0");
            payReq.put("tranData", tranData);
            payReq.put("merSignMsg", Base64.getEncoder().encodeToString(sha256(tranData)));
            payReq.put("merCert", Base64.getEncoder().encodeToString(ICBC_MER_ID.getBytes(StandardCharsets.UTF_8)));
            return payReq;
        });
        s.route("POST", "/base/jnbank/alipay/v1.0/pay.do", req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> order = begin(s, req, (String) body.get("orderId"), (String) body.get("orderType"), "jnbank-alipay", (String) body.get("ip"));
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("appOrderInfo", alipayOrder(order));
            return response;
        });
        s.route("POST", "/base/jnbank/wechat/v1.0/pay.do", req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> order = begin(s, req, (String) body.get("orderId"), (String) body.get("orderType"), "jnbank-wechat", (String) body.get("ip"));
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("appid", WX_APP_ID);
            response.put("partnerid", WX_PARTNER_ID);
            response.put("prepayid", "wx" + order.get("id") + System.currentTimeMillis());
            response.put("ext", "Sign=WXPay");
            response.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            response.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, Object> field : response.entrySet()) {
                signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
            response.put("appSign", hex(sha256(signed.toString())));
            return response;
        });
        for (String callback : new String[] {"regSuccess", "balSuccess", "qrSuccess"}) {
            s.route("POST", "/base/pay/v1.0/" + callback + "/{id}.do", req -> {
                Map<String, Object> order = order(s, req, req.path("id"));
                if (s.db.find("payments", "orderId", order.get("id")) == null) {
                    throw ApiError.user("该订单尚未发起支付");
                }
                order.put("status", "paid");
                return "OK";
            });
        }
    }

    /** The user's order with this id. */
    static Map<String, Object> order(StubServer s, Req req, String orderId) throws ApiError {
        Map<String, Object> order = s.db.find("orders", "id", orderId);
        if (order == null || !req.userId().equals(order.get("uid"))) {
            throw ApiError.user("订单不存在");
        }
        return order;
    }

    /** Checks that the user's order is of that type and unpaid, and records the pay attempt. */
    static Map<String, Object> begin(StubServer s, Req req, String orderId, String orderType, String channel, String ip) throws ApiError {
        Map<String, Object> order = order(s, req, orderId);
        if (!order.get("type").equals(orderType)) {
            throw ApiError.user("订单类型不符");
        }
        if ("paid".equals(order.get("status"))) {
            throw ApiError.user("订单已支付");
        }
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("orderId", orderId);
        payment.put("orderType", orderType);
        payment.put("channel", channel);
        payment.put("ip", ip);
        s.db.table("payments").add(payment);
        return order;
    }

    /** The order as Alipay's order string: its number, subject and amount. */
    static String alipayOrder(Map<String, Object> order) throws Exception {
        return "out_trade_no=" + order.get("id") + "&subject=" + URLEncoder.encode(String.valueOf(order.get("name")), "UTF-8")
                + "&total_amount=" + order.get("amount");
    }

    static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
