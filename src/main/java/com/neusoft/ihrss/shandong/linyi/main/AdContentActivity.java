/*
 * Shows an ad page in a WebView. The URL comes from the launching intent's "AdContentUrl" extra,
 * and the action bar title comes from the "title" extra or a default string resource. onCreate
 * sets the layout, then initView finds the WebView, then initData reads the extras, builds a
 * title-and-back action bar and loads the page. That order matters because loading needs the
 * WebView found first. Without a URL the activity finishes at once.
 */
package com.neusoft.ihrss.shandong.linyi.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 广告详情Activity
 * 
 */
public class AdContentActivity extends SiActivity {
	/** webView */
	private WebView webViewAdDetail;
	/** URL */
	private String url;
	/** title */
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_content);
		this.initView();
		this.initData();
		this.initEvent();
	}
	
	@Override
	protected void initEvent() {
	}

	@Override
	protected void initView() {
		webViewAdDetail = (WebView) this.findViewById(R.id.webViewAdDetail);
	}

	@Override
	protected void initData() {
		this.getIntentData();
		// An empty or missing title falls back to R.string.ad_detail_title, so the bar does not
		// show blank.
		if(StrUtil.isEmpty(this.title))title = this.getString(R.string.ad_detail_title);
		SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdContentActivity.this.finish();
				
			}
		}, title);
		
		// This is the same extra that getIntentData read; an empty value ends the activity instead
		// of loading a blank page.
		url = this.getIntent().getStringExtra("AdContentUrl");
		if(!StrUtil.isEmpty(url)){
			loadingWeb(webViewAdDetail, url);
		}else{
			this.finish();
		}
	}
	
	private void getIntentData() {
		Intent intent = this.getIntent();
		if (intent == null) return;
		title = intent.getStringExtra("title");
		url = this.getIntent().getStringExtra("AdContentUrl");
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void loadingWeb(WebView wv, String url) {
		WebSettings webSettings = wv.getSettings();
		// Wide viewport plus overview mode lets the page lay out at its own width and then scale
		// down to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		// UTF-8 is used only when a page does not declare its own encoding.
		webSettings.setDefaultTextEncodingName("UTF-8");
		wv.loadUrl(url);
	}
}
