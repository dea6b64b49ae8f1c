/*
 * Keeps, per logged-in user, the ID of the last notice in shared preferences under a key made from
 * a fixed prefix plus the user ID, so accounts on one device keep separate values. Saving and
 * reading go through AppGlobalHelper, while clearing removes the key from a named preferences file
 * directly.
 */
package com.neusoft.ihrss.shandong.linyi.home.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;

/**
 * 公告工具类
 *
 */
public class NoticeUtil {

    /**
     * 最后一次的公告ID
     */
    public static final String PREF_LAST_NOTICE = "pref_last_notice_";

    /**
     * 保存最后一次的公告ID
     *
     * @param context  上下文件
     * @param lastID 公告ID
     */
    public static void saveLastNotice(Context context, String lastID) {
        try {
            // Each user gets their own key: for user ID 1001 the key is pref_last_notice_1001.
            AppGlobalHelper.setSharePref(context, PREF_LAST_NOTICE + LoginModel.getUserId(),
                    lastID);
        } catch (Exception e) {
            // A failed save is only logged, so the caller never learns that nothing was stored.
            e.printStackTrace();
        }
    }

    /**
     * 读取最后一次的公告ID
     *
     * @param context 上下文件
     * @return 公告ID
     */
    public static String getLastNotice(Context context) {
        String lastID = null;
        try {
            lastID = AppGlobalHelper.getSharePrefStr(context, PREF_LAST_NOTICE + LoginModel.getUserId());
            // A stored empty string is treated like a missing value, so callers only ever get null
            // or a non-empty ID.
            if (lastID == null || lastID.equals("")) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the read threw, lastID is still null here, so a failure looks the same as having no
        // saved notice.
        return lastID;
    }

    /**
     * 清除标识为未读消息的公告
     *
     * @param context 上下文件
     */
    public static void clearLastNotice(Context context) {
        // The key is removed from this named file with MODE_PRIVATE, not through AppGlobalHelper.
        SharedPreferences prefs = context.getSharedPreferences(
                "com.neusoft.si.base.gloabl", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.remove(PREF_LAST_NOTICE + LoginModel.getUserId());
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is ignored here.
        editor.commit();
    }
}
