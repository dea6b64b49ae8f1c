/*
 * Runs an Alipay payment for one order in two stages and reports the outcome through four abstract
 * callbacks that a subclass fills in. getParamsAndPay posts the order type and id to the server
 * and shows a loading dialog while it waits. On a non-empty reply it hands the returned string to
 * payByAlipay. payByAlipay runs the blocking PayTask.payV2 on a new thread and posts the result
 * map to alipayHandler. That handler was built in the constructor, so it runs on the constructing
 * thread's Looper, and its handleMessage maps resultStatus to onPaySuccess, onPayToConfirm,
 * onPayCancel or onPayError.
 */
package com.neusoft.ihrss.shandong.linyi.payment.alipay;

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
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.PayResult;
import com.neusoft.ihrss.shandong.linyi.payment.medicare.PayThirdActivity;
import com.neusoft.ihrss.shandong.linyi.payment.utils.PayAgent;

import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 支付宝支付代理
 */
public abstract class AlipayAgent extends PayAgent {
    // 支付标识
    private static final int SDK_PAY_FLAG = 1;
    // 上下文
    private Context     context;
    // 加载数据提示框
    private DrugLoadingDialog loadingDialog;
    /**
     * Set by initHandler in the constructor; the payment thread relies on it being non-null before
     * any payment starts.
     */
    private Handler           alipayHandler;


    public AlipayAgent(Context context) {
        this.context = context;
        // One dialog per agent, reused for every request made through it.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);

        // Must run in the constructor, on a thread that has a Looper, such as the main thread,
        // because the no-argument Handler binds to the current thread's Looper.
        initHandler();
    }

    @Override
    public void getParamsAndPay(String orderId, OrderType orderType) {
        // The cookie store is attached to the adapter so that the request carries the stored
        // cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);

        String mXRestServerUrl = HttpHelper.loadBaseHttpUrl(context);
        FetchAlipay fetchAlipay = new NRestAdapter<FetchAlipay>(context, mXRestServerUrl, FetchAlipay.class)
                .setCookie(cookieStore).create();

        // If the adapter cannot be created, the method returns before the dialog is shown and no
        // callback fires, so the subclass is never told.
        if (fetchAlipay == null) {
            return;
        }

        // 显示加载数据提示框
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // orderType and orderId fill the two path segments of the FetchAlipay POST declared at the
        // bottom of this class.
        fetchAlipay.getAlipayParams(orderType, orderId,new NCallback<String>(context, new TypeReference<String>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String alipayParams) {
                // 关闭加载数据提示框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    // The dialog is hidden before dispatching, so it is not left on screen while
                    // the Alipay UI opens or the error callback runs.
                    loadingDialog.hideLoading();
                }
                // StrUtil.isNotEmpty screens out a null or empty reply, which goes to onPayError
                // carrying that same null or empty text.
                if (StrUtil.isNotEmpty(alipayParams)) {
                    payByAlipay(alipayParams);
                } else {
                    onPayError(alipayParams);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable exception) {
                // A message is toasted only for error codes from -9 to 9 that come with a
                // non-empty message. For example, code 3 shows a toast, while 10 or -10 is only
                // logged. Every failure still reaches onPayError.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(AlipayAgent.this.context, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(AlipayAgent.class, msg);

                // 关闭加载数据提示框
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                onPayError(msg);
            }
        });
    }

    /**
     * 调起支付宝支付
     *
     * @param alipayParams 支付宝订单信息
     */
    private void payByAlipay(String alipayParams) {

        final String payInfo = alipayParams;

        // The runnable casts context to PayThirdActivity to build PayTask. An agent built from any
        // other context type therefore fails with a ClassCastException on the worker thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((PayThirdActivity) context);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);

                // payV2 blocks until the Alipay flow returns. Its result map travels back in a
                // Message tagged SDK_PAY_FLAG.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // An anonymous Handler subclass; the lint warning about it holding the outer agent is
        // suppressed on this method.
        alipayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // The unchecked cast holds because payRunnable is the only sender of
                        // SDK_PAY_FLAG messages to this private handler, and it always sends the
                        // payV2 map.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultInfo = payResult.getResult();
                        // The status is compared with TextUtils.equals, which accepts null. A
                        // missing status, or any code other than 9000, 8000 or 6001 (for example
                        // 4000), falls through to onPayError.
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            onPaySuccess(resultInfo);
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                onPayToConfirm(resultInfo);
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                onPayCancel(resultInfo);
                            } else {
                                // The fixed text replaces resultInfo, so on this branch the error
                                // callback never sees Alipay's own result string.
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
     * onPaySuccess, onPayToConfirm and onPayCancel are called only from handleMessage. onPayError
     * is also called from both NCallback branches in getParamsAndPay.
     */
    @Override
    public abstract void onPaySuccess(String resultInfo);

    @Override
    public abstract void onPayError(String errorInfo);

    @Override
    public abstract void onPayCancel(String resultInfo);

    @Override
    public abstract void onPayToConfirm(String resultInfo);

    //支付宝支付
    public interface FetchAlipay {

        //获取支付宝支付订单信息
        @POST("/alipay/getAlipayPayReq/{orderType}/{orderId}.do")
        void getAlipayParams(@Path("orderType") OrderType orderType, @Path("orderId") String orderId, NCallback<String> callback);

    }

}
