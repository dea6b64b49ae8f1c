/*
 * Abstract base for online payment screens, with a nested Retrofit 1 interface that reports a
 * successful payment to the server. Each of its three calls puts the order id in the path and
 * passes the server's string reply to its callback.
 */
package com.neusoft.ihrss.shandong.linyi.payment.medicare;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 在线支付界面的基类，及支付成功后通知服务器的接口
 */
public abstract class PayOnlineActivity extends SiActivity {

    public interface FetchInfo {

        // 挂号支付成功
        @POST("/pay/v1.0/regSuccess/{id}.do")
        void regSuccessCallback(@Path("id") String id, NCallback<String> callback);

        // 处方缴费支付成功
        @POST("/pay/v1.0/balSuccess/{id}.do")
        void balSuccessCallback(@Path("id") String id, NCallback<String> callback);

        // 扫码购药支付成功
        @POST("/pay/v1.0/qrSuccess/{id}.do")
        void qrSuccessCallback(@Path("id") String id, NCallback<String> callback);
    }
}
