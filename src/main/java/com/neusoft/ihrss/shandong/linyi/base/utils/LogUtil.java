/*
 * Writes error-level logs, taking the tag from a class or from an object's runtime class simple
 * name.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        // A null message is logged as "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Class<?> cls, String msg) {
        e(cls.getSimpleName(), msg);
    }

    /** 以对象的类名为标签 */
    public static void e(Object obj, String msg) {
        e(obj.getClass(), msg);
    }
}
