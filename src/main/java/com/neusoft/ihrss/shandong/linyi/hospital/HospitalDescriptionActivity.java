/*
 * Shows a hospital's introduction page in a WebView, using a hospital ID passed in by the calling
 * screen. onCreate sets the layout, then runs initView, initData and initEvent in that order. The
 * ID read in initData is the state initEvent uses to build the page address and load it. If
 * loading fails, the page body is replaced with an error message through JavaScript.
 */
package com.neusoft.ihrss.shandong.linyi.hospital;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 医院介绍页面
 *
 */
public class HospitalDescriptionActivity extends SiActivity {
    // 医院信息ID
    private String id;

    // 显示的内容
    private WebView webViewDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, or findViewById would find no WebView.
        setContentView(R.layout.activity_hospital_child);

        // This order matters: initData reads the ID and initEvent uses it, and both need the view
        // found by initView.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webViewDetail = (WebView) findViewById(R.id.webViewDetail);
    }

    @Override
    protected void initData() {
        // 从上一页面的到传递值
        getIntentData();

        // 设置actionbar名称
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The action bar's back button behaves like the system back key.
                        onBackPressed();
                    }
                }, getResources().getString(R.string.activity_hospital_shortcut4));
    }

    @Override
    protected void initEvent() {
        // 没有医院ID时页面已关闭，不再加载
        if (StrUtil.isEmpty(id)) {
            // finish() in getIntentData only schedules closing, so this check is what stops a load
            // with an empty ID.
            return;
        }
        // 获取医院介绍的内容
        getContent(id);
    }

    /**
     * 从上一页面的到传递值
     */
    private void getIntentData() {
        Intent intent = getIntent();

        if (null == intent) {
            // With no Intent, id stays null and initEvent skips loading, but the activity stays
            // open and shows nothing.
            return;
        }

        // The ID is put into the URL path: for "12" the request goes to the base URL plus
        // /hospital/v1.0/get/introduction/12.action.
        id = intent.getStringExtra("HospitalId");
        if (StrUtil.isEmpty(id)) {
            finish();
        }
    }

    /**
     * 获取医院介绍的内容
     *
     * @param hospitalId 医院ID
     */
    private void getContent(String hospitalId) {
        // 主机地址
        String path = HttpHelper.loadBaseHttpUrl(this);
        // 获取医院介绍，设置hosid
        path += "/hospital/v1.0/get/introduction/{hosid}.action".replace("{hosid}", hospitalId);

        // 加载医院介绍url
        loadingWeb(webViewDetail, path);
    }

    /**
     * 加载页面
     *
     * @param webView WebView
     * @param url     路径
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadingWeb(WebView webView, String url) {
        // 页面设置
        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);// 可任意比例缩放

        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕

        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮

        webSettings.setSupportZoom(true);// 是否支持缩放

        webSettings.setJavaScriptEnabled(true);// 识别js

        webSettings.setDefaultTextEncodingName("UTF-8");// 编码
        // The client must be set before loadUrl so the error handler is in place for the first
        // load.
        webView.setWebViewClient(new customWebViewClient());
        webView.loadUrl(url);
    }

    /**
     * The page start and finish callbacks do nothing here; only load errors are handled.
     */
    class customWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            String errorHtml = "\u6570\u636e\u8bfb\u53d6\u9519\u8bef!";
            // This replacement runs as a javascript: URL, so it works only because loadingWeb
            // enabled JavaScript.
            view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml
                    + "\"");
        }
    }
}
