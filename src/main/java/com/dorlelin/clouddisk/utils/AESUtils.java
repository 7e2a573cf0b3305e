package com.dorlelin.clouddisk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * <pre>
 *     desc  : 请求参数加密（短信验证码的 info 字段），算法同 {@link AESUtil}
 * </pre>
 */
public class AESUtils {

    private static final String KEY = "AES_KEY_PLACEHOLDER";

    private AESUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 加密，失败时返回 ""
     *
     * @return Base64 密文（不换行）
     */
    public static String encrypt(String content) {
        try {
            byte[] data = AESUtil.cipher(Cipher.ENCRYPT_MODE, KEY).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
