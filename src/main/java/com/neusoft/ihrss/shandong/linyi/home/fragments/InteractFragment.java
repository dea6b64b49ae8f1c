/*
 * Shows the interaction web page inside this tab by adding a WebView, built in code, to the
 * inflated layout root. onActivityCreated, each visible hint and setData all call lazyLoad.
 * lazyLoad returns until the view exists, then waits one second on a Handler bound to the calling
 * thread's looper. After the wait it builds the URL from HttpHelper's base address plus a fixed
 * path. The isLoaded flag, set once the WebView is attached, stops later calls from adding a
 * second one.
 */
package com.neusoft.ihrss.shandong.linyi.home.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiHomeFragment;

/**
 * 互动
 */
public class InteractFragment extends SiHomeFragment {

    /** 整个Fragment View */
    private View mView;
    /**
     * Starts false and becomes true in startWebview. It is checked both before and after the
     * delay, so each fragment instance attaches at most one WebView.
     */
    private boolean isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_interact, container, false);
        initView();
        initData();
        initEvent(); // 不需要事件
        isInit = true;
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView; lazyLoad then returns because mView is still
        // null, and onActivityCreated starts the load instead.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    public void setData(){
        this.lazyLoad();
    }

    @Override
    protected void lazyLoad() {
       if(mView == null || isLoaded){
           return;
       }

       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               // The fragment may be detached during the one-second delay, so getActivity() can be
               // null when this runs; and a call made within that second has opened the page already.
               if(getActivity() ==null || isLoaded){
                   return;
               }
               String url = HttpHelper.loadCmclHttpUrl(getActivity())
                       + "/hudong/view/12333hudong.html";
               startWebview(getActivity(), url, "互动", null);
           }
       }, 1000);

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
    }

    public void startWebview(Context context, String url, String title,
                          String extra){
        // The page shows inside the tab, once.
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) mView).addView(webView);
        webView.loadUrl(url);
        isLoaded = true;
    }
}
