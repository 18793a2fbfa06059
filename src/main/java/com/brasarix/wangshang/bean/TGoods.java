package com.brasarix.wangshang.bean;

/**
 * Plain holder. price is a String, so parse it before any arithmetic.
 */
public class TGoods {

    /** 商品Id */
    public long goodsId;

    /** 单价 */
    public String price;

    /** 商品名称 */
    public String goodsName;

    /** 商品单位 */
    public String unit;

    /** 商品模板编号 */
    public String goodsNo;

    /** 商品编码 */
    public String goodsCode;


}
