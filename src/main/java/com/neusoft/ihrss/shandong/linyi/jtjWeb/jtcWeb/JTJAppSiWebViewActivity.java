/*
 * Hosts an H5 page in an AppTenView. The static starter puts the url and title into the intent.
 * onCreate builds the view first, then sets the title bar and loads the url, so initView must run
 * before initData. Back steps through the page's history before leaving the screen. The activity
 * also receives the pay SDK's result and passes it to the agent that PayManager recorded when
 * payment started.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.icbc.paysdk.PayResultHandler;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.views.AppTenView;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.views.TenWebView;
import com.neusoft.ihrss.shandong.linyi.payment.utils.PayAgent;
import com.neusoft.ihrss.shandong.linyi.payment.utils.PayManager;

/**
 * H5页面容器：页面通过JS桥调用原生方法（AppTenView），标题显示在ActionBar中
 */
public class JTJAppSiWebViewActivity extends AppSiWebViewActivity implements PayResultHandler {

    /**
     * These keys are shared by the starter and initData. Changing one side alone leaves the title
     * or the url null.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private AppTenView appTenView;

    /**
     * @param extra 保留参数，本版本不使用
     */
    public static void startJ2CActivity(Context context, String url, String title, String extra) {
        Intent intent = new Intent(context, JTJAppSiWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        appTenView = new AppTenView(this);
        // The view is built in code, so the activity uses no layout resource.
        setContentView(appTenView);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getIntent().getStringExtra(EXTRA_TITLE));
        // The title goes both to the action bar builder and to the view, which looks up
        // textViewActionTitle in this activity.
        appTenView.setActionBarTitle(getIntent().getStringExtra(EXTRA_TITLE));
        appTenView.getTenWebView().loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onBackPressed() {
        TenWebView webView = appTenView.getTenWebView();
        // canGoBack is true while the page has history. For example, after two links from the
        // start page, two presses go back and a third closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 页面发起的工行支付的结果，交给正在支付的代理
     */
    @Override
    public void onPayResult(boolean paid, String tranData) {
        // This is the agent last passed to PayManager.startPay. A paid result goes to onPaySuccess
        // and any other result to onPayCancel, and both receive the SDK's transaction data
        // unchanged.
        PayAgent agent = PayManager.getPayingAgent();
        if (paid) {
            agent.onPaySuccess(tranData);
        } else {
            agent.onPayCancel(tranData);
        }
    }
}
