/*
 * Shows a promotion advert page in a WebView. onCreate sets the layout, initView finds the
 * WebView, and initData builds a title-and-back action bar and loads the URL from the AdContentUrl
 * extra; initEvent does nothing. This order matters because initData uses the WebView that
 * initView assigns. If the extra is missing, the activity closes at once.
 */
package com.neusoft.ihrss.shandong.linyi.store.promotion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

public class AdContentActivity extends SiActivity {

    private WebView webViewAdDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_content);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webViewAdDetail = (WebView) findViewById(R.id.webViewAdDetail);
    }

    @Override
    protected void initData() {

        // The back button simply finishes the activity, which returns to the caller.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        String titleStr = getResources().getString(R.string.promotion_ad_title);
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), onClickListener, titleStr);

        Intent intent = getIntent();
        String adUrl = intent.getStringExtra("AdContentUrl");
        if (adUrl != null) {
            loadingWeb(webViewAdDetail, adUrl);
        } else {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void loadingWeb(WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        // Wide viewport plus overview mode fit the page width to the screen, and the two zoom
        // settings below let the user pinch to rescale it.
        settings.setUseWideViewPort(true);   //设置此属性，可任意比例缩放。
        settings.setLoadWithOverviewMode(true); //设置此属性，可任意比例缩放。

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        settings.setJavaScriptEnabled(true);
        // Applied only when the loaded page does not declare its own encoding.
        settings.setDefaultTextEncodingName("UTF-8");

        webView.loadUrl(url);
    }

    @Override
    protected void initEvent() {
    }
}
