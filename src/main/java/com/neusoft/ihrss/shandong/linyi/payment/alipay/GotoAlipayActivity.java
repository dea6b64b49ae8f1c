/*
 * Takes an order id and type from its Intent, pays the order through an AlipayAgent, and reports
 * the outcome to its caller through the activity result. onCreate runs initView, initData and
 * initEvent in that order: initData reads the extras and builds the agent, then initEvent starts
 * the fetch-and-pay flow. A success or pending-confirmation status triggers a server notification,
 * using regSuccessCallback for register orders and balSuccessCallback for every other type. Only
 * an "OK" reply sets RESULT_OK. Alipay errors, cancellations, failed notifications and the back
 * button all set RESULT_CANCELED and finish.
 */
package com.neusoft.ihrss.shandong.linyi.payment.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.github.ybq.android.spinkit.SpinKitView;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.payment.medicare.PayThirdActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;
import com.neusoft.ihrss.shandong.linyi.payment.medicare.PayOnlineActivity;

import java.util.List;

import retrofit.client.Header;

/**
 * 支付宝支付页面
 */
public class GotoAlipayActivity extends PayThirdActivity {
    // 支付宝支付请求码
    public static final int REQUEST_CODE_ALIPAY = 3301;

    /**
     * The spinner comes from the layout and stays visible while the payment runs; only its color
     * is set here.
     */
    private SpinKitView loadingView;
    //订单Id
    private String orderId;
    //订单类型
    private OrderType orderType;

    //支付宝支付
    private AlipayAgent alipayAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto_alipay);

        // The order matters: initEvent uses alipayAgent, which only initData creates.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        loadingView = (SpinKitView) findViewById(R.id.spin_kit);
        loadingView.setColor(getResources().getColor(R.color.color_main));
    }

    @Override
    protected void initData() {
        // The extras are read before the agent is built, so its callbacks see this order's id and
        // type.
        getIntentData();

        // 替换ActionBar
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action-bar back button goes through onBackPressed, which cancels the screen.
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_paycost_paying));

        //支付宝支付
        alipayAgent = new AlipayAgent(GotoAlipayActivity.this){
            // The activity passes itself as the context. Being a PayThirdActivity, it satisfies
            // the cast AlipayAgent makes when building PayTask.
            @Override
            public void onPaySuccess(String resultInfo) {
                // Only OrderType.register goes to the register notification; every other order
                // type is treated as a settlement.
                if(OrderType.register == orderType){
                    regPaySuccess();
                }else{
                    balPaySuccess();
                }
            }

            @Override
            public void onPayError(String errorInfo) {
                Toast.makeText(GotoAlipayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onPayToConfirm(String resultInfo) {
                // A pending result (8000) is handled like success and notifies the server through
                // the same callbacks; the toast only tells the user that confirmation is pending.
                Toast.makeText(GotoAlipayActivity.this, "支付结果确认中", Toast.LENGTH_LONG).show();
                if(OrderType.register == orderType){
                    regPaySuccess();
                }else{
                    balPaySuccess();
                }

            }

            @Override
            public void onPayCancel(String resultInfo) {
                Toast.makeText(GotoAlipayActivity.this, "支付被取消", Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        };
    }

    @Override
    protected void initEvent() {
        //加载支付宝支付数据，调用支付宝支付
        alipayAgent.getParamsAndPay(orderId, orderType);

    }

    /**
     * 获取Intent数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        orderId = intent.getStringExtra("orderId");
        orderType = (OrderType)intent.getSerializableExtra("orderType");

        // A missing extra of either kind cancels the screen. If the Intent itself is null, the
        // method returns with both fields still null.
        if (orderId == null || orderType == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }


    private void regPaySuccess() {

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        String mXRestServerUrl = HttpHelper.loadBaseHttpUrl(this);
        // A fresh adapter, with the stored cookies and a timeout of 600, is built for each
        // notification.
        PayOnlineActivity.FetchInfo fetchInfo = new NRestAdapter<PayOnlineActivity.FetchInfo>(this, mXRestServerUrl, PayOnlineActivity.FetchInfo.class)
                .setTimeout(600)
                .setCookie(cookieStore).create();
        if (fetchInfo == null) {
            return;
        }

        // Only the order id is posted; the choice of regSuccessCallback stands for the order type.
        fetchInfo.regSuccessCallback(orderId, new NCallback<String>(this, new TypeReference<String>() {
        }) {
            //支付成功回调成功
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String content) {
                //支付成功回调结果为OK
                if ("OK".equals(content)) {
                    // Only the exact reply "OK" sets RESULT_OK and finishes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            //支付成功回调失败
            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable exception) {
                // The same -9 to 9 error-code window used in AlipayAgent decides whether the
                // message is toasted.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(GotoAlipayActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                // Logged under AlipayAgent's class tag, not this activity's.
                LogUtil.e(AlipayAgent.class, msg);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Same flow as regPaySuccess, but posts to balSuccessCallback; used for every order type other
     * than register.
     */
    private void balPaySuccess() {

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        String mXRestServerUrl = HttpHelper.loadBaseHttpUrl(this);
        PayOnlineActivity.FetchInfo fetchInfo = new NRestAdapter<PayOnlineActivity.FetchInfo>(this, mXRestServerUrl, PayOnlineActivity.FetchInfo.class)
                .setTimeout(600)
                .setCookie(cookieStore).create();
        if (fetchInfo == null) {
            return;
        }

        fetchInfo.balSuccessCallback(orderId, new NCallback<String>(this, new TypeReference<String>() {
        }) {
            //支付成功回调成功
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String content) {
                //支付成功回调结果为OK
                if ("OK".equals(content)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            //支付成功回调失败
            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable exception) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(GotoAlipayActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(AlipayAgent.class, msg);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Any back press, including one while the payment or the notification is still running,
        // returns RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
