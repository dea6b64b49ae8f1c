/*
 * Plays the H5 page's part against the web container: each test calls a native handler by name
 * through the bridge object the web view exposes, then reads what comes back. Replies to the page
 * are javascript: URLs loaded into the web view, so script returns the latest one and args splits
 * out its quoted arguments. Screens a handler opens are read from the started intents. The net
 * proxy answers only after its request completes, and request waits for that by watching the
 * loaded script change. Login comes from TestSupport or a real login screen, and the payment API
 * classes record their last request and read a paid flag.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.views;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.icbc.paysdk.AliPayAPI;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.WXPayAPI;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.account.FaceLoginActivity;
import com.neusoft.ihrss.shandong.linyi.account.LoginActivity;
import com.neusoft.ihrss.shandong.linyi.favorite.FavoriteActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.home.OrderManagementActivity;
import com.neusoft.ihrss.shandong.linyi.hospital.HospitalListActivity;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.PdfActivity;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.JTJAppSiWebViewActivity;
import com.neusoft.ihrss.shandong.linyi.paycost.clinic.ClinicPaymentListActivity;
import com.neusoft.ihrss.shandong.linyi.report.ReportListActivity;
import com.neusoft.ihrss.shandong.linyi.siquery.SiQueryActivity;
import com.neusoft.ihrss.shandong.linyi.waiting.IntelligentWaitingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The H5 container's page calling each native handler through the JS bridge, as the page's script would. */
@RunWith(RobolectricTestRunner.class)
public class AppTenViewTest {

    /**
     * Base address of the server's API, also passed to the net proxy as requestApiUrl.
     */
    private static final String API = "http://127.0.0.1:8089/base";

    private JTJAppSiWebViewActivity page;
    private TenWebView web;

