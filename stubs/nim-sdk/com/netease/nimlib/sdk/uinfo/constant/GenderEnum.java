// Stand-in for the NIM SDK (no NetEase cloud here): a user's gender, stored in the user info as its
// int value.
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    MALE(1),
    FEMALE(2);

    private final int value;

    GenderEnum(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
