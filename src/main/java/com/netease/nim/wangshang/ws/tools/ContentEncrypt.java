/*
 * Passes content and key through to AppEncrypt, swapping the order to key first.
 */
package com.netease.nim.wangshang.ws.tools;

public class ContentEncrypt {
    public static String decryptContent(String content,String key){
       return AppEncrypt.decrypt(key,content);
    }


    public static String encryptContent(String content,String key){
        return AppEncrypt.encrypt(key,content);
    }
}
