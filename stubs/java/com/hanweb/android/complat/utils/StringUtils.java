package com.hanweb.android.complat.utils;

/**
 * Stand-in for the Hanweb complat string helper.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
