/*
 * FrameLayout that wraps a TenWebView filling its area. Every constructor runs init, which stores
 * the context, creates the web view through an overridable factory, adds it, and then calls the
 * registration hook. This lets subclasses swap the web view and register bridge handlers once it
 * exists. The title setter reaches the screen only when the context is an Activity.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

/**
 * H5页面视图：放置带JS桥的WebView，注册页面可调用的原生方法，标题显示在宿主的ActionBar中
 */
public class TenView extends FrameLayout {

    protected Context mContext;
    protected String titleName;
    private TenWebView tenWebView;

    public TenView(Context context) {
        super(context);
        init(context);
    }

    public TenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * @param URL 页面地址，创建后即打开
     */
    public TenView(Context context, String UT, String URL, String siteCode, int platform, String CM) {
        // UT, siteCode, platform and CM are accepted but not used here.
        super(context);
        init(context);
        tenWebView.loadUrl(URL);
    }

    private void init(Context context) {
        mContext = context;
        tenWebView = genAndInitWebview(LayoutInflater.from(context));
        addView(tenWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This runs inside the constructor, so a subclass override executes before that subclass's
        // own field initializers.
        registerNativeMethod4J2C();
    }

    /**
     * The default ignores the inflater and builds the view in code.
     */
    protected TenWebView genAndInitWebview(LayoutInflater inflater) {
        return new TenWebView(mContext);
    }

    /**
     * 注册页面可调用的原生方法，子类在此添加
     */
    protected void registerNativeMethod4J2C() {
    }

    public TenWebView getTenWebView() {
        return tenWebView;
    }

    public void setActionBarTitle(String title) {
        // titleName is kept even when no title view is found, for example when the context is not
        // an Activity or its layout has no textViewActionTitle.
        titleName = title;
        TextView textViewTitle = mContext instanceof Activity
                ? (TextView) ((Activity) mContext).findViewById(R.id.textViewActionTitle) : null;
        if (textViewTitle != null) {
            textViewTitle.setText(title);
        }
    }
}
