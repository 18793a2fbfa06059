/*
 * Holds a followed user's name, image, ids, creation time and content as strings.
 */
package com.brasarix.wangshang.bean;

/**
 * 新到达 已经关注列表
 */
public class NewArrivalsBean {

    public String baseurl;
    public String name;
    public String imageUrl;
    public String userId;
    public String fansId;
    public String createTime;
    public String content;
}
