/*
 * Turns strings into hex digests: hash delegates to Encrypt.MD5, and sign hashes the UTF-8 bytes
 * with SHA-1.
 */
package com.brasarix.wangshang.util;

import com.netease.nim.wangshang.ws.tools.Encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class CryptoUtils {

    /**
     * MD5 摘要（大写16进制）
     */
    public static String hash(String content) {
        return Encrypt.MD5(content);
    }

    /**
     * 签名：SHA-1 摘要（小写16进制）
     */
    public static String sign(String content) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-1").digest(content.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0–255, so "%02x" gives two lowercase digits;
            // SHA-1's 20 bytes make a 40-character string.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
