/*
 * Keeps cookies from Set-Cookie headers as name-to-value pairs in a private preferences file, and
 * rebuilds a single Cookie header from all of them.
 */
package com.neusoft.ihrss.shandong.linyi.core.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.util.Map;

/**
 * 持久化Cookie：服务端Set-Cookie的值保存在SharedPreferences中，随后的请求带上
 */
public class PersistentCookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";

    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        // The application context lets the store outlive any Activity that created it.
        prefs = context.getApplicationContext().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 保存一条Set-Cookie；已过期的删除
     */
    public void addCookie(String setCookieHeader) {
        // Domain, path and expiry are not stored; a cookie already expired, such as one with
        // Max-Age=0, deletes its name instead. A malformed header throws IllegalArgumentException.
        for (HttpCookie cookie : HttpCookie.parse(setCookieHeader)) {
            if (cookie.hasExpired()) {
                prefs.edit().remove(cookie.getName()).commit();
            } else {
                prefs.edit().putString(cookie.getName(), cookie.getValue()).commit();
            }
        }
    }

    /**
     * @return Cookie请求头的值，没有Cookie时为null
     */
    public String getCookieHeader() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            // Every stored cookie is joined in map order: a=1 and b=2 give "a=1; b=2".
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
