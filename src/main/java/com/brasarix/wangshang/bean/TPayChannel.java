package com.brasarix.wangshang.bean;

/**
 * 支付渠道
 */
public class TPayChannel {


    /** 支付渠道标识：alipay_APP */
    public String channelTag;
    /** 支付渠道名称：支付宝 */
    public String channelName;
    /** 支付渠道类型：alipay_APP */
    public String channelType;

}
