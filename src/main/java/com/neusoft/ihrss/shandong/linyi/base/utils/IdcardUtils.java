/*
 * Checks 18-character resident ID numbers by format, the range of the first two digits, a real
 * birth date that is not in the future, and a weighted checksum; it also reads the gender from the
 * 17th character.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验
 */
public class IdcardUtils {

    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验18位身份证号：省份、出生日期与校验码
     */
    public static boolean validateCard(String idCard) {
        // The pattern alone rejects a wrong length, a leading zero, and letters other than a final
        // X or x.
        if (idCard == null || !idCard.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        int province = Integer.parseInt(idCard.substring(0, 2));
        if (province < 11 || province > 91) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 30 February instead of rolling them over.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            if (birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * POWER[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks the
        // expected last character: a sum of 23 gives 1, so '0'. A lower-case x matches X.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * 根据身份证号第17位取性别
     *
     * @return "M" 男，"F" 女，无法判断时为null
     */
    public static String getGenderByIdCard(String idCard) {
        if (idCard == null || idCard.length() != 18 || !Character.isDigit(idCard.charAt(16))) {
            return null;
        }
        return (idCard.charAt(16) - '0') % 2 == 1 ? "M" : "F";
    }
}
