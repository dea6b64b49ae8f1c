/*
 * Stores, reads and clears the last remind value for each logged-in user by keying the preference
 * as the prefix plus the current user id, so user id 42 gives "pref_ent_last_remind_42".
 */
package com.neusoft.ihrss.shandong.linyi.enterprise.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;

public class EntUtil {
	public static final String PREF_LAST_REMIND = "pref_ent_last_remind_";
	/**
	 * *****************分割线********上次云提醒************ *
	 */
	public static void saveLastRemind(Context context, String value) {
		try {
			AppGlobalHelper.setSharePref(context, PREF_LAST_REMIND
					+ LoginModel.getUserId(), value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty text is returned as null. Any exception is printed and swallowed, and the method
	 * returns the value read so far, which is null if the read threw.
	 */
	public static String getLastRemind(Context context) {
		String value = null;
		try {
			value = AppGlobalHelper.getSharePrefStr(context, PREF_LAST_REMIND
					+ LoginModel.getUserId());
			if (value == null || value.equals("")) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void clearLastRemind(Context context) {
		// Removes the key by opening the named preferences file directly, and commit writes the
		// change synchronously.
		SharedPreferences prefs = context.getSharedPreferences(
				"com.neusoft.si.base.gloabl", Context.MODE_PRIVATE);
		prefs.edit().remove(PREF_LAST_REMIND + LoginModel.getUserId()).commit();
	}
}
