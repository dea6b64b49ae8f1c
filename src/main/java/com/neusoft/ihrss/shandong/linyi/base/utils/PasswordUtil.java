/*
 * Encrypts text with the RSA public key held in a string resource, and checks what a password is
 * made of.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import android.util.Base64;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.init.BaseApplication;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密码加密与强度校验
 */
public class PasswordUtil {

    /**
     * 用服务端公钥（设置项 rsa_public_key）做RSA加密，返回Base64文本
     */
    public static String encryptByRSA(String plain) {
        try {
            // The resource holds a Base64 X.509 public key, which is decoded again on every call.
            byte[] key = Base64.decode(BaseApplication.getAppContext().getString(R.string.rsa_public_key), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure returns null after logging, including a null input or text longer than
            // the key allows under PKCS1 padding.
            LogUtil.e(PasswordUtil.class, e.getMessage());
            return null;
        }
    }

    /**
     * 6-16位，须同时含字母和数字
     */
    public static boolean isPasswordSafe(String pwd) {
        // All three patterns must match: "abc123" passes, "abcdef" fails for lack of a digit, and
        // "abc_123" fails for a character outside letters and digits.
        return pwd != null && pwd.matches("[0-9A-Za-z]{6,16}") && pwd.matches(".*\\d.*") && pwd.matches(".*[A-Za-z].*");
    }
}
