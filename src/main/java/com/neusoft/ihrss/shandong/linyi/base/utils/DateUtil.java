/*
 * Formats dates with a fixed Chinese locale; the two constants are pattern strings for callers.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMD = "yyyy-MM-dd";

    public static String getStringByFormat(Date date, String format) {
        if (date == null) {
            return "";
        }
        // A new formatter is built on each call, since SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }
}
