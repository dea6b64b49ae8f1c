/*
 * Masks ID numbers for display.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

/**
 * 证件号码工具
 */
public class StringUtil {

    /**
     * 身份证号掩码：保留前4位和后4位
     */
    public static String getMaskedIdNo(String idNo) {
        if (idNo == null || idNo.length() < 8) {
            return idNo;
        }
        StringBuilder builder = new StringBuilder(idNo.substring(0, 4));
        // One asterisk per hidden character keeps the length: an 18-character number shows 4
        // characters, then 10 asterisks, then 4 characters.
        for (int i = 4; i < idNo.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(idNo.substring(idNo.length() - 4)).toString();
    }
}
