/*
 * Shows a document in a WebView, taking the page title and address from the title and url extras
 * of the launching intent, as set by RegisterActivity's consent links. initData reads the extras
 * and sets the action bar title before initEvent loads the page, and closing always reports
 * RESULT_OK.
 */
package com.neusoft.ihrss.shandong.linyi.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

public class UserAgreementActivity extends SiActivity {
    private WebView webViewAgreement ;
    private String title ;
    private String url ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webViewAgreement = (WebView) findViewById(R.id.webViewAgreement) ;
    }

    @Override
    protected void initData() {
        // Either extra may be absent, in which case the value is null and is passed on unchanged.
        title = getIntent().getStringExtra("title") ;
        url = getIntent().getStringExtra("url") ;

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed, which ends in finish and so also sets the
                // result.
                onBackPressed();
            }
        }, title);
    }

    @Override
    protected void initEvent() {
        getAgreement();
    }


    @Override
    public void finish() {
        //设置结果并退出
        setResult(RESULT_OK);
        super.finish();
    }

    //获取用户协议
    private void getAgreement() {
        loadingWeb(webViewAgreement, url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadingWeb(WebView webView, String url) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setTextSize(WebSettings.TextSize.SMALLER);
        settings.setDefaultTextEncodingName("UTF-8");

        webView.loadUrl(url);
    }

}
