// Stand-in for the NIM SDK (no NetEase cloud here): a user's full IM profile as kept on this device
// by UserService.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.Map;

public interface NimUserInfo extends UserInfo {

    String getSignature();

    /** null while no gender was set */
    GenderEnum getGenderEnum();

    String getMobile();

    /** A new map on each call, parsed from the stored extension; null when there is none. */
    Map<String, Object> getExtensionMap();
}
