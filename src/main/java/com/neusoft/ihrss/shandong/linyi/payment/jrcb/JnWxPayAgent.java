/*
 * Fetches bank-issued WeChat payment parameters for one order and passes them to the WeChat SDK to
 * open payment. getParamsAndPay stores the order id and type, then starts a task that copies them.
 * The task builds a request with the device IP in the background. Back on the main thread it posts
 * the request to the bank's pay endpoint, with a cookie store attached, while a loading dialog
 * shows. A non-null success response goes to pay, which fills a PayReq from its fields and sends
 * it; a failure hides the dialog and calls onPayError, the only result callback invoked in this
 * class.
 */
package com.neusoft.ihrss.shandong.linyi.payment.jrcb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.IpAddressUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;
import com.neusoft.ihrss.shandong.linyi.payment.jrcb.data.JNBankWxPayResponse;
import com.neusoft.ihrss.shandong.linyi.payment.jrcb.data.JnPayRequest;
import com.neusoft.ihrss.shandong.linyi.payment.utils.PayAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

public abstract class JnWxPayAgent extends PayAgent {

    private Context context;

    /**
     * Replaced on every pay call; it holds only the last created API instance.
     */
    private IWXAPI api;

    /**
     * Created once in the constructor and shared by all requests; the isShow checks keep
     * overlapping requests from showing it twice or hiding it when already hidden.
     */
    private DrugLoadingDialog loadingDialog;

    /**
     * 支付的类型（挂号 缴费）
     */
    private OrderType orderType;

    /**
     * 订单id
     */
    private String orderId;

    /**
     * Retrofit interface whose callback form makes the call asynchronous, with the outcome
     * reported through NCallback's onSuccess or onFailure.
     */
    public interface FetchJnWx {

        @POST("/jnbank/wechat/v1.0/pay.do")
        void getParams(@Body JnPayRequest request, NCallback<JNBankWxPayResponse> cb);
    }

    public JnWxPayAgent (Context context) {
        this.context = context;
        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    /**
     * 获取支付必要参数并且开启支付
     *
     * @param orderId 订单id
     */
    @Override
    public void getParamsAndPay(String orderId, OrderType orderType) {
        JnWxPayAgent.this.orderId = orderId;
        JnWxPayAgent.this.orderType = orderType;

        // A new task runs on every call. It keeps the orderId and orderType of its own call, so a
        // second call does not change the order that an earlier task asks to pay.
        new paramAsyncTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class paramAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Initialised when the task object is constructed, on the calling thread, so it captures
         * the values set just before execute.
         */
        private final String orderId = JnWxPayAgent.this.orderId;

        private final OrderType orderType = JnWxPayAgent.this.orderType;

        private JnPayRequest request;

        /**
         * Runs off the main thread so the IP lookup does not block the UI; request is only read in
         * onPostExecute, after this has returned.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // 构建支付相关参数
            request = new JnPayRequest();
            request.setOrderId(orderId);
            request.setOrderType(orderType);
            request.setIp(IpAddressUtil.getIpAddress(context));

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The adapter and cookie store are built anew for each request, against the base URL
            // loaded from context.
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            FetchJnWx fetchJnWx = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context),
                    FetchJnWx.class).setCookie(cookieStore).create();

            // If create yields null, nothing is sent, the dialog never appears and no callback
            // runs, so the caller gets no onPayError either.
            if (fetchJnWx == null) {
                return;
            }
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
            fetchJnWx.getParams(request, new NCallback<JNBankWxPayResponse>(context, new TypeReference<JNBankWxPayResponse>() {}) {

                @Override
                public void onSuccess(int code, List<Header> header, JNBankWxPayResponse response) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // A null body on success only hides the dialog and ends without calling any
                    // result callback.
                    if (response != null) {
                        JnWxPayAgent.this.pay(response);
                    }
                }

                @Override
                public void onFailure(int code, List<Header> header, int errorCode, String errorMessage, Throwable t) {
                    // Only error codes from -9 to 9 with a non-empty message are toasted; for
                    // example errorCode 500 is logged and passed to onPayError with no toast.
                    if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    }
                    LogUtil.e(JnWxPayAgent.class.getSimpleName(), errorMessage);

                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    onPayError(errorMessage);
                }
            });
        }
    }

    /**
     * 设置微信支付参数并且开启支付
     *
     * @param response 网络返回的支付参数
     */
    private void pay(JNBankWxPayResponse response) {
        // Registers with the app id from the response before sending, so every payment uses the
        // app id the bank returned.
        api = WXAPIFactory.createWXAPI(context, null);
        // 注册应用后向微信发起支付请求
        if (api != null) {
            api.registerApp(response.getAppid());

            PayReq req = new PayReq();
            req.appId = response.getAppid();
            req.partnerId = response.getPartnerid();
            req.prepayId = response.getPrepayid();
            // The response's ext field fills the request's package value.
            req.packageValue = response.getExt();
            req.nonceStr = response.getNoncestr();
            req.timeStamp = response.getTimestamp();
            req.sign = response.getAppSign();
            api.sendReq(req);
        }
    }

    /**
     * 支付完成后成功的回调
     */
    public abstract void onPaySuccess(String msg);

    /**
     * 支付过程中发生异常后的回调
     */
    public abstract void onPayError(String msg);

    /**
     * 用户取消支付之后的回调
     */
    public abstract void onPayCancel(String msg);

    /**
     * 微信支付消息回调
     */
    public abstract void onPayToConfirm(String msg);
}
