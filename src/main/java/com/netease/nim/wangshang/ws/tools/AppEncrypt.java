/*
 * Wraps AesUtil with the same key string passed for both of its last two arguments: encrypt hands
 * content straight through, while decrypt AES-decrypts, then Base64-decodes the result into UTF-8
 * text, returning null whenever AesUtil returns null.
 */
package com.netease.nim.wangshang.ws.tools;

import android.util.Base64;

import com.brasarix.wangshang.util.AesUtil;

import java.nio.charset.StandardCharsets;

/**
 * 登录注册协议内容的加解密：AES（密钥同时作偏移量），密文为大写16进制
 */
public class AppEncrypt {

    public static String encrypt(String key, String content) {
        return AesUtil.encryptString(content, key, key);
    }

    /**
     * AesUtil.encryptString 在 AES 前做了 Base64，这里解密后再还原
     */
    public static String decrypt(String key, String content) {
        String base64 = AesUtil.decryptString(content, key, key);
        return base64 == null ? null : new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
