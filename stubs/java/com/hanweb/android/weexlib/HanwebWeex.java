package com.hanweb.android.weexlib;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Hanweb Weex library's union (government-service) login: instead of the
 * vendor's sign-in pages it opens {@link JisLoginActivity}, which signs in at once.
 */
public class HanwebWeex {

    public static void intnetLogin(Activity activity) {
        activity.startActivity(new Intent(activity, JisLoginActivity.class));
    }
}
