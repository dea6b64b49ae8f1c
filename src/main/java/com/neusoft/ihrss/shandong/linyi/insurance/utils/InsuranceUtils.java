/*
 * Stores two person records per logged-in user in shared preferences: the selected home-page
 * person and the user's own person. A record is JSON-encoded and then passed to DesUtil.encrypt
 * with its key prefix as the second argument, and reading reverses both steps. Keys are the prefix
 * plus LoginModel.getUserId(), so each user has separate entries, and results depend on who is
 * logged in at call time.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.utils;

import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.base.utils.DesUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.JsonUtil;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;

import java.io.IOException;

public class InsuranceUtils {

	/**
	 * These prefixes serve both as preference key stems and as the DesUtil argument, so changing
	 * one makes existing entries unreadable.
	 */
	private static final String PREF_SELECTED_INSURANCE = "pref_selected_insurance_";
	private static final String PREF_SELF_INSURANCE = "pref_self_person_";
	
	/**
	 * 缓存当前首页医保数据
	 */
	public static void saveInsurance(Context context, PersonInfoEntity model) {
		// A null model is ignored, so saving null never clears an entry; encode or encrypt
		// failures are printed and nothing is written.
		if(model == null) {
			return;
		}
		try {
			AppGlobalHelper.setSharePref(context, PREF_SELECTED_INSURANCE + LoginModel.getUserId(), 
					DesUtil.encrypt(JsonUtil.encode(model), PREF_SELECTED_INSURANCE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前首页医保数据
	 * @return PersonInfoEntity 
	 */
	public static PersonInfoEntity getInsurance(Context context) {
		try {
			// Any failure in decrypting or decoding ends in null, the same result as when nothing
			// is stored.
			String model = DesUtil.decrypt(AppGlobalHelper.getSharePrefStr(context, PREF_SELECTED_INSURANCE + LoginModel.getUserId()), PREF_SELECTED_INSURANCE);
			if(model == null) {
				return null;
			}
			return JsonUtil.decode(model, PersonInfoEntity.class);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 判断用户是否已经选择一个医保
	 */
	public static boolean hasSelectedInsurance(Context context) {
		// Checks only that a raw string is present, so this can be true while getInsurance returns
		// null for an entry it cannot decode.
		return AppGlobalHelper.getSharePrefStr(context, PREF_SELECTED_INSURANCE + LoginModel.getUserId()) != null;
	}
	
	/**
	 * 将用户自己的人员缓存起来
	 */
	public static void saveSelf(Context context, PersonInfoEntity model) {
		if(model == null) {
			return;
		}
		try {
			AppGlobalHelper.setSharePref(context, PREF_SELF_INSURANCE + LoginModel.getUserId(), 
					DesUtil.encrypt(JsonUtil.encode(model), PREF_SELF_INSURANCE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取本人的人员信息
	 */
	public static PersonInfoEntity getSelf(Context context) {
		try {
			// Mirrors getInsurance with the self prefix and key, and gives null on the same
			// failures.
			String model = DesUtil.decrypt(AppGlobalHelper.getSharePrefStr(context, PREF_SELF_INSURANCE + LoginModel.getUserId()), PREF_SELF_INSURANCE);
			if(model == null) {
				return null;
			}
			return JsonUtil.decode(model, PersonInfoEntity.class);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 清除缓存的首页医保数据
	 */
	public static void clearInsuranceCache(Context context) {
		// Removes only the selected entry, leaving the self record; it reaches that entry only if
		// AppGlobalHelper keeps it in this same named preferences file.
		context.getSharedPreferences("com.neusoft.si.base.gloabl", Context.MODE_PRIVATE)
		.edit().remove(PREF_SELECTED_INSURANCE + LoginModel.getUserId()).commit();
	}
}
