/*
 * Runs an Alipay payment set up by the server, then tells the server about the success with a
 * limited number of retries. getParamsAndPay posts a JnPayRequest holding the order id, order type
 * and device IP. It passes the returned order info to payByAlipay, which runs the Alipay SDK on a
 * worker thread and posts the result map to alipayHandler. The handler turns the result status
 * into callbacks. On "9000" it resets retryTime and queues APP_PAY_CALLBACK, which leads to
 * regPaySuccess and the server endpoint chosen by orderType. orderId, orderType, retryTime and the
 * loading dialog are shared by these steps, so a successful getParamsAndPay must come before the
 * handler gets a result.
 */
package com.neusoft.ihrss.shandong.linyi.payment.jrcb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.PayResult;
import com.neusoft.ihrss.shandong.linyi.payment.jrcb.data.JNBankAlipayPayResponse;
import com.neusoft.ihrss.shandong.linyi.payment.jrcb.data.JnPayRequest;
import com.neusoft.ihrss.shandong.linyi.payment.medicare.PayOnlineActivity;
import com.neusoft.ihrss.shandong.linyi.payment.medicare.PayThirdActivity;
import com.neusoft.ihrss.shandong.linyi.payment.utils.PayAgent;

import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public abstract class JnAlipayAgent extends PayAgent {

    /**
     * Message codes for alipayHandler: SDK_PAY_FLAG carries the SDK result map, and
     * APP_PAY_CALLBACK carries the result string to report to the server.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int APP_PAY_CALLBACK = 99;

    private DrugLoadingDialog loadingDialog;
    private Context context;

    private Handler alipayHandler;
    private OrderType orderType;
    private String orderId;
    private String uid;
    /**
     * Limit on server notifications. It is reset to 3 on each "9000" result and lowered once per
     * APP_PAY_CALLBACK handled, so one payment makes at most three notification calls.
     */
    private int retryTime = 3;

    /**
     * initHandler builds a Handler with the no-argument constructor, which binds it to the current
     * thread's Looper, so the agent must be built on a thread that has one, such as the main
     * thread.
     */
    public JnAlipayAgent(Context context, String uid) {
        this.context = context;
        this.uid = uid;
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
        initHandler();
    }

    @Override
    public void getParamsAndPay(final String orderId, final OrderType orderType) {
        final FetchJnAli fetchThirdPayment =
                new NRestAdapter<FetchJnAli>(context, HttpHelper.loadBaseHttpUrl(context), FetchJnAli.class)
                .setCookie(new PersistentCookieStore(context))
                .create();
        if (fetchThirdPayment == null) {
            return;
        }
        // The dialog is shown only if it is hidden, so repeated calls do not stack it; each
        // callback below hides it again.
        if(loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        JnPayRequest request = new JnPayRequest();
        request.setOrderId(orderId);
        request.setOrderType(orderType);
        // The device IP is sent along with the order id and type in the request body.
        request.setIp(IpAddressUtil.getIpAddress(context));
        fetchThirdPayment.getAlipayParams(request, new NCallback<JNBankAlipayPayResponse>(context, new TypeReference<JNBankAlipayPayResponse>() {
        }) {
            @Override
            public void onSuccess(final int statusCode, final List<Header> headers, final JNBankAlipayPayResponse result) {
                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                if (result != null) {
                    // orderId and orderType are stored only after the server has answered.
                    // regPaySuccess and verifyResult read these fields, so they refer to the most
                    // recent successful fetch.
                    JnAlipayAgent.this.orderId = orderId;
                    JnAlipayAgent.this.orderType = orderType;
                    // Only the app order info string from the response is used to start Alipay.
                    payByAlipay(result.getAppOrderInfo());
                }
            }

            @Override
            public void onFailure(final int arg0, final List<Header> arg1, int errorCode, final String msg, final Throwable arg4) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(JnAlipayAgent.class.getSimpleName(), msg);
                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                onPayError(msg);
            }
        });
    }

    private void payByAlipay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The cast requires the context given at construction to be a PayThirdActivity;
                // any other Context throws ClassCastException on this worker thread.
                PayTask alipay = new PayTask((PayThirdActivity) context);
                // payV2 blocks until the Alipay flow ends, which is why the work runs on a new
                // thread instead of the handler's thread.
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage hands the result map back to the thread that owns alipayHandler,
                // where the callbacks run.
                alipayHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        alipayHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    // Each handled message uses up one attempt. Once retryTime reaches 0, a queued
                    // message is dropped without any callback, but the caller that queued it has
                    // already checked retryTime.
                    case APP_PAY_CALLBACK:
                        if (retryTime > 0) {
                            retryTime--;
                            String resultInfo = (String) msg.obj;
                            regPaySuccess(resultInfo);
                        }
                        break;
                    case SDK_PAY_FLAG: {
                        // msg.obj is the Map returned by payV2, packed in payByAlipay under
                        // SDK_PAY_FLAG.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // "9000" is the only status that leads to a server notification; the
                        // subclass hears about success only after regPaySuccess finishes.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            retryTime = 3;
                            // 通知服务器支付成功
                            Message message = Message.obtain();
                            message.what = APP_PAY_CALLBACK;
                            message.obj = resultInfo;
                            // The notification goes through the handler instead of calling
                            // regPaySuccess directly, so first attempts and retries take the same
                            // path and count against the same limit.
                            alipayHandler.sendMessage(message);
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                onPayToConfirm(resultInfo);
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                onPayCancel(resultInfo);
                            } else {
                                // Every other status, including a missing one, ends in onPayError
                                // with this fixed text instead of resultInfo.
                                onPayError("户主动取消支付或系统返回的错误");
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Picks the notification endpoint by orderType: recipe uses balSuccessCallback, register uses
     * regSuccessCallback and medicineScan uses qrSuccessCallback, each sent with uid. For any
     * other orderType no notification call is made. Only a body equal to "OK" reports success at
     * once. Any other body, or a failed request, queues APP_PAY_CALLBACK again while retryTime is
     * above 0; after that it reports onPaySuccess anyway.
     */
    private void regPaySuccess(final String resultInfo) {
        final PayOnlineActivity.FetchInfo info =
                new NRestAdapter<PayOnlineActivity.FetchInfo>(context, HttpHelper.loadBaseHttpUrl(context), PayOnlineActivity.FetchInfo.class)
                .setTimeout(10 * 60)
                .setCookie(new PersistentCookieStore(context))
                .create();
        if (info == null) {
            return;
        }
        if(loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        if (orderType == OrderType.recipe) {
            info.balSuccessCallback(uid, new NCallback<String>(context, new TypeReference<String>() {
            }) {
                @Override
                public void onSuccess(final int statusCode, final List<Header> headers, final String response) {
                    if(loadingDialog != null && loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                    if ("OK".equals(response)) {
                        onPaySuccess(resultInfo);
                    } else {
                        // Trace: the first attempt leaves retryTime at 2, so a non-OK reply queues
                        // a retry. The handler lowers it to 1 and calls again, then to 0 on the
                        // third call. A third non-OK reply lands in the else branch and reports
                        // success.
                        if (retryTime > 0) {
                            // 重试通知服务器
                            Message message = Message.obtain();
                            message.what = APP_PAY_CALLBACK;
                            message.obj = resultInfo;
                            alipayHandler.sendMessage(message);
                        } else {
                            onPaySuccess(resultInfo);
                        }
                    }
                }

                @Override
                public void onFailure(final int arg0, final List<Header> arg1, final int errorCode, final String msg, final Throwable arg4) {
                    LogUtil.e(JnAlipayAgent.class.getSimpleName(), msg);
                    if(loadingDialog != null && loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                    // A failed request follows the same retry rule as a non-OK reply, so a run of
                    // network errors also ends in onPaySuccess after three calls.
                    if (retryTime > 0) {
                        Message message = Message.obtain();
                        message.what = APP_PAY_CALLBACK;
                        message.obj = resultInfo;
                        alipayHandler.sendMessage(message);
                    } else {
                        onPaySuccess(resultInfo);
                    }
                }
            });
        } else if (orderType == OrderType.register) {
            // The same reply and retry handling as the recipe branch, sent to the register
            // endpoint.
            info.regSuccessCallback(uid, new NCallback<String>(context, new TypeReference<String>() {
            }) {
                @Override
                public void onSuccess(final int statusCode, final List<Header> headers, final String response) {
                    if(loadingDialog != null && loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                    if ("OK".equals(response)) {
                        onPaySuccess(resultInfo);
                    } else {
                        if (retryTime > 0) {
                            // 重试通知服务器
                            Message message = Message.obtain();
                            message.what = APP_PAY_CALLBACK;
                            message.obj = resultInfo;
                            alipayHandler.sendMessage(message);
                        } else {
                            onPaySuccess(resultInfo);
                        }
                    }
                }

                @Override
                public void onFailure(final int arg0, final List<Header> arg1, int errorCode, final String msg, final Throwable arg4) {
                    LogUtil.e(JnAlipayAgent.class.getSimpleName(), msg);
                    if(loadingDialog != null && loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                    if (retryTime > 0) {
                        Message message = Message.obtain();
                        message.what = APP_PAY_CALLBACK;
                        message.obj = resultInfo;
                        alipayHandler.sendMessage(message);
                    } else {
                        onPaySuccess(resultInfo);
                    }
                }
            });
        } else if (orderType == OrderType.medicineScan) {
            // The same reply and retry handling as the recipe branch, sent to the scan-payment
            // endpoint.
            info.qrSuccessCallback(uid, new NCallback<String>(context, new TypeReference<String>() {
            }) {
                @Override
                public void onSuccess(final int statusCode, final List<Header> headers, final String response) {
                    if(loadingDialog != null && loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                    if ("OK".equals(response)) {
                        onPaySuccess(resultInfo);
                    } else {
                        if (retryTime > 0) {
                            // 重试通知服务器
                            Message message = Message.obtain();
                            message.what = APP_PAY_CALLBACK;
                            message.obj = resultInfo;
                            alipayHandler.sendMessage(message);
                        } else {
                            onPaySuccess(resultInfo);
                        }
                    }
                }

                @Override
                public void onFailure(final int arg0, final List<Header> arg1, int errorCode, final String msg, final Throwable arg4) {
                    LogUtil.e(JnAlipayAgent.class.getSimpleName(), msg);
                    if(loadingDialog != null && loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                    if (retryTime > 0) {
                        Message message = Message.obtain();
                        message.what = APP_PAY_CALLBACK;
                        message.obj = resultInfo;
                        alipayHandler.sendMessage(message);
                    } else {
                        onPaySuccess(resultInfo);
                    }
                }
            });
        }
    }

    /**
     * Asks the server for the payment result of the stored orderId. A body equal to "OK" reports
     * success, any other body gives no callback, and a failed request reports onPayError.
     */
    private void verifyResult(final String resultInfo) {
        final FetchJnAli fetchJnAli =
                new NRestAdapter<FetchJnAli>(context, HttpHelper.loadBaseHttpUrl(context), FetchJnAli.class)
                .setCookie(new PersistentCookieStore(context))
                .create();
        if (fetchJnAli == null) {
            return;
        }
        if(loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        // orderId is the field set when the params fetch succeeded; before that it is null.
        fetchJnAli.verifyResult(orderId, new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(final int statusCode, final List<Header> headers, final String response) {
                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                if ("OK".equals(response)) {
                    onPaySuccess(resultInfo);
                }
            }

            @Override
            public void onFailure(final int arg0, final List<Header> arg1, final int errorCode, final String msg, final Throwable arg4) {
                LogUtil.e(JnAlipayAgent.class.getSimpleName(), msg);
                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                onPayError(msg);
            }
        });
    }

    public interface FetchJnAli {
        /**
         * The request body is the JnPayRequest built in getParamsAndPay, and the reply must
         * deserialise into JNBankAlipayPayResponse.
         */
        @POST("/jnbank/alipay/v1.0/pay.do")
        void getAlipayParams(@Body JnPayRequest request, NCallback<JNBankAlipayPayResponse> callback);

        /**
         * The order id is placed in the URL path; the reply is read as a plain String and compared
         * with "OK".
         */
        @POST("/jnbank/queryPayResult/{orderId}.do")
        void verifyResult(@Path("orderId") String orderId, NCallback<String> callback);
    }

    /**
     * The success callback receives Alipay's result string, either after the server replied "OK"
     * or after all notification attempts were used up.
     */
    @Override
    public abstract void onPaySuccess(String resultInfo);

    @Override
    public abstract void onPayCancel(String resultInfo);

    @Override
    public abstract void onPayToConfirm(String resultInfo);

    @Override
    public abstract void onPayError(String resultInfo);
}
