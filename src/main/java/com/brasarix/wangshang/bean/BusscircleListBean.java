/*
 * Holds one business-circle list entry with counts, flags, coordinates, location, media and
 * pricing. It also carries a nested AddressBean with numeric lat and lon.
 */
package com.brasarix.wangshang.bean;

public class BusscircleListBean {

    public int informationCategory;
    public String price;
    public String number;
    public String name;
    public int shareCount;
    public AddressBean address;
    public String imageUrl;
    public int callCount;
    public String isGold;
    public String createTime;
    public String headImg;
    /**
     * isdistribution and issharedistri are ints here, while AddbuscircleInfo keeps isdistribution
     * as a string.
     */
    public int isdistribution;
    public long id;
    public String label;
    public String phoneNumber;
    public int distributioncount;
    public long createUserid;
    public long classifyid;
    public int isfans;
    public double longitude;
    public long first;
    public int isTop;
    public double latitude;
    public long last;
    public int messageCount;
    public String locaddress;
    public String productNumber;
    public String baseurl;
    public String city;
    public int praiseCount;
    public String content;
    public String status;
    public int browseCount;
    public int isThird;
    public String video;
    public String iswallet;
    public int issharedistri;

    /**
     * AddressBean is static, so it can be created without an enclosing BusscircleListBean. Its
     * coordinates are doubles, unlike the string lat and lon in AddressInfo.
     */
    public static class AddressBean {
        public double lon;
        public double lat;
    }
}
