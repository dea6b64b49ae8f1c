/*
 * Shows a PDF by loading its address into a WebView with JavaScript enabled. onCreate sets the
 * layout, then finds the view, then builds the title bar and loads the address, so the view must
 * exist before initData runs.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * PDF文件查看：url 为文件地址；没有 PdfActivity.TYPE 时文件在接口地址 requestApiUrl 下
 */
public class PdfActivity extends SiActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.pdf_title));
        String url = getIntent().getStringExtra("url");
        // Without a PdfActivity.TYPE extra, url is taken as relative and the requestApiUrl base is
        // prefixed. For example, a base of /api/ and a url of doc/1.pdf load /api/doc/1.pdf. With
        // the extra set to any value, url is loaded as given.
        if (getIntent().getStringExtra("PdfActivity.TYPE") == null) {
            url = getIntent().getStringExtra("requestApiUrl") + url;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void initEvent() {
    }
}
