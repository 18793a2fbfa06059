/*
 * Holds a brand dealer's image, intro, nickname and base url as strings.
 */
package com.brasarix.wangshang.bean;

public class FindBrandDealerBean {
    public String imageUrl;
    public String intro;
    public String nickName;
    public String baseurl;
}
