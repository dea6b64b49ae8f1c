/*
 * Reads the home-page ad list cached as JSON in the private "AD" preferences under the HOME-AD
 * key.
 */
package com.neusoft.ihrss.shandong.linyi.function.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.base.utils.JsonUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.function.ads.data.HomeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理
 */
public class AdHelper {
    private static final String HOME_AD = "HOME-AD";

    /**
     * Any exception from reading or decoding is logged and swallowed, and the caller then gets the
     * empty list created up front instead of an exception.
     */
    public static List<HomeAdData> getHomeAdCacheList(Context context) {
        List<HomeAdData> resultList = new ArrayList<HomeAdData>();
        try {
            String json = getPreferences(context).getString(HOME_AD, "");
            resultList = JsonUtil.decode(json, new TypeReference<List<HomeAdData>>() {
            });
        } catch (Exception e) {
            LogUtil.e(AdHelper.class.getSimpleName(), e.getMessage());
        }

        return resultList;

    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("AD", Context.MODE_PRIVATE);
    }

}
