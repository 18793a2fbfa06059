/*
 * Pairs a key string with an upload id string, both public.
 */
package com.brasarix.wangshang.bean;

public class GetUploadIdBean {

    public String key;
    public String uploadId;
}
