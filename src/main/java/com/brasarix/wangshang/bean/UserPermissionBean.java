/*
 * Stores notMe, notHe and a creation date for the user toUserId, all as strings.
 */
package com.brasarix.wangshang.bean;

public class UserPermissionBean {

    public String toUserId;
    public String notMe;
    public String notHe;
    public String createdDate;

}
