/*
 * Holds an access key id and secret together with an expiration and a security token, as plain
 * strings.
 */
package com.brasarix.wangshang.bean;

public class AccTokenBean{

    public String accessKeyId;
    public String accessKeySecret;
    public String expiration;
    public String securityToken;

}
