package hc.mhis.paic.com.essclibrary;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the PingAn e-social-security-card SDK (a sign-in service, plain stand-in with no
 * screen): it opens no page, and answers the callback with what the sign string in the URL's query
 * asks for, its signNo and actionType, as the SDK's JSON result.
 */
public class EsscSDK {

    private static final EsscSDK INSTANCE = new EsscSDK();

    public static EsscSDK getInstance() {
        return INSTANCE;
    }

    public void startSdk(Activity activity, String url, final ESSCCallBack callBack) {
        Uri uri = Uri.parse(url);
        final JSONObject result = new JSONObject();
        try {
            result.put("signNo", uri.getQueryParameter("signNo"));
            result.put("actionType", uri.getQueryParameter("actionType"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onESSCResult(result.toString());
            }
        });
    }

    /** No page is open, so there is nothing to close. */
    public void closeSDK() {
    }
}
