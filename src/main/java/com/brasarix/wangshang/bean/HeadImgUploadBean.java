/*
 * Carries two strings, url and baseUrl, with no logic.
 */
package com.brasarix.wangshang.bean;

/***
 * 头像profile 上传返回实体
 */
public class HeadImgUploadBean {
    public String url;
    public String baseUrl;
}
