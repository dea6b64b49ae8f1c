/*
 * Encrypts and decrypts UTF-8 text with DES/ECB/PKCS5Padding and carries the ciphertext as
 * unwrapped Base64; each call builds a fresh cipher from the key.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密；密钥取key的前8个字节
 */
public class DesUtil {

    public static String encrypt(String plain, String key) throws Exception {
        if (plain == null) {
            return null;
        }
        // Null input gives null output; other failures throw, for example a key shorter than 8
        // bytes.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted, String key) throws Exception {
        if (encrypted == null) {
            return null;
        }
        // A wrong key or altered text usually fails with BadPaddingException instead of returning
        // text.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher;
    }
}
