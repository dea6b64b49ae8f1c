/*
 * Reads the current city's code and name from string resources, so both come from the build's
 * resources and are not stored at run time.
 */
package com.neusoft.ihrss.shandong.linyi.city.utils;

import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.R;

/**
 * 当前城市（取自设置项）
 */
public class CityUtils {

    /**
     * @return 数字形式的城市编码
     */
    public static String getCityId(Context context) {
        return context.getString(R.string.city_id);
    }

    public static String getCityName(Context context) {
        return context.getString(R.string.city_name);
    }
}
