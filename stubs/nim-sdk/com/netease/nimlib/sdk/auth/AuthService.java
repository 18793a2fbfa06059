// Stand-in for the NIM SDK (no NetEase cloud here): logging in and out of the IM (got through
// NIMClient.getService). A login with a non-empty account and token makes that account the logged-
// in one on this device.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {

    /** Refused with ResponseCode.RES_EUIDPASS (302) when the account or token is empty. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /** The client type that forced this device off line; 0 when none did. */
    int getKickedClientType();
}
