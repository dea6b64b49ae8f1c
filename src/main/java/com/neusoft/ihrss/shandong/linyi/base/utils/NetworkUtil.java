/*
 * Reports whether an active network is connected, and supplies a device identifier: the telephony
 * device ID if available, otherwise a random UUID kept in shared preferences.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;

import java.util.UUID;

/**
 * 网络与设备标识
 */
public class NetworkUtil {

    private static final String PREF_DEVICE_UUID = "pref_device_uuid";

    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service and no active network both count as offline.
        return info != null && info.isConnected();
    }

    /**
     * 设备IMEI；无法读取时使用本机保存的UUID
     */
    @SuppressWarnings("deprecation")
    public static String getIMEIOrUuid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            if (StrUtil.isNotEmpty(imei)) {
                return imei;
            }
        } catch (SecurityException e) {
            // A missing phone-state permission lands here; the error is logged and the UUID path
            // is used.
            LogUtil.e(NetworkUtil.class, e.getMessage());
        }
        String uuid = AppGlobalHelper.getSharePrefStr(context, PREF_DEVICE_UUID);
        // The UUID is created once and saved, so later calls return the same value until that
        // preference is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            AppGlobalHelper.setSharePref(context, PREF_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
