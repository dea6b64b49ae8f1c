/*
 * Reads and writes string and int values in one private SharedPreferences file shared by every
 * caller.
 */
package com.neusoft.ihrss.shandong.linyi.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局SharedPreferences读写
 */
public class AppGlobalHelper {

    private static final String PREF_NAME = "com.neusoft.si.base.gloabl";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharePref(Context context, String key, String value) {
        // commit writes synchronously, so the call blocks until the value is on disk.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void setSharePref(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    /**
     * @return 未保存时返回null
     */
    public static String getSharePrefStr(Context context, String key) {
        // Reading with this getter a key stored as an int throws ClassCastException, and so does
        // the int getter on a string key.
        return getPrefs(context).getString(key, null);
    }

    /**
     * @return 未保存时返回0
     */
    public static int getSharePrefInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void clearSharePref(Context context, String key) {
        // Removing a key that is not present has no effect.
        getPrefs(context).edit().remove(key).commit();
    }
}
