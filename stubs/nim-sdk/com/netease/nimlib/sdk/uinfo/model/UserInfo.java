// Stand-in for the NIM SDK (no NetEase cloud here): the basic user info (account, name, avatar)
// that the kits show.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {

    String getAccount();

    String getName();

    String getAvatar();
}
