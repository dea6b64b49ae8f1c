/*
 * Abstract base kept for callers of the older entry point. Its static starter forwards to
 * JTJAppSiWebViewActivity, which extends this class.
 */
package com.neusoft.ihrss.shandong.linyi.jtcweb.subs.activity;

import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.JTJAppSiWebViewActivity;

/**
 * H5页面容器的旧名称：页面都在 JTJAppSiWebViewActivity 中打开，它也是一个 AppSiWebViewActivity
 */
public abstract class AppSiWebViewActivity extends SiActivity {

    /**
     * @param flag 保留参数，本版本不使用
     */
    public static void startJ2CActivity(Context context, String url, String title, boolean flag) {
        // The flag is dropped and an empty extra is passed, which the target starter does not put
        // into the intent.
        JTJAppSiWebViewActivity.startJ2CActivity(context, url, title, "");
    }
}
