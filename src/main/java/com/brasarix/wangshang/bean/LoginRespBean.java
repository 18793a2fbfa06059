/*
 * Bundles a UserBean and a token string as public fields.
 */
package com.brasarix.wangshang.bean;

public class LoginRespBean {

    public UserBean user;
    public String token;
}
