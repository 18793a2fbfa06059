/*
 * Immutable pair of a contact's name and phone number, set once in the constructor and read
 * through getters.
 */
package com.netease.nim.wangshang.ws.MobilePhoneContact.model;

/**
 * 手机通讯录中的一个联系人
 */
public class ContactInfo {
    private String name;
    private String phone;

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
