/*
 * Provides AES in CBC mode with PKCS5 padding, turning any key and IV strings into 16-character
 * material by padding them with '0' or cutting them short. encryptString runs text through UTF-8,
 * Base64, AES and uppercase hex, and decryptString reverses only the hex and AES steps. Errors are
 * printed and turned into null results instead of being thrown.
 */
package com.brasarix.wangshang.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    //加解密变换
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Holds no state, and every method is static, so callers do not need this lazily created
     * instance.
     */
    private static AesUtil instance = null;

    public static AesUtil getInstance() {
        if (instance == null) {
            instance = new AesUtil();
        }
        return instance;
    }

    /**
     * 根据要求将字符串秘钥转化为16位的SecretKey
     */
    private static SecretKeySpec makeKey(String key) {
        // Null becomes empty, then the text is padded with '0' to 16 characters or cut to its
        // first 16, so 'abc' becomes 'abc0000000000000'. The UTF-8 bytes are 16 long only when
        // those 16 characters are ASCII.
        byte[] keyByte = null;
        if (key == null) {
            key = "";
        }
        StringBuilder sb = new StringBuilder(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        try {
            keyByte = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SecretKeySpec key1 = new SecretKeySpec(keyByte, "AES");
        return key1;
    }

    /**
     * 获得16位新的IvParameterSpec偏移量
     */
    private static IvParameterSpec makeIv(String iv) {
        // Uses the same padding and cutting as makeKey, so a null or empty IV becomes sixteen '0'
        // characters.
        byte[] ivByte = null;
        if (iv == null) {
            iv = "";
        }
        StringBuilder sb = new StringBuilder(16);
        sb.append(iv);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        try {
            ivByte = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(ivByte);
    }


    /**
     * 加密数据
     *
     * @return 加密后的字节数组
     */
    public static byte[] encrypt(byte[] content, String key, String iv) {
        // The key, IV and cipher are rebuilt on every call, and any failure is printed and returns
        // null.
        byte[] result = null;
        try {
            SecretKeySpec keySpec = makeKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec ivSpec = makeIv(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            result = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 先将string转换成字节数组，base64加密，aes加密，转16进制，转大写
     */
    public static String encryptString(String content, String key, String iv) {
        byte[] contentBytes = null;
        try {
            contentBytes = content.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64 runs before encryption, so the ciphertext covers the Base64 text, not the raw
        // UTF-8 bytes.
        return toHex(encrypt(Base64.encode(contentBytes, Base64.DEFAULT), key, iv));
    }

    /**
     * 解密数据
     */
    public static byte[] decrypt(byte[] content, String key, String iv) {
        byte[] result = null;
        try {
            SecretKeySpec secretKey = makeKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec ips = makeIv(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ips);
            result = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将16进制字符串解密
     */
    public static String decryptString(String result, String key, String iv) {
        byte[] contentBytes = null;
        try {
            contentBytes = hexToBytes(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No Base64 decoding happens here, so output of encryptString comes back as its Base64
        // text. A null from decrypt leaves the result null.
        byte[] back = decrypt(contentBytes, key, iv);
        String decryResult = null;
        if (back != null) {
            try {
                decryResult = new String(back, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return decryResult;
    }

    /**
     * 将字节转换成十六进制
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes the byte unsigned, so -1 gives 'ff'. A single digit gets a
            // leading zero, so 10 gives '0a', which becomes '0A' after upper-casing.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 将hex字符串转化为bytes数组
     */
    private static byte[] hexToBytes(String hex) {
        // Null, or fewer than two characters, gives an empty array. An odd length drops the last
        // character, so 'ABC' becomes one byte, 0xab = 171. A non-hex pair throws
        // NumberFormatException.
        if (hex == null || hex.length() < 2) {
            return new byte[0];
        } else {
            hex = hex.toLowerCase();
            final byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                final int j = i * 2;
                final int k = Integer.parseInt(hex.substring(j, j + 2), 16);
                b[i] = (byte) (k & 0xFF);
            }
            return b;
        }
    }
}
