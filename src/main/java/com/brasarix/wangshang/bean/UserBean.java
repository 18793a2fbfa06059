/*
 * Plain user-profile holder with no behaviour. Dates, flags and most ids are strings, and location
 * appears both as a GeoPoint and as separate latitude and longitude doubles.
 */
package com.brasarix.wangshang.bean;

import java.util.List;

/**
 * 用户信息
 */
public class UserBean {

    /** 全名 */
    public String name;
    /** 性别 */
    public String gender;
    /** 用户id */
    public long id;
    /** 登录名 */
    public String login;
    /** 个性签名 */
    public String signature;
    /** 手机号 */
    public String phoneNumber;
    public String resetDate;
    /** 邮箱 */
    public String email;
    /** 归属地 */
    public String locationName;
    public String regIp;
    /** 文件域名 */
    public String baseurl;
    /** 注册时间 */
    public String regTime;
    /** 账号创建时间 */
    public String createdDate;
    /** 账号创建人 */
    public String createdBy;
    /** 上次登录Ip */
    public String lastLoginIp;
    /** 上次登录时间 */
    public String lastLoginTime;
    /** 最后一次修改资料时间 */
    public String lastModifiedDate;
    /** 最后一次修改资料的人 */
    public String lastModifiedBy;
    /** 是否会员 */
    public String member;
    /** 用户背景图 */
    public String backgroundImage;
    public String memberApplyDate;
    /** 会员到期时间 */
    public String memberEndDate;
    /** 真实名称 */
    public String realName;
    /** 身份证号 */
    public String idNum;
    /** 营业执照号 */
    public String businessNum;
    /** 身份证正面照片路径 */
    public String idFrontPath;
    /** 身份证反面照片路径 */
    public String idContraryPath;
    /** 营业执照照片路径 */
    public String businessUrl;
    /** 用户标签名称 */
    public String label;
    /** 用户标签id */
    public Long classifyId;
    public String status;
    /** 区域 */
    public String area;
    /** 简介 */
    public String intro;
    /** 是否三方平台 */
    public String isThird;
    /** 头像地址 */
    public String imageUrl;
    /**
     * Primitive int, which defaults to 0 when not set.
     */
    public int shareCount;

    public String password;
    /**
     * Nested point holding lon and lat, kept separately from the latitude and longitude fields
     * below.
     */
    public GeoPoint address;
    public double latitude;
    public double longitude;
    /**
     * These primitive booleans default to false when not set.
     */
    public boolean activated;
    public String username;
    public boolean enabled;
    public boolean accountNonExpired;
    public boolean credentialsNonExpired;
    public boolean accountNonLocked;
    /**
     * List of label strings, separate from the single label field above.
     */
    public List<String> labels;
    public String aliPayOrderInfo;


    /**
     * A non-static inner class, so creating one directly needs an enclosing instance, as in
     * userBean.new GeoPoint().
     */
    public class GeoPoint{

        public double lon;
        public double lat;

    }




}
