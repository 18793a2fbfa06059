// Stand-in for the NIM SDK (no NetEase cloud here): the user info fields that
// UserService.updateUserInfo changes. Name, SIGNATURE and MOBILE take a String, GENDER an Integer
// (GenderEnum.getValue()), EXTEND a Map<String, Object> (or its JSON text).
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name,
    SIGNATURE,
    GENDER,
    MOBILE,
    EXTEND
}
