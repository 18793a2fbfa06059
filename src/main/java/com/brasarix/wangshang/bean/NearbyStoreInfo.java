/*
 * Holds a nearby store's account and profile data as public fields, with no logic. Most fields are
 * strings, alongside four boolean account flags and an AddressInfo.
 */
package com.brasarix.wangshang.bean;

public class NearbyStoreInfo {

    public String businessUrl;
    public String resetDate;
    public String password;
    public String classifyId;
    public String area;
    public String createdDate;
    public String regTime;
    public String lastModifiedDate;
    public String shareCount;
    public String labels;
    public String signature;
    public String imageUrl;
    public String id;
    public String gender;
    public String locationName;
    public String email;
    public String activated;
    public String regIp;
    /**
     * enabled and the other boolean flags default to false when unset.
     */
    public boolean enabled;
    public String member;
    public boolean credentialsNonExpired;
    /**
     * address carries lat and lon as strings through AddressInfo, separately from the latitude and
     * longitude strings held directly on this class.
     */
    public AddressInfo address;
    public boolean accountNonLocked;
    public String latitude;
    public String longitude;
    public String username;
    public String lastModifiedBy;
    public String status;
    public String createdBy;
    public String phoneNumber;
    public String lastLoginTime;
    public String lastLoginIp;
    public String name;
    public String intro;
    public boolean accountNonExpired;
    public String realName;
    public String baseurl;
    public String businessNum;
    public String login;

}
