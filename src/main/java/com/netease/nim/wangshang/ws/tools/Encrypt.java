/*
 * Returns the MD5 digest of a string as uppercase hex; main prints the length of one such digest.
 */
package com.netease.nim.wangshang.ws.tools;

import java.security.MessageDigest;

public class Encrypt {
    public static String MD5(String data) {
        String result = null;
        char[] hex = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes uses the platform default charset.
            byte[] temp = data.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(temp);
            byte[] bytes = md.digest();
            int len = bytes.length;
            // The MD5 digest is 16 bytes, so the result is 32 characters.
            char[] buf = new char[len * 2];
            int index = 0;
            for (byte b : bytes) {
                // Shift binds tighter than the mask, so the index stays 0 to 15: byte 0x3C gives
                // '3' then 'C'.
                buf[index++] = hex[b >>> 4 & 0xf];
                buf[index++] = hex[b & 0xf];
            }
            result = new String(buf);
        } catch (Exception e) {
        }
        // If any step throws, null is returned.
        return result;
    }

    public static void main(String[] args){
        System.out.println(Encrypt.MD5("sdfsdfsdf").length());
    }
}
