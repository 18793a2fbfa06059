/*
 * Holds the string keys under which single values are stored in a NIM user's profile extension
 * map. UserExtensions uses the background-image key.
 */
package com.brasarix.wangshang.userinfo;

/**
 * 云信用户资料扩展字段（extension map）中的键
 */
public class ExtensionKeys {

    /** 地区 */
    public static final String REGION_KEY = "region";

    /** 收货地址 */
    public static final String ADDRESS_CONSIGNEE_KEY = "address_consignee";
    /**
     * Together with ADDRESS_CONSIGNEE_KEY, these keys store the shipping address, with each part
     * as its own map entry.
     */
    public static final String ADDRESS_PHONE_KEY = "address_phone";
    public static final String ADDRESS_REGION_KEY = "address_region";
    public static final String ADDRESS_DETAIL_KEY = "address_detail";
    public static final String ADDRESS_ZIP_CODE_KEY = "address_zip_code";

    /** 隐私：加我为好友时需要验证 */
    public static final String ADD_ME_VERIFY_KEY = "add_me_verify";
    /** 隐私：向我推荐通讯录好友 */
    public static final String RECOMMEND_MAIL_FRIEND_KEY = "recommend_mail_friend";

    /** 生意圈头部背景图 */
    public static final String BACKGROUND_URL_KEY = "background_url";
}
