package com.brasarix.wangshang.bean;

/**
 * 获取商家库数据
 */
public class GetStoreDataBean {

    /**
     * title : 商家库
     * storeSum : 0
     * storeToday : 0
     * id : 4
     */

    public String title;
    /**
     * These counters are ints, unlike the string counts in FansNumInfo.
     */
    public int storeSum;
    public int storeToday;
    public long id;

}