    @Before
    public void setUp() {
        TestSupport.server();
        page = Robolectric.buildActivity(JTJAppSiWebViewActivity.class, new Intent()
                .putExtra("url", "http://127.0.0.1:8089/cmcl/hudong/view/zonghelan.html").putExtra("title", "搜索")).setup().get();
        // The container's content is a TenView, and its web view carries the bridge and receives
        // every reply script.
        web = ((TenView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getTenWebView();
        assertEquals("http://127.0.0.1:8089/cmcl/hudong/view/zonghelan.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The page's WebViewJavascriptBridge.callHandler(name, data, "cb"). */
    private void call(String name, Object data) {
        ((BridgeWebView.PageBridge) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge"))
                .callHandler(name, String.valueOf(data), "cb");
        // Idling the main looper runs the work the handler queued, so replies that need no network
        // are in place when this returns; proxy replies still need a wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String script() {
        // Robolectric records javascript: URLs passed to loadUrl as loaded URLs, so the last one
        // is the newest reply.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The string arguments of the last script f('a','b',...), as the page's script reads them. */
    private List<String> args(String function) {
        String script = script();
        assertTrue(script, script.startsWith("javascript:" + function + "("));
        List<String> out = new ArrayList<>();
        StringBuilder arg = null;
        // Walks the characters between the first '(' and the final one, which is taken to be ')'.
        // Outside an argument only a quote, which opens one, or a comma may appear. Scripts with
        // double-quoted arguments such as cb("") fail that check and are read with script instead.
        for (int i = script.indexOf('(') + 1; i < script.length() - 1; i++) {
            char c = script.charAt(i);
            if (arg == null) {
                assertTrue("broken script: " + script, c == '\'' || c == ',');
                arg = c == '\'' ? new StringBuilder() : null;
            } else if (c == '\\') {
                // A backslash keeps the next character as it is; for javascript:f('a\'b','c') the
                // result is a'b and c.
                arg.append(script.charAt(++i));
            } else if (c == '\'') {
                out.add(arg.toString());
                arg = null;
            } else {
                arg.append(c);
            }
        }
        return out;
    }

    private static JSONObject param(String value) {
        // Wraps a value as {"param": value}, the shape read by the title, URL and medical
        // handlers.
        return new JSONObject().fluentPut("param", value);
    }

    /**
     * Some handlers start screens from the application context rather than the activity, so both
     * queues are checked; the result is null when neither started one.
     */
    private Intent next() {
        Intent intent = shadowOf(page).getNextStartedActivity();
        return intent != null ? intent : shadowOf(page.getApplication()).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private String token() {
        // Requests the token and takes the token field of the JSON passed as the first argument of
        // the success callback.
        call("Native.requestGetToken4Changzhou", "{}");
        return JSONObject.parseObject(args("J2J.onGetTokenSuccessed4Changzhou").get(0)).getString("token");
    }

    /** Sends a request through the page's net proxy and returns status, body and headers as the page gets them. */
    private List<String> request(String method, String api, String url, String token, Object body) {
        // The reply arrives after the request completes, so the script from before the call is
        // kept and the wait ends when a new one loads; otherwise args would read the previous
        // reply.
        String before = script();
        JSONObject headers = new JSONObject();
        // With a null token no Authorization header is sent, which the refused request below
        // relies on.
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        call("Native.requestNet", new JSONObject().fluentPut("serialNum", "common").fluentPut("requestMethod", method)
                .fluentPut("requestApiUrl", api).fluentPut("requestUrl", url)
                .fluentPut("requestHeaders", headers).fluentPut("requestBody", body));
        waitFor(method + " " + url, () -> !before.equals(script()));
        // The callback's arguments are status, body and headers in that order, read by the three
        // helpers below.
        return args("J2J.onRequestNetSuccessed");
    }

    private static int status(List<String> reply) {
        return JSONObject.parseObject(reply.get(0)).getJSONObject("statusObject").getIntValue("code");
    }

    private static Object body(List<String> reply) {
        return JSONObject.parseObject(reply.get(1)).get("responseBody");
    }

    private static JSONObject headers(List<String> reply) {
        return JSONObject.parseObject(reply.get(2)).getJSONObject("responseHeaders");
    }

    private JSONObject personInfo() {
        call("Native.requestGetToken4Changzhou", "{}");
        String token = args("J2J.onGetTokenSuccessed4Changzhou").get(0);
        // The token callback passes the literal "null" when no one is logged in, which is read
        // here as no person.
        return "null".equals(token) ? null : JSONObject.parseObject(token).getJSONObject("personInfo");
    }

    /** Waits until the login has kept the user's own person and number, and checks the page gets them. */
    private void assertSelfPersonOfTheFirstUser() {
        // The person number is stored some time after the login, so it is polled; the other fields
        // are checked once it is there.
        waitFor("the kept person number", () -> "37130010001".equals(personInfo().getJSONArray("familyexpand").getJSONObject(0).getString("personNo")));
        JSONObject person = personInfo();
        assertEquals("bearer", person.getString("token_type"));
        assertEquals("[{\"id\":\"p1\",\"personNumber\":\"37130010001\"}]", person.getJSONArray("associatedPersons").toJSONString());
        JSONObject expand = person.getJSONArray("familyexpand").getJSONObject(0);
        assertEquals("p1", expand.getString("aid"));
        // The expand entry carries the login account as its ID number and the stored user level as
        // text.
        assertEquals(LoginModel.getLoginAccount(), expand.getString("idCardNo"));
        assertEquals(LoginModel.readUserLevel().toString(), expand.getString("authLevel"));
    }

    private void passwordLogin(String account, String password) {
        // Logs in through the real password screen and waits until the login model reports a
        // login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.autoCompleteTextViewAcc)).setText(account);
        ((EditText) login.findViewById(R.id.editTextPwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor("the login", LoginModel::hasLogin);
    }

    @Test
    public void tokenOfTheLoggedInUser() {
        // Before any login the page gets no person.
        assertNull(personInfo());
        passwordLogin("13800000001", "abc123");
        assertEquals(LoginModel.readLoginAuthDTO().getToken(), token());
        assertSelfPersonOfTheFirstUser();

        LoginModel.Instance(page).logout();
        assertNull(personInfo());
        passwordLogin("13800000002", "pass888");
        // The second account has no associated persons.
        assertEquals("[]", personInfo().getJSONArray("associatedPersons").toJSONString());

        LoginModel.Instance(page).logout();
        // A face login with the first user's ID number leads to the same stored person as the
        // password login.
        FaceLoginActivity face = Robolectric.buildActivity(FaceLoginActivity.class).setup().get();
        ((EditText) face.findViewById(R.id.autoCompleteTextViewAcc)).setText("371302198503120013");
        ((CheckBox) face.findViewById(R.id.checkbox)).setChecked(true);
        face.findViewById(R.id.buttonLogin).performClick();
        waitFor("the face login", LoginModel::hasLogin);
        assertSelfPersonOfTheFirstUser();
    }

    @Test
    public void netProxyServesTheAddressesWithTheirHeaders() {
        TestSupport.login("13800000001", "abc123");
        String token = token();
        List<String> list = request("GET", API, "/address/v2.0/addresses", token, null);
        assertEquals(200, status(list));
        // The first account starts with two addresses.
        assertEquals(2, ((JSONArray) body(list)).size());
        assertTrue(headers(list).getString("Content-type").startsWith("application/json"));

        // The name holds a quote and a backslash, which checks the round trip through the reply's
        // quoting and the unescaping in args.
        JSONObject address = new JSONObject().fluentPut("name", "O'Neil \\ 王").fluentPut("phone", "13800000021")
                .fluentPut("regionid", "临沂市").fluentPut("lbsAddr", "书香苑小区").fluentPut("address", "1号楼");
        List<String> added = request("POST", API, "/address/v2.0/addresses", token, address);
        assertEquals(200, status(added));
        assertEquals("O'Neil \\ 王", ((JSONObject) body(added)).getString("name"));
        // With two addresses already stored the new one is a3, and its Location header gives the
        // path under /base.
        assertEquals("/base/address/v2.0/addresses/a3", headers(added).getString("Location"));

        List<String> changed = request("PUT", API, "/address/v2.0/addresses/a3", token, address.fluentPut("address", "2号楼"));
        assertEquals("2号楼", ((JSONObject) body(changed)).getString("address"));
        assertEquals(200, status(request("DELETE", API, "/address/v2.0/addresses/a3", token, null)));
        // After the delete the list is back to two addresses.
        assertEquals(2, ((JSONArray) body(request("GET", API, "/address/v2.0/addresses", token, null))).size());

        // Without a token the request is refused with status 403 and an error body.
        List<String> refused = request("GET", API, "/address/v2.0/addresses", null, null);
        assertEquals(403, status(refused));
        assertEquals(-1, ((JSONObject) body(refused)).getIntValue("errorCode"));
        assertEquals(404, status(request("DELETE", API, "/address/v2.0/addresses/a9", token, null)));
        // A request to port 1 on the local host does not reach a server and comes back with status
        // 999.
        assertEquals(999, status(request("GET", "http://127.0.0.1:1/base", "/address/v2.0/addresses", token, null)));
    }

    @Test
    public void pdfAndTopdfOpenTheFile() {
        // With serialNum "pdf" the proxy opens the PDF screen on the API base joined with the
        // request path.
        call("Native.requestNet", new JSONObject().fluentPut("serialNum", "pdf").fluentPut("requestApiUrl", API)
                .fluentPut("requestUrl", "/report/r1.pdf"));
        Intent pdf = next();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        PdfActivity report = Robolectric.buildActivity(PdfActivity.class, pdf).setup().get();
        assertEquals(API + "/report/r1.pdf", shadowOf((android.webkit.WebView) report.findViewById(R.id.webView)).getLastLoadedUrl());

        // With serialNum "topdf" the full address is given in requestUrl alone.
        call("Native.requestNet", new JSONObject().fluentPut("serialNum", "topdf").fluentPut("requestUrl", API + "/pub/guide.pdf"));
        PdfActivity pub = Robolectric.buildActivity(PdfActivity.class, next()).setup().get();
        assertEquals(API + "/pub/guide.pdf", shadowOf((android.webkit.WebView) pub.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void readyCallbackTitleAndNewPage() {
        call("Native.registerJ2JReadyCallback", "{}");
        // Before any login, the ready callback gets the token key with an empty value.
        assertEquals("javascript:J2J.j2jReadyCallback({\"tokenKey\":\"token\",\"tokenValue\":\"\"})", script());

        call("Native.setNativeTitle", param("社保查询"));
        assertEquals("社保查询", ((TextView) page.findViewById(R.id.textViewActionTitle)).getText().toString());
        // The title handler answers the page's callback name with an empty string.
        assertEquals("javascript:cb(\"\")", script());

        // Opening a URL starts a new container with that address and with the title set just
        // before.
        call("Native.requestNetUrl", param("http://127.0.0.1:8089/ggfw/wechat/view/query/pension.html"));
        Intent intent = next();
        assertEquals(JTJAppSiWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/ggfw/wechat/view/query/pension.html", intent.getStringExtra("url"));
        assertEquals("社保查询", intent.getStringExtra("title"));
    }

    @Test
    public void loginCheck() {
        // Without a login the check opens the face login instead of answering.
        call("Native.requestISLogin", "{}");
        assertOpens(FaceLoginActivity.class);
        TestSupport.login("13800000001", "abc123");
        call("Native.requestISLogin", "{}");
        assertEquals("javascript:J2J.requestISLoginSuccessed('yes')", script());
        // Once logged in it answers yes and opens nothing.
        assertNull(next());
    }

    @Test
    public void medicalShortcuts() {
        // Online registration opens the hospital list marked REG without a login; zyfw only shows
        // a toast, and ylzhxx asks for a login first.
        call("Native.requestMedical", param("med_xsgh"));
        Intent hospitals = next();
        assertEquals(HospitalListActivity.class.getName(), hospitals.getComponent().getClassName());
        assertEquals("REG", hospitals.getStringExtra("from"));
        assertEquals("线上挂号", hospitals.getStringExtra("title"));
        call("Native.requestMedical", param("med_zyfw"));
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        call("Native.requestMedical", param("med_ylzhxx"));
        assertOpens(FaceLoginActivity.class);

        TestSupport.login("13800000001", "abc123");
        // Once logged in, each of these types opens its screen; the two arrays pair up by index.
        String[] types = {"med_ylzhxx", "med_mzjf", "med_ddgl", "med_znhz", "med_bgcx", "med_wdsc"};
        Class<?>[] screens = {SiQueryActivity.class, ClinicPaymentListActivity.class, OrderManagementActivity.class,
                IntelligentWaitingActivity.class, ReportListActivity.class, FavoriteActivity.class};
        for (int i = 0; i < types.length; i++) {
            call("Native.requestMedical", param(types[i]));
            assertOpens(screens[i]);
        }
        call("Native.requestMedical", param("med_other"));
        // An unknown type opens nothing.
        assertNull(next());
        call("Native.requestMedical", param("med_gysmf"));
        // gysmf starts a screen for result with request code 11.
        assertEquals(11, shadowOf(page).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void icbcPaymentAnswersThePage() {
        // A minimal order; clientType decides which payment API class receives the request.
        JSONObject pay = new JSONObject().fluentPut("transcode", "371300_1").fluentPut("clientType", "01")
                .fluentPut("interfaceName", "ICBC_WAPB_B2C").fluentPut("interfaceVersion", "1.0.0.6")
                .fluentPut("tranData", "order-1").fluentPut("merSignMsg", "sign").fluentPut("merCert", "cert");
        call("Native.H5CallNative", pay);
        assertEquals("ICBC_WAPB_B2C", ICBCAPI.getInstance().lastReq.getInterfaceName());
        JSONObject unpaid = JSONObject.parseObject(args("J2J.H5CallNativeSuccess").get(0));
        assertEquals("371300_1", unpaid.getString("transcode"));
        // With the paid flag unset, the page is told the payment was cancelled.
        assertEquals("cancel", unpaid.getString("payresult"));

        // The paid flag is static and stays set for the rest of this test, so the later calls also
        // succeed.
        ICBCAPI.paid = true;
        call("Native.H5CallNative", pay.fluentPut("clientType", "24"));
        // clientType 24 goes to AliPayAPI and 23 to WXPayAPI; a success reply echoes the order
        // data as paymsg.
        assertEquals("cert", AliPayAPI.getInstance().lastReq.getMerCert());
        JSONObject paid = JSONObject.parseObject(args("J2J.H5CallNativeSuccess").get(0));
        assertEquals("success", paid.getString("payresult"));
        assertEquals("order-1", paid.getString("paymsg"));
        call("Native.H5CallNative", pay.fluentPut("clientType", "23").fluentPut("tranData", "order-2"));
        assertEquals("23", WXPayAPI.getInstance().lastReq.getClientType());
        assertEquals("order-2", JSONObject.parseObject(args("J2J.H5CallNativeSuccess").get(0)).getString("paymsg"));
    }
}
