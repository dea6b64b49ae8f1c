package com.hanweb.android.weexlib.jislogin;

import com.taobao.weex.common.WXModule;

/**
 * Stand-in for the Hanweb union-login Weex module: the page calls these with the login result
 * ({"token": ..., "usertype": ...}); the app's subclass does the work.
 */
public class JisLoginModule extends WXModule {

    public void loginWithInfo(String resultJson) {
    }

    public void updateWithInfo(String resultJson) {
    }

    public void logout() {
    }
}
