/*
 * Null-safe emptiness checks, a mobile-number length check and masking.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

/**
 * 字符串工具
 */
public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 是否为11位数字的手机号
     */
    public static boolean isMobileNoLength(String mobileNo) {
        return mobileNo != null && mobileNo.matches("\\d{11}");
    }

    /**
     * 手机号掩码：保留前3位和后4位
     */
    public static String getMaskedMobileNo(String mobileNo) {
        // Strings shorter than 7 come back unchanged. Otherwise exactly four asterisks replace the
        // middle whatever its length, so an 11-character number keeps its first 3 and last 4
        // characters.
        if (mobileNo == null || mobileNo.length() < 7) {
            return mobileNo;
        }
        return mobileNo.substring(0, 3) + "****" + mobileNo.substring(mobileNo.length() - 4);
    }
}
