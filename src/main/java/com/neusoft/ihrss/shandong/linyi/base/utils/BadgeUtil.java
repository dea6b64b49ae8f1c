/*
 * Clears the launcher icon badge by broadcasting a badge count of zero for the app's launch
 * activity.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

    /**
     * 角标清零：发送桌面通用的角标广播
     *
     * @param iconResId 角标图标（通用广播不需要）
     */
    public static void resetBadgeCount(Context context, int iconResId) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // If there is no launch intent or component, nothing is sent.
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        // The package and class name identify which launcher icon the count applies to.
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
