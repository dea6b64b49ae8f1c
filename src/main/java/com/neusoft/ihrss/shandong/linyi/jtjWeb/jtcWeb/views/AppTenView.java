/*
 * Web view container that registers JS bridge handlers so an H5 page can call native code: opening
 * app screens behind a login check, handing over a login token, checking login state, setting the
 * title, starting an ICBC payment, and sending HTTP requests for the page.
 * registerNativeMethod4J2C must run first, because it sets the shared myWebView and loadingDialog
 * that the handlers and reply methods use. Generic requests go from the Native.requestNet handler
 * through doCommonRequestNet to one of four verb methods. Their enqueued Retrofit callbacks end in
 * doHandleBackwardBusiSuccess or doHandleBackwardBusiFail. Most replies reach the page by loading
 * a javascript: URL that calls a J2J function, not through the bridge callback.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.icbc.paysdk.model.PayReq;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.favorite.FavoriteActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.home.OrderManagementActivity;
import com.neusoft.ihrss.shandong.linyi.hospital.HospitalListActivity;
import com.neusoft.ihrss.shandong.linyi.jtcweb.data.PersonInfo;
import com.neusoft.ihrss.shandong.linyi.jtcweb.data.PersonInfoBase;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.PdfActivity;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.data.ModifyPhoneDTO;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.data.RequestNetInterface;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.data.StatusObjDTO;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.JTJAppSiWebViewActivity;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.webview.AppTenWebView;
import com.neusoft.ihrss.shandong.linyi.orderscan.ScannerActivity;
import com.neusoft.ihrss.shandong.linyi.paycost.clinic.ClinicPaymentListActivity;
import com.neusoft.ihrss.shandong.linyi.payment.icbc.Icbc2PayJ2CAgent;
import com.neusoft.ihrss.shandong.linyi.payment.utils.PayManager;
import com.neusoft.ihrss.shandong.linyi.report.ReportListActivity;
import com.neusoft.ihrss.shandong.linyi.siquery.SiQueryActivity;
import com.neusoft.ihrss.shandong.linyi.waiting.IntelligentWaitingActivity;
import com.neusoft.sdk.net.ISRestAdapter;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppTenView extends TenView {

    /**
     * Matched case-sensitively against the page's requestMethod in doCommonRequestNet, so "post"
     * in lower case selects no verb and nothing is sent.
     */
    private final String REQUEST_POST = "POST";
    private final String REQUEST_GET = "GET";
    private final String REQUEST_PUT = "PUT";
    private final String REQUEST_DELETE = "DELETE";

    /**
     * Both fields stay null until registerNativeMethod4J2C runs; every handler and reply method
     * dereferences myWebView.
     */
    TenWebView myWebView;
    DrugLoadingDialog loadingDialog;

    public AppTenView(Context context) {
        super(context);
    }

    public AppTenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTenView(Context context, String UT, String URL, String siteCode, int platform, String CM) {
        super(context, UT, URL, siteCode, platform, CM);
    }

    @Override
    protected TenWebView genAndInitWebview(LayoutInflater inflater) {
        // Inflated with a null root, so no parent layout params are applied, and the layout's root
        // must be an AppTenWebView or the cast throws ClassCastException.
        return (AppTenWebView) inflater.inflate(R.layout.view_appten_webview, null);
    }

    @Override
    protected void registerNativeMethod4J2C() {
        // Base handlers are registered first; this method then caches the web view the base class
        // holds and adds its own handlers to it.
        super.registerNativeMethod4J2C();

        myWebView = this.getTenWebView();
        // Bound to mContext; doCommonRequestNet dismisses it if it is showing when dispatch
        // throws.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(mContext);
        //常州项目，获取token信息
        myWebView.registerHandler("Native.requestGetToken4Changzhou", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // If getToken throws, token stays null and string concatenation sends the literal
                // text null, giving J2J.onGetTokenSuccessed4Changzhou('null').
                String token = null;
                try {
                    token = getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result goes back by loading a javascript: URL; this handler never calls the
                // bridge callback.
                String script = "javascript:J2J.onGetTokenSuccessed4Changzhou('" + token + "')";//用作成功回调js方法
                myWebView.loadUrl(script);
            }
        });
        //app转向
        myWebView.registerHandler("Native.requestNetUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's param value is the URL opened in a new JTJAppSiWebViewActivity, which
                // reuses this view's current titleName; failures starting it are printed and
                // otherwise ignored.
                JSONObject jb = JSONObject.parseObject(data);
                String webUrl = jb.getString("param");
                try {
                    JTJAppSiWebViewActivity.startJ2CActivity(mContext, webUrl, AppTenView.this.titleName, "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /**
         * 设置common
         */
        myWebView.registerHandler("Native.requestNet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject postData = JSONObject.parseObject(data);
                    // Only serialNum "common" takes the generic HTTP path; any other payload is
                    // decoded as ModifyPhoneDTO and handled by its serialNum.
                    if (postData.containsKey("serialNum") && postData.getString("serialNum").equals("common")) {//确定判断是否符合当前指令，否，则走老方法。
                        doCommonRequestNet(postData);
                    } else {
                        // serialNum "pdf" opens PdfActivity with both requestUrl and
                        // requestApiUrl, and "topdf" passes only requestUrl plus the PUB type
                        // marker. Any other value does nothing, and a null serialNum throws and is
                        // caught below.
                        ModifyPhoneDTO modifyPhoneDTO = JsonUtil.decode(data, ModifyPhoneDTO.class);
                        if (modifyPhoneDTO.getSerialNum().equals("pdf")) {  //报告详情
                            Intent intent = new Intent(mContext, PdfActivity.class);//调用pdf
                            intent.putExtra("url", modifyPhoneDTO.getRequestUrl());//设置绝对路径
                            intent.putExtra("requestApiUrl", modifyPhoneDTO.getRequestApiUrl());//设置绝对路径
                            mContext.startActivity(intent);
                        } else if (modifyPhoneDTO.getSerialNum().equals("topdf")) {  //没接口，pdf
                            Intent intent = new Intent(mContext, PdfActivity.class);//调用pdf
                            intent.putExtra("url", modifyPhoneDTO.getRequestUrl());//设置绝对路径
                            intent.putExtra("PdfActivity.TYPE", "PdfActivity.TYPE.PUB");
                            mContext.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //注册成功后的回调函数，将token传给h5
        myWebView.registerHandler("Native.registerJ2JReadyCallback", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // getSysInnerToken's TokenParam is concatenated through its toString and placed
                // unquoted as the call argument, so that text must form a valid JS expression.
                myWebView.loadUrl("javascript:J2J.j2jReadyCallback(" + getSysInnerToken() + ")");
            }
        });

        //根据 type 跳转对应服务项
        myWebView.registerHandler("Native.requestMedical", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jb = JSONObject.parseObject(data);
                // A missing param yields null, and a switch on a null String throws
                // NullPointerException, which this handler does not catch.
                String type = jb.getString("param");
                switch (type) {
                    case "med_ylzhxx": { //就诊档案
                        final Intent intent = new Intent();
                        // The screen is opened inside the agent's execute, so it starts only when
                        // LoginManager invokes that callback; intent is final so the anonymous
                        // agent can capture it.
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                intent.setClass(mContext, SiQueryActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    }
                    case "med_xsgh": {   //线上挂号
                        final Intent intent = new Intent();
                        // Hospital registration is the one destination opened directly, without
                        // going through LoginManager.
                        intent.setClass(mContext, HospitalListActivity.class);
                        intent.putExtra("from", "REG");
                        intent.putExtra("title", mContext.getString(R.string.register_hospital_title));
                        mContext.startActivity(intent);
                        break;
                    }
                    case "med_mzjf": {  //门诊缴费
                        final Intent intent = new Intent();
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                intent.setClass(mContext, ClinicPaymentListActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    }
                    case "med_ddgl": {   //订单管理
                        final Intent intent = new Intent();
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                intent.setClass(mContext, OrderManagementActivity.class);
                                mContext.startActivity(intent);
                            }
                        });

                        break;
                    }
                    case "med_gysmf": { //挂述扫码
                        final Intent intent = new Intent();
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                // Requires mContext to be a JTJAppSiWebViewActivity; the scan
                                // result comes back to that activity's onActivityResult with
                                // request code 11.
                                intent.setClass(mContext, ScannerActivity.class);
                                ((JTJAppSiWebViewActivity) mContext).startActivityForResult(intent, 11);
                            }
                        });
                        break;
                    }
                    case "med_znhz": {    //智能候诊
                        final Intent intent = new Intent();
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                intent.setClass(mContext, IntelligentWaitingActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    }
                    case "med_bgcx": {    //报告查询
                        final Intent intent = new Intent();
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                intent.setClass(mContext, ReportListActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    }
                    case "med_zyfw": {     //住院服务  暂未开发
                        // Inpatient services only shows a not-open toast.
                        Toast.makeText(mContext, R.string.main_title_not_open, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case "med_wdsc": {     //我的收藏
                        final Intent intent = new Intent();
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                intent.setClass(mContext, FavoriteActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    }
                    // Unknown types are ignored with no reply to the page.
                    default:
                        break;
                }
            }
        });
        //查询是否已经登录
        myWebView.registerHandler("Native.requestISLogin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // A logged-in user gets 'yes' back; otherwise the union login screen starts and
                // the page receives no reply from this handler.
                if (LoginModel.hasLogin()) {
                    myWebView.loadUrl("javascript:J2J.requestISLoginSuccessed('yes')");
                } else {
                    LoginManager.startUnionLogin(mContext);
                }
            }
        });

        //设置主界面标题
        myWebView.registerHandler("Native.setNativeTitle", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Decodes the param field as the new action bar title, then replies through
                    // the bridge callback with null, the only handler here that answers by
                    // callback. Any exception is swallowed, so bad input gets no reply.
                    ParamResult result = JsonUtil.decode(data, ParamResult.class);
                    AppTenView.this.setActionBarTitle(result.getParam());
                    function.onCallBack(null);
                } catch (Exception e) {
                }
            }
        });

        //H5调用原生功能，按 transcode 分发
        myWebView.registerHandler("Native.H5CallNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                try {
                    // The payload is parsed once here; the same object is handed to startIcbcPay,
                    // which reads the payment fields from its top level.
                    JSONObject jb = JSONObject.parseObject(data);
                    String transcode = jb.getString("transcode");
                    // Only transcode "371300_1" starts a payment and other codes are ignored; a
                    // missing transcode makes the switch throw, which the empty catch swallows.
                    switch (transcode) {
                        case "371300_1": { //支付交易
                            startIcbcPay(jb);
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 单点系统内部保存的用户拼装等信息
     * {"tokenKey":"token","tokenValue":""}
     *
     * @return
     */
    public TokenParam getSysInnerToken() {
        // Builds a fixed TokenParam with key "token"; nothing from the logged-in session is read.
        TokenParam tokenParam = new TokenParam();
        tokenParam.setTokenKey("token");
        tokenParam.setTokenValue("");
        return tokenParam;
    }


    /**
     * 获取token
     *
     * @return
     * @throws Exception
     */
    public String getToken() throws Exception {
        // Reads the session user as a PersonInfo and, when present, reshapes it before wrapping; a
        // null PersonInfo is still wrapped and encoded alongside the token.
        PersonInfo personInfo = LoginModel.Instance(mContext).transferUserToPersonInfo();
        if (personInfo != null) {
            personInfo.setToken_type("bearer");
            List<PersonInfo.AssociatedPerson> asp = new ArrayList<PersonInfo.AssociatedPerson>();
            PersonInfo.AssociatedPerson ass = null;
            // Only the first associated person is kept, and the list is left empty when there is
            // none, so at most one entry reaches the page.
            if (personInfo.getAssociatedPersons() != null && personInfo.getAssociatedPersons().size() > 0) {
                ass = personInfo.getAssociatedPersons().get(0);
                asp.add(ass);
            }
            personInfo.setAssociatedPersons(asp);
            // Exactly one FamilyExpand is always written. aid and personNo come from the kept
            // associated person, or are set to "" when there is none, while idCardNo and authLevel
            // come from the login account and the stored user level.
            List<PersonInfo.FamilyExpand> fas = new ArrayList<>();
            PersonInfo.FamilyExpand fa = new PersonInfo.FamilyExpand();
            fa.setAid(ass != null ? String.valueOf(ass.getId()) : "");
            fa.setIdCardNo(LoginModel.getLoginAccount());
            fa.setPersonNo(ass != null ? ass.getPersonNumber() : "");
            fa.setAuthLevel(LoginModel.readGFUserLevel().toString());
            fas.add(fa);
            personInfo.setFamilyexpand(fas);
        }
        // The token comes from the stored login auth record, apart from PersonInfo; the result is
        // the JSON of a PersonInfoBase holding both token and personInfo.
        String token = LoginModel.readLoginAuthDTO().getToken();
        PersonInfoBase personInfoBase = new PersonInfoBase();
        personInfoBase.setToken(token);
        personInfoBase.setPersonInfo(personInfo);
        return JsonUtil.encode(personInfoBase);
    }

    private void doCommonRequestNet(JSONObject postData) {
        try {
            // Each branch calls getString then equals, so a missing requestMethod throws
            // NullPointerException and lands in the catch; an unknown verb sends nothing and the
            // page gets no reply.
            if (postData.getString("requestMethod").equals(REQUEST_POST)) {//POST请求
                doPost(postData);//发送请求
            } else if (postData.getString("requestMethod").equals(REQUEST_GET)) { //GET请求
                doGet(postData);
            } else if (postData.getString("requestMethod").equals(REQUEST_PUT)) { //PUT请求
                doPut(postData);
            } else if (postData.getString("requestMethod").equals(REQUEST_DELETE)) { //DELETE请求
                doDelete(postData);
            }
        } catch (Exception e) {
            // Dispatch errors close the loading dialog but do not call doHandleBackwardBusiFail,
            // unlike failures inside the verb methods.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    private void doPost(JSONObject postData) {
        try {
            String requestApiUrl = postData.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestApiUrl);
            String[] split1 = requestApiUrl.split("://");
            String apiUrl = "";
            String prefix = "";
            for (int i = 0; i < split1.length; i++) {
                System.out.println("-------------" + split1[i]);
                prefix = split1[0];
                apiUrl = split1[1];
            }

            // The adapter is built from the scheme-less host part, while the request itself gets
            // the full absolute URL rebuilt from prefix, apiUrl and requestUrl.
            ISRestAdapter isRestAdapter = new ISRestAdapter(mContext, apiUrl, RequestNetInterface.class);
            RequestNetInterface requestNetInterface = (RequestNetInterface) isRestAdapter.create();
            // If the adapter yields no service, the method returns and the page gets no reply.
            if (requestNetInterface == null) {
                return;
            }
            // requestHeaders must be a JSON object of string values; requestBody is sent unchanged
            // as UTF-8 JSON text.
            Call<ResponseBody> requestCall = requestNetInterface.requestNetPost(
                    prefix + "://" + apiUrl + postData.getString("requestUrl"),
                    JsonUtil.decode(postData.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() { }),
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.getString("requestBody"))
            );


            // enqueue runs asynchronously. Retrofit passes any HTTP status, 4xx and 5xx included,
            // to onResponse; only transport or processing errors reach onFailure.
            requestCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    doHandleBackwardBusiSuccess(response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(t);
                }
            });
        } catch (Exception e) {
            // Errors thrown while building the request, such as a bad URL or header JSON, give the
            // same failure reply as a network error.
            e.printStackTrace();
            doHandleBackwardBusiFail(e);
        }
    }

    private void doGet(JSONObject postData) {
        try {
            // Unlike the other verbs, the full URL is formed first and reduced to host and port by
            // castAPIUrl, so a URL that java.net.URL rejects fails here with
            // MalformedURLException.
            String apiUrl = postData.getString("requestApiUrl") + postData.getString("requestUrl");
            String castAPIUrl = castAPIUrl(apiUrl);
            ISRestAdapter isRestAdapter = new ISRestAdapter(mContext, castAPIUrl, RequestNetInterface.class);
            RequestNetInterface requestNetInterface = (RequestNetInterface) isRestAdapter.create();
            if (requestNetInterface == null) {
                return;
            }
            // No body is sent; headers come from requestHeaders as for the other verbs.
            requestNetInterface.requestNetGet(apiUrl, JsonUtil.decode(postData.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() { })).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    doHandleBackwardBusiSuccess(response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            doHandleBackwardBusiFail(e);
        }
    }

    private void doDelete(JSONObject postData) {
        try {
            String requestApiUrl = postData.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestApiUrl);
            String api_ipPort = "";
            String protocol = "";
            String[] split = requestApiUrl.split("://");
            for (int i = 0; i < split.length; i++) {
                System.out.println("-------------" + split[i]);
                protocol = split[0];
                api_ipPort = split[1];
            }
            ISRestAdapter isRestAdapter = new ISRestAdapter(mContext, api_ipPort, RequestNetInterface.class);

            RequestNetInterface requestNetInterface = (RequestNetInterface) isRestAdapter.create();
            if (requestNetInterface == null) {
                return;
            }
            // DELETE carries headers but no request body.
            Call<ResponseBody> requestCall = requestNetInterface.requestNetDelete(
                    protocol + "://" + api_ipPort + postData.getString("requestUrl"),
                    JsonUtil.decode(postData.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() { })
            );
            requestCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    doHandleBackwardBusiSuccess(response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            doHandleBackwardBusiFail(e);
        }
    }

    private void doPut(JSONObject postData) {
        try {
            String requestApiUrl = postData.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestApiUrl);
            String api_ipPort = "";
            String protocol = "";
            // Split as in doPost and doDelete; this request also carries requestBody as UTF-8
            // JSON.
            String[] split = requestApiUrl.split("://");
            for (int i = 0; i < split.length; i++) {
                System.out.println("-------------" + split[i]);
                protocol = split[0];
                api_ipPort = split[1];
            }
            ISRestAdapter isRestAdapter = new ISRestAdapter(mContext, api_ipPort, RequestNetInterface.class);

            RequestNetInterface requestNetInterface = (RequestNetInterface) isRestAdapter.create();
            if (requestNetInterface == null) {
                return;
            }
            Call<ResponseBody> requestCall = requestNetInterface.requestNetPut(
                    protocol + "://" + api_ipPort + postData.getString("requestUrl"),
                    JsonUtil.decode(postData.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() { }),
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.getString("requestBody"))
            );
            requestCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    doHandleBackwardBusiSuccess(response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            doHandleBackwardBusiFail(e);
        }
    }


    private String castAPIUrl(String apiUrl) throws MalformedURLException {
        URL url = new URL(apiUrl);
        return url.getHost() + ":" + ((url.getPort() != -1) ? url.getPort() : url.getDefaultPort());
    }

    /**
     * 构建header
     *
     * @param headers
     * @return
     */
    private String buildHeaderJsonStr(Headers headers) {
        // Header names map to their values; for a repeated header name, put replaces the earlier
        // value, so only the last one is kept.
        JSONObject headerJsonObject = new JSONObject();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            try {
                headerJsonObject.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return headerJsonObject.toString();
    }

    private void doHandleBackwardBusiSuccess(Response<ResponseBody> response) {

        try {
            // The status carries the real HTTP code, error codes included, with a fixed message.
            // Its JSON comes from StatusObjDTO.toString, which must therefore produce JSON text.
            StatusObjDTO statusObjDTO = new StatusObjDTO();
            statusObjDTO.setCode(response.code());
            statusObjDTO.setErrormsg("操作失败");
            String header = buildHeaderJsonStr(response.headers());
            String res = "{}";
            // A successful body is read as bytes and an error body as a string; with neither, "{}"
            // is used. Reading consumes the stream, so each body can be read only once.
            if (response.body() != null) {
                res = new String(response.body().bytes());
            } else if (response.errorBody() != null) {
                res = response.errorBody().string();
            }
            JSONObject statusObjDTOJson = new JSONObject();
            JSONObject resDTOJson = new JSONObject();
            JSONObject headerDTOJson = new JSONObject();

            JSONObject statusObject = JSONObject.parseObject(statusObjDTO.toString());
            //既不是JSON对象也不是JSON数组时，按原字符串返回
            Object resObj = res;
            // Body text becomes a JSON object if it parses as one, else a JSON array, else it
            // stays the raw string.
            try {
                resObj = JSONObject.parseObject(res);
            } catch (Exception e) {
                try {
                    resObj = JSONArray.parseArray(res);
                } catch (Exception e1) {
                }
            }
            // The header JSON built above is parsed again so that it nests as an object, not a
            // string.
            JSONObject headerObject = JSONObject.parseObject(header);
            // Each part is wrapped in its own one-key object: statusObject, responseBody and
            // responseHeaders.
            statusObjDTOJson.put("statusObject", statusObject);
            resDTOJson.put("responseBody", resObj);
            headerDTOJson.put("responseHeaders", headerObject);
            // Each of the three JSON texts is escaped by jsQuoted, and the pieces are joined with
            // "','", so the page receives three single-quoted string arguments: status, body and
            // headers.
            String waitCallObjStr = jsQuoted(statusObjDTOJson.toString()) + "','" + jsQuoted(resDTOJson.toString()) + "','" + jsQuoted(headerDTOJson.toString());

            String statusStr = "javascript:J2J.onRequestNetSuccessed('" + waitCallObjStr + "')";

            // Exceptions while building the reply are only printed, so the page then gets no
            // callback.
            myWebView.loadUrl(statusStr);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 放进单引号JS字符串的文本：转义反斜杠和单引号
     */
    private String jsQuoted(String text) {
        // Backslashes are doubled before quotes are escaped; in the reverse order, the backslash
        // added before each quote would itself be doubled. Example: it's becomes it\'s and a\b
        // becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void doHandleBackwardBusiFail(Throwable t) {
        try {
            StatusObjDTO statusObjDTO = new StatusObjDTO();
            // Every failure reports code 999 with an empty body and empty headers, through the
            // same J2J.onRequestNetSuccessed function as success, so the page tells them apart by
            // the code. The Throwable is not passed on.
            statusObjDTO.setCode(999);
            statusObjDTO.setErrormsg("操作失败");
            JSONObject statusObjDTOJson = new JSONObject();
            JSONObject resDTOJson = new JSONObject();
            JSONObject headerDTOJson = new JSONObject();

            JSONObject statusObject = JSONObject.parseObject(statusObjDTO.toString());
            Object resObj = JSONObject.parseObject("{}");
            JSONObject headerObject = JSONObject.parseObject("{}");
            statusObjDTOJson.put("statusObject", statusObject);
            resDTOJson.put("responseBody", resObj);
            headerDTOJson.put("responseHeaders", headerObject);

            // Same three-argument layout as the success reply, built from fixed content.
            String waitCallObjStr = statusObjDTOJson.toString() + "','" + resDTOJson.toString() + "','" + headerDTOJson.toString();

            String statusStr = "javascript:J2J.onRequestNetSuccessed('" + waitCallObjStr + "')";
            myWebView.loadUrl(statusStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startIcbcPay(JSONObject jb){    //标识网上支付交易
        // clientType goes to the payment agent rather than into PayReq; the other four fields are
        // copied into PayReq unchanged.
        String clientType =  jb.getString("clientType");
        String interfaceName =  jb.getString("interfaceName");
        String interfaceVersion =  jb.getString("interfaceVersion");
        String tranData =  jb.getString("tranData");                     //待加密传输报文
        String merSignMsg = jb.getString("merSignMsg");                  //B2C商户签名数BASE64字符串
        String merCert =  jb.getString("merCert");                       //B2C商户公钥
        PayReq payReq = new PayReq();
        payReq.setInterfaceName(interfaceName);
        payReq.setInterfaceVersion(interfaceVersion);
        payReq.setTranData(tranData);                                      //待加密传输报文
        payReq.setMerSignMsg(merSignMsg);                                  //B2C商户签名数BASE64字符串
        payReq.setMerCert(merCert);
        // mContext must be an Activity; otherwise the cast throws, and the H5CallNative catch
        // swallows it with no reply.
        PayManager.startPay(null, null, new Icbc2PayJ2CAgent((Activity)mContext, clientType, payReq) {
            @Override
            public void onPaySuccess(String orderNo) {                            //支付成功回调
                // Every outcome replies through J2J.H5CallNativeSuccess with transcode, payresult
                // and paymsg; payresult is success, error or cancel.
                JSONObject resp = new JSONObject();
                resp.put("transcode","371300_1");
                resp.put("payresult","success");
                resp.put("paymsg", orderNo);
                myWebView.loadUrl("javascript:J2J.H5CallNativeSuccess('" +resp.toJSONString()+ "')");
            }

            @Override
            public void onPayError(String errDesc) {                            //支付失败回调
                JSONObject resp = new JSONObject();

                resp.put("transcode","371300_1");
                resp.put("payresult","error");
                resp.put("paymsg", errDesc);
                myWebView.loadUrl("javascript:J2J.H5CallNativeSuccess('" +resp.toJSONString()+ "')");
            }

            @Override
            public void onPayToConfirm(String orderNo) {
                // Awaiting confirmation is reported to the page exactly like a success, with the
                // order number as paymsg.
                JSONObject resp = new JSONObject();
                resp.put("transcode","371300_1");
                resp.put("payresult","success");
                resp.put("paymsg", orderNo);
                myWebView.loadUrl("javascript:J2J.H5CallNativeSuccess('" +resp.toJSONString()+ "')");
            }

            @Override
            public void onPayCancel(String orderNo) {
                // Cancellation reports payresult cancel, with the order number as paymsg.
                JSONObject resp = new JSONObject();
                resp.put("transcode","371300_1");
                resp.put("payresult","cancel");
                resp.put("paymsg", orderNo);
                myWebView.loadUrl("javascript:J2J.H5CallNativeSuccess('" +resp.toJSONString()+ "')");
            }
        });

    }
}
