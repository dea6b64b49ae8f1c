package com.hanweb.android.weexlib;

import android.app.Activity;
import android.os.Bundle;

import com.hanweb.android.complat.utils.SPUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the union-login sign-in page: the account signed in at the union service is the one
 * in stubs/data/jis_userinfo.json ({"token": ..., "usertype": ...}); its login result is left in
 * SPUtils "userinfo" for the app to read when it comes back, and the page closes. Without that file
 * nobody signs in and nothing is left.
 */
public class JisLoginActivity extends Activity {

    static final File USERINFO = new File("stubs/data/jis_userinfo.json");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SPUtils.init().put("userinfo", new String(Files.readAllBytes(USERINFO.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // no signed-in union account
        }
        finish();
    }
}
