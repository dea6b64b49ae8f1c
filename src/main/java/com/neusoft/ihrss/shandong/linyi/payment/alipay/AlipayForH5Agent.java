/*
 * Runs an Alipay payment for an order string the caller already holds, with no server request and
 * no loading dialog. The string given to the constructor is passed to PayTask.payV2 on a new
 * thread whenever getParamsAndPay is called. The result map comes back through alipayHandler on
 * the constructing thread, where resultStatus is mapped to the four abstract callbacks as in
 * AlipayAgent. The context must be an AppSiWebViewActivity, since PayTask is built from it by
 * cast.
 */
package com.neusoft.ihrss.shandong.linyi.payment.alipay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.PayResult;
import com.neusoft.ihrss.shandong.linyi.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.ihrss.shandong.linyi.payment.utils.PayAgent;

import java.util.Map;

/**
 * H5支付宝支付代理
 */
public abstract class AlipayForH5Agent extends PayAgent {
    // 支付标识
    private static final int SDK_PAY_FLAG = 1;
    // 上下文
    private Context     context;

    /**
     * Fixed for the agent's lifetime; every call to getParamsAndPay pays this same string.
     */
    private String       payInfo;

    //支付handler
    private Handler alipayHandler;


    public AlipayForH5Agent(Context context,String payInfo) {
        this.context = context;
        this.payInfo = payInfo;
        // The handler is created here on the constructing thread's Looper, so the agent must be
        // constructed on a thread that has one, such as the main thread.
        initHandler();
    }

    @Override
    public void getParamsAndPay(String orderId, OrderType orderType) {
        // orderId and orderType are ignored; only the payInfo given to the constructor is used.
        payByAlipay(payInfo);
    }

    /**
     * 调起支付宝支付
     *
     * @param alipayParams 支付宝订单信息
     */
    private void payByAlipay(String alipayParams) {

        final String payInfo = alipayParams;

        // The cast of context to AppSiWebViewActivity happens inside the worker thread, so a
        // mismatched context fails there rather than at construction.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((AppSiWebViewActivity) context);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);

                // The result map travels back tagged SDK_PAY_FLAG so that handleMessage can pick
                // it out.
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
        alipayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // The cast holds because payRunnable is the only sender of SDK_PAY_FLAG
                        // messages to this private handler.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultInfo = payResult.getResult();
                        // 9000 goes to onPaySuccess, 8000 to onPayToConfirm and 6001 to
                        // onPayCancel. Anything else, null included, goes to onPayError with fixed
                        // text.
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
     * Unlike AlipayAgent, every callback here is reached only from handleMessage, on the handler's
     * thread.
     */
    @Override
    public abstract void onPaySuccess(String resultInfo);

    @Override
    public abstract void onPayError(String errorInfo);

    @Override
    public abstract void onPayCancel(String resultInfo);

    @Override
    public abstract void onPayToConfirm(String resultInfo);

}
