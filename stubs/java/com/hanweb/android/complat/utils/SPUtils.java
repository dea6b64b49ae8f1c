package com.hanweb.android.complat.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hanweb complat key-value store: keeps the values in memory for the life of the
 * process (the union login stand-in leaves its result here under "userinfo").
 */
public class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    private final Map<String, String> values = new HashMap<>();

    public static SPUtils init() {
        return INSTANCE;
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }
}
