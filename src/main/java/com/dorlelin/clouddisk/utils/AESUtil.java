package com.dorlelin.clouddisk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <pre>
 *     desc  : AES 加解密（AES/ECB/PKCS5Padding，密文为 Base64）。
 *             密钥由调用方传入，取其 UTF-8 字节并补零或截断到 16 字节（AES-128）
 * </pre>
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AESUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 解密，失败时返回 ""
     *
     * @param content Base64 密文
     * @param key     密钥
     */
    public static String decrypt(String content, String key) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
