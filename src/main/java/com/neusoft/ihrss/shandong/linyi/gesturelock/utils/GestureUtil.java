/*
 * Keeps a history of gesture passwords and the time of the last gesture entry in shared
 * preferences through AppGlobalHelper. The history is a single string, newest first, in which
 * every entry ends with a comma, such as "b,a,". Adding, removing and lookup each put a comma in
 * front of the stored string before searching, so every entry, including the first, is matched as
 * ",x,".
 */
package com.neusoft.ihrss.shandong.linyi.gesturelock.utils;

import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.init.BaseApplication;

/**
 * 手势密码参数设置
 */
public class GestureUtil {
    // 手势历史与最近手势时间的存储键
    private static final String PREF_GESTURE_HISTORY = "gesture_history";
    private static final String PREF_GESTURE_TIME = "gesture_time";

    /**
     * 添加手势密码到历史
     * @param gesture 手势密码
     */
    public static void addToHistory(String gesture) {
        if (StrUtil.isEmpty(gesture))
            return;

        String historyStr = AppGlobalHelper.getSharePrefStr(
                BaseApplication.getAppContext(), PREF_GESTURE_HISTORY);
        if (historyStr == null) {
            historyStr = "";
        }

        // With history "b,a," and gesture "a", the search text ",b,a," contains ",a,", so
        // duplicates are skipped, while "a" does not match inside "ab,".
        if (!("," + historyStr).contains("," + gesture + ",")) {
            StringBuilder builder = new StringBuilder(historyStr);
            // Inserting at index 0 keeps the newest gesture first, and an empty history becomes
            // "a,".
            builder.insert(0, gesture + ",");

            AppGlobalHelper.setSharePref(BaseApplication.getAppContext(),
                    PREF_GESTURE_HISTORY, builder.toString());
        }
    }

    /**
     * 从历史中删除手势密码
     */
    public static void removeFromHistory(String gesture) {
        if (StrUtil.isEmpty(gesture))
            return;

        String histry = AppGlobalHelper.getSharePrefStr(
                BaseApplication.getAppContext(), PREF_GESTURE_HISTORY);
        if (histry == null) {
            return;
        }

        if (("," + histry).contains("," + gesture + ",")) {
            // The leading comma is added, the match collapses to a single comma, and that comma is
            // stripped again, so ",b,a," becomes ",b," and then "b,".
            histry = ("," + histry).replace("," + gesture + ",", ",").substring(1);

            AppGlobalHelper.setSharePref(BaseApplication.getAppContext(),
                    PREF_GESTURE_HISTORY, histry);
        }
    }

    /**
     * 查看手势密码是否存在于历史中
     */
    public static boolean containsInHistory(String gesture) {
        String histry = AppGlobalHelper.getSharePrefStr(
                BaseApplication.getAppContext(), PREF_GESTURE_HISTORY);
        if (histry == null) {
            return false;
        }

        if (("," + histry).contains("," + gesture + ",")) {
            return true;
        }

        return false;
    }

    /**
     * 获取最近一次手势输入时间
     */
    public static long getGestureTime() {
        String time = AppGlobalHelper.getSharePrefStr(
                BaseApplication.getAppContext(), PREF_GESTURE_TIME);
        // A missing or empty stored value reads as 0, and any other non-numeric text makes
        // parseLong throw NumberFormatException.
        return Long.parseLong(time == null || "".equals(time) ? "0" : time);
    }

    /**
     * 保存最近一次手势输入时间
     */
    public static void putGestureTime(long time) {
        AppGlobalHelper.setSharePref(BaseApplication.getAppContext(),
                PREF_GESTURE_TIME, String.valueOf(time));
    }
}
