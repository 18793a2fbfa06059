/*
 * Carries the Alipay order info string for a recharge.
 */
package com.brasarix.wangshang.bean;

public class RechargeBean {

    /**阿里支付*/
    public String aliPayOrderInfo;

}
