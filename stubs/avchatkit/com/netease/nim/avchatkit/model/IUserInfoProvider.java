// Stand-in for the NIM call kit (audio/video calls; no call service exists here): where the call
// kit gets the names and avatars of the people in a call.
package com.netease.nim.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {

    UserInfo getUserInfo(String account);

    String getUserDisplayName(String account);
}
