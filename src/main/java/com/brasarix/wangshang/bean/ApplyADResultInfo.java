/*
 * Holds the result of an ad application: the ad record's ids, times, image, link and status, with
 * price as a double, plus an Alipay order info string. It has no parceling or logic.
 */
package com.brasarix.wangshang.bean;

public class ApplyADResultInfo {
    public int status;
    public String comment;
    public long id;
    public double price;
    public long adLocationid;
    public String imageUrl;
    public String checkTime;
    public String createTime;
    public String endTime;
    public long checkUserid;
    public String content;
    public String linkUrl;
    public String modifyTime;
    public String startTime;
    public long modifyUserid;
    public long createUserid;
    public long imageNo;
    public String baseurl;
    public String aliPayOrderInfo;
}
