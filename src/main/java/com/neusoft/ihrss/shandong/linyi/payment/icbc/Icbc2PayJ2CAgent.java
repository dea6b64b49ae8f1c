/*
 * Starts an ICBC SDK payment from a PayReq given at construction, without asking the server for
 * anything. getParamsAndPay ignores its order id and type and passes the stored request to pay.
 * pay chooses a route by clientType. "23" copies the request's fields into a ThirdPayReq for the
 * WeChat entry, "24" does the same for the Alipay entry, and any other value, null included, sends
 * the PayReq unchanged through ICBCAPI. The result callbacks of PayAgent are left to subclasses.
 */
package com.neusoft.ihrss.shandong.linyi.payment.icbc;

import android.app.Activity;

import com.icbc.paysdk.AliPayAPI;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.WXPayAPI;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.ThirdPayReq;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;
import com.neusoft.ihrss.shandong.linyi.payment.utils.PayAgent;

/**
 * 工行支付代理，直接使用构造时传入的支付请求发起支付，不走服务器端预请求流程
 */
public abstract class Icbc2PayJ2CAgent extends PayAgent {

	private Activity context;
	
	private String clientType;// 客户端类型，23：微信wap支付 24：支付宝wap支付，其他走工行支付
	
	private PayReq payReq;
	
	/**
	 * The three values are kept as given and read only when getParamsAndPay runs, so the request
	 * must be complete before the agent is built.
	 */
	public Icbc2PayJ2CAgent(Activity context, String clientType, PayReq payReq){
		this.context = context;
		this.clientType = clientType;
		this.payReq = payReq;
	}
	
	/**
	 * The orderId and orderType arguments are not used here; the payment is driven entirely by the
	 * PayReq stored at construction.
	 */
	@Override
	public void getParamsAndPay(String orderId, OrderType orderType) {
		pay(payReq);
	}

	private void pay(PayReq sendPayReq){
		// 使用二级接口地址
		com.icbc.paysdk.constants.Constants.PAY_LIST_IP = "https://b2c.icbc.com.cn";
		// Putting the literal first means a null clientType does not throw; it falls through to
		// the generic ICBC branch.
		if ("23".equals(clientType)) {// 客户端类型等于23微信支付

			// WeChat is initialised with the application context, while doWXPay below still
			// receives the Activity itself.
			com.icbc.paysdk.WXPayAPI.init(context.getApplicationContext(),
			// it needs to register in wxpay server
					"YOUR_WX_APP_ID");

			// The same five fields are copied in the Alipay branch; only the client type literal
			// differs, and it always matches the branch that was taken.
			ThirdPayReq thirdPayReq = new ThirdPayReq();

			// 接口名称
			thirdPayReq.setInterfaceName(sendPayReq.getInterfaceName());
			// 接口版本号
			thirdPayReq.setInterfaceVersion(sendPayReq.getInterfaceVersion());
			// 交易报文
			thirdPayReq.setTranData(sendPayReq.getTranData());
			// 签名
			thirdPayReq.setMerSignMsg(sendPayReq.getMerSignMsg());
			// 证书
			thirdPayReq.setMerCert(sendPayReq.getMerCert());
			// 客户端类型
			thirdPayReq.setClientType("23");
			
			// 发送支付请求
			WXPayAPI.getInstance().doWXPay(context, thirdPayReq);
		} else if ("24".equals(clientType)) {// 客户端类型等于24支付宝支付

			ThirdPayReq thirdPayReq = new ThirdPayReq();
			// 接口名称
			thirdPayReq.setInterfaceName(sendPayReq.getInterfaceName());
			// 接口版本号
			thirdPayReq.setInterfaceVersion(sendPayReq.getInterfaceVersion());
			// 交易报文
			thirdPayReq.setTranData(sendPayReq.getTranData());
			// 签名
			thirdPayReq.setMerSignMsg(sendPayReq.getMerSignMsg());
			// 证书
			thirdPayReq.setMerCert(sendPayReq.getMerCert());
			// 客户端类型
			thirdPayReq.setClientType("24");
			// 发送支付请求
			AliPayAPI.getInstance().doAliPay(context, thirdPayReq);
		} else {// 客户端类型为其他类型时，走工行自定义的二级接入

			// No ThirdPayReq is built here: the original PayReq goes to the SDK as it is.
			ICBCAPI.getInstance().sendReq(
			// Context
					context,
					// reqeust
					sendPayReq);
		}
	}
}
