/*
 * RSA helpers: generate a 2048-bit key pair, convert keys to and from Base64 text, and encrypt or
 * decrypt with RSA/ECB/PKCS1Padding. encryptParam chains these for a request parameter: parse the
 * embedded public key, encrypt the string's bytes, Base64-encode, then URL-encode. decryptParam
 * runs the same steps in reverse order with a private key. Public keys travel as Base64 of their
 * X.509 encoding and private keys as Base64 of PKCS#8, which is what getEncoded produces for RSA
 * keys.
 */
package com.brasarix.wangshang.util;

import android.util.Base64;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 加密包工具
 */

public class RsaUtil {
    private static final String KEY_ALGORITHM = "RSA";

    /**
     * RSA生成公私密钥工具
     */
    public static KeyPair generateRsaKeyPair() throws Exception {
        KeyPair keyPair;
        //KeyPairGenerator类用于生成公钥和密钥对，获取类变量，参数为加密算法类型
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        //初始化此密钥对生成器，密钥大小为2048位
        kpg.initialize(2048);
        //生成密钥对
        keyPair = kpg.generateKeyPair();
        return keyPair;
    }
    /**
     *将密钥编码为字符串
     */
    public static String encodePublicKey(KeyPair keyPair) {
        //获取公钥，并以base64格式返回
        PublicKey publicKey = keyPair.getPublic();
        byte[] bytes = publicKey.getEncoded();
        return encodeBase64(bytes);
    }
    public static String encodePrivateKey(KeyPair keyPair) {
        //获取私钥，并以base64格式返回
        PrivateKey privateKey = keyPair.getPrivate();
        byte[] bytes = privateKey.getEncoded();
        return encodeBase64(bytes);
    }
    /**
     * 将字符串解码为密钥
     */
    public static PublicKey parsePublicKey(String publicKey) throws Exception {
        byte[] bytes = decodeBase64(publicKey);
        //X509EncodedKeySpec类表示密钥的ASN.1的 SubjectPublicKeyInfo，
        //可使用X509EncodedKeySpec支持的编码格式（类的getEncoded方法）获取此密钥规范的编码表单
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
        KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);//指定加密算法类型
        return factory.generatePublic(keySpec);
    }
    public static PrivateKey parsePrivateKey(String privateKey) throws Exception {
        byte[] bytes = decodeBase64(privateKey);//转换为byte[]
        //类表示DER编码PKCS#8私钥格式对象
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
        KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
        //generatePrivate()从PKCS#8 EncodedKeySpec对象产生 Private对象 。
        return factory.generatePrivate(keySpec);
    }
    /**
     * 公钥加密
     */
    public static byte[] encryptWithPublicKey(byte[] data, PublicKey publicKey) throws Exception {
        //Cipher负责完成加密或解密工作，基于RSA
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        //根据公钥，对Cipher对象进行初始化
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With PKCS#1 v1.5 padding one doFinal accepts at most the key size in bytes minus 11. For
        // a 2048-bit key that is 256 − 11 = 245 bytes, and longer input throws instead of being
        // split into blocks.
        return cipher.doFinal(data);
    }
    /**
     * 私钥解密
     */
    public static byte[] decryptWithPrivateKey(byte[] data, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        //根据私钥，对Cipher对象进行初始化
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The ciphertext must be exactly one key-sized block, 256 bytes for a 2048-bit key.
        return cipher.doFinal(data);
    }
    /**
     * BASE64编码工具
     */
    //编码返回字符串
    public static String encodeBase64(byte[] bytes) {
        // Base64.DEFAULT wraps output with line breaks, which decodeBase64 with the same flag
        // accepts on the way back.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    //解码返回byte数组
    public static byte[] decodeBase64(String base64Str) throws IOException {
            // Base64 text is ASCII, so the default-charset getBytes() leaves it unchanged.
            // Malformed input makes Base64.decode throw IllegalArgumentException, and a null
            // string throws NullPointerException.
            return Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
    }
    /**
     * 加密参数utf-8编码
     */
    public static String encryptParam(String param) throws Exception {
        String pubKeyValue = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoMgwraqhMygD7YePGmF1dTsYUWa0Y1zQrBme/buuPlLYHhw0JrSqOftBWCGyz3fG3o6nEn7yC+LznYMKLUI69xGEWwF+B6AB+BbjRZMWdFjjBX5S0GdHNt81kI+LGo4RbfsMmug5Jr6tQaAbCwUK0uB2smhpmCsx7Gb59i7tfg9zlO5nf5Ms/T4G8h8MaPKyZF1/8dYtH1R70yQJ0o0ANbq1EhNcU/+sp2iG3QjeqBp4SiDQv07QGDiMzgeSslONWfBvmNGULtTXXjBZ011ooV12NgmHJfjL+f4Q9HiIE+OuMbGiyQ5Z9YIFdDQ+lxLhdnIk8OHJ/tupbqj+cDMwlQIDAQAB";
        // The embedded key string is passed through ServerRedirect.rsaPublicKey, and the key
        // actually parsed is whatever that method returns.
        PublicKey publicKey = RsaUtil.parsePublicKey(com.brasarix.wangshang.http.ServerRedirect.rsaPublicKey(pubKeyValue));
        // getBytes() uses the default charset, UTF-8 on Android. Under the 245-byte limit, that
        // fits about 81 three-byte Chinese characters (245 / 3).
        byte[] encryptParams = RsaUtil.encryptWithPublicKey(param.getBytes(), publicKey);
        String encryptStr = encodeBase64(encryptParams);
        // Base64 output can contain '+', '/', '=' and line breaks, which would change meaning in a
        // query string without URL encoding.
        return URLEncoder.encode(encryptStr, "UTF-8");
    }
    /**
     * 解密参数转utf-8编码
     */
    public static String decryptParam(String param) throws Exception {
        String priKeyValue = "YOUR_RSA_PRIVATE_KEY";
        PrivateKey privateKey = RsaUtil.parsePrivateKey(priKeyValue);
        // The order mirrors encryptParam in reverse: URL-decode, Base64-decode, decrypt, then
        // build the String with the default charset.
        param = URLDecoder.decode(param, "UTF-8");
        byte[] decryptParams = RsaUtil.decryptWithPrivateKey(RsaUtil.decodeBase64(param), privateKey);
        param = new String(decryptParams);
        return param;
    }
}
