/*
 * Carries a single string field holding Alipay order info.
 */
package com.brasarix.wangshang.bean;

public class AddbuscircleBean {
    public String aliPayOrderInfo;
}
