/*
 * Fetches a signed PayReq from the server for one order and hands it to pay, reporting failures
 * through the PayAgent callbacks. getParamsAndPay builds a REST client with a cookie store and
 * POSTs to the FetchIcbc path filled with orderType and orderId. A non-null body goes to pay. A
 * failure shows a toast for small error codes, logs the message and calls onPayError. The four
 * result callbacks stay abstract so each screen decides how to react.
 */
package com.neusoft.ihrss.shandong.linyi.payment.icbc;

import android.content.Context;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.icbc.paysdk.model.PayReq;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;
import com.neusoft.ihrss.shandong.linyi.payment.utils.PayAgent;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public abstract class IcbcPayAgent extends PayAgent {

	private Context context;
	public IcbcPayAgent(Context context){
		this.context = context;
	}
	
	@Override
	public void getParamsAndPay(String orderId, OrderType orderType) {
		final PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		FetchIcbc fetchPreOrder = new NRestAdapter<FetchIcbc>(context, HttpHelper.loadBaseHttpUrl(context), FetchIcbc.class).setCookie(cookieStore).create();
		// If no client can be created the method returns quietly, and none of the result callbacks
		// is called.
		if(fetchPreOrder == null){
			return;
		}
		fetchPreOrder.getParams(orderType, orderId, new NCallback<PayReq>(context, new TypeReference<PayReq>() {}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, PayReq payReq) {
				// A null body is dropped with no callback, so the caller gets no success and no
				// error.
				if(payReq != null){
					pay(payReq);
				}
			}

			@Override
			public void onFailure(int arg0, List<Header> arg1, int errorCode, String msg, Throwable arg4){
				// Only codes from -9 to 9 show the server's message to the user. For example,
				// errorCode 3 with a non-empty msg shows a toast, while errorCode 500 is only
				// logged and passed on.
				if(errorCode >-10 && errorCode <10){
					if(StrUtil.isNotEmpty(msg)){
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(IcbcPayAgent.class, msg);
				// onPayError is called for every failure, whether or not a toast was shown.
				onPayError(msg);
			}
		});
	}
	
	private void pay(PayReq sendPayReq){
	}
	
	/**
	 * Retrofit fills {orderType} from the string form of the enum value and {orderId} from the raw
	 * id.
	 */
	public interface FetchIcbc{
		@POST("/icbc/getPayReq/{orderType}/{orderId}.do")
		public void getParams(@Path("orderType")OrderType orderType, @Path("orderId")String orderId, NCallback<PayReq> callback);
	}
	
	// 支付结果回调

	@Override
	public abstract void onPaySuccess(String msg);
	
	@Override
	public abstract void onPayCancel(String msg);
	
	@Override
	public abstract void onPayToConfirm(String msg);
	
	@Override
	public abstract void onPayError(String msg);
	
}
