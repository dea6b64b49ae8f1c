/*
 * Reads each service's base URL from a string resource. Changing a resource value moves every
 * client that is built from it.
 */
package com.neusoft.ihrss.shandong.linyi.base.http;

import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.R;

/**
 * 各服务的基础地址（取自设置项，末尾不带"/"）
 */
public class HttpHelper {

    public static String loadBaseHttpUrl(Context context) {
        return context.getString(R.string.http_base_url);
    }

    public static String loadStoreHttpUrl(Context context) {
        return context.getString(R.string.http_store_url);
    }

    public static String loadCmclHttpUrl(Context context) {
        return context.getString(R.string.http_cmcl_url);
    }

    public static String loadGgfwHttpUrl(Context context) {
        return context.getString(R.string.http_ggfw_url);
    }

    public static String loadImageHttpUrlString(Context context) {
        return context.getString(R.string.http_image_url);
    }

    /**
     * 图片的完整地址；相对地址为空时为null
     */
    public static String loadImageHttpUrlString(Context context, String relativePath) {
        // The full URL is built by plain concatenation, so a relative path needs its own leading
        // slash. A null or empty path yields null rather than the bare base URL.
        return relativePath == null || relativePath.isEmpty() ? null : loadImageHttpUrlString(context) + relativePath;
    }
}
