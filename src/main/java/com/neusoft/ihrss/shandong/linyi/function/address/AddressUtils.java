/*
 * Saves and loads one selected address per user in shared preferences, stored as JSON under a
 * fixed prefix plus LoginModel.getUserId(). All three methods build the key the same way, so the
 * result depends on which user id is current at the time of the call.
 */
package com.neusoft.ihrss.shandong.linyi.function.address;

import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.base.utils.JsonUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.address.data.AddressEntity;

/**
 * 用户选定的地址（按用户保存）
 */
public class AddressUtils {

    /**
     * For user id "42" the key becomes "pref_selected_address_42".
     */
    private static final String PREF_SELECTED_ADDRESS = "pref_selected_address_";

    public static boolean hasSelectedAddress(Context context) {
        return AppGlobalHelper.getSharePrefStr(context, PREF_SELECTED_ADDRESS + LoginModel.getUserId()) != null;
    }

    /**
     * @return 没有选定地址时为null
     */
    public static AddressEntity getAddress(Context context) {
        String json = AppGlobalHelper.getSharePrefStr(context, PREF_SELECTED_ADDRESS + LoginModel.getUserId());
        // A decode failure is logged and treated as no address, so the caller gets null instead of
        // an exception.
        try {
            return json == null ? null : JsonUtil.decode(json, AddressEntity.class);
        } catch (Exception e) {
            LogUtil.e(AddressUtils.class, e.getMessage());
            return null;
        }
    }

    public static void saveAddress(Context context, AddressEntity entity) {
        // An encode or save failure is logged and swallowed, so the caller gets no sign that
        // nothing was stored.
        try {
            AppGlobalHelper.setSharePref(context, PREF_SELECTED_ADDRESS + LoginModel.getUserId(), JsonUtil.encode(entity));
        } catch (Exception e) {
            LogUtil.e(AddressUtils.class, e.getMessage());
        }
    }
}
