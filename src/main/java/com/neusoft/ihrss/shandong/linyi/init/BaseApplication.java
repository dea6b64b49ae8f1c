package com.neusoft.ihrss.shandong.linyi.init;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局Context
 */
public class BaseApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
