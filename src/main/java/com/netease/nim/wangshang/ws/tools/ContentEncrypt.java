package com.netease.nim.wangshang.ws.tools;

public class ContentEncrypt {
    public static String decryptContent(String personSid,String content){
        // Argument order is swapped here: content goes first and personSid second.
        String dd = AppEncrypt.decrypt(content,personSid);
       return dd;
    }


    public static String encryptContent(String personSid,String content){
        String ee = AppEncrypt.encrypt(content,personSid);
        return ee;
    }
}
