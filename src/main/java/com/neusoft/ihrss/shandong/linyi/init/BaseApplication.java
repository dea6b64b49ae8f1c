/*
 * Application subclass that, on start, stores the application context in a static field. It also
 * registers LyJisLoginModule with the Weex engine under the name jislogin and sets up the
 * ImageLoader singleton with its default configuration. getAppContext returns null until onCreate
 * has run.
 */
package com.neusoft.ihrss.shandong.linyi.init;

import android.app.Application;
import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.account.util.LyJisLoginModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.weex.WXSDKEngine;

/**
 * 应用入口：保存全局Context
 */
public class BaseApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // 融合登录页通过该模块把登录结果交给应用
        WXSDKEngine.registerModule("jislogin", LyJisLoginModule.class);
        // 药品图片由ImageLoader加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getAppContext() {
        return appContext;
    }
}
