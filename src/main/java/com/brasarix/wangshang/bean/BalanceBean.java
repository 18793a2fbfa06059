package com.brasarix.wangshang.bean;

/**
 * 余额
 */
public class BalanceBean {

    /**
     * amount : 0.0
     */

    public String amount;
}
