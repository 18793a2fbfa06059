// Stand-in for the NIM SDK (no NetEase cloud here): AuthService on this device's store. There is
// no other client that could push this one off line, so the kicked client type stays 0.
package com.netease.nimlib.sdk.local;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

final class AuthServiceImpl implements AuthService {

    private final LocalStore store = LocalStore.get();
    private volatile int kickedClientType;

    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return LocalFuture.submit(new LocalFuture.Task<LoginInfo>() {
            @Override
            public LoginInfo run() throws LocalFuture.Failure {
                logIn(info);
                return info;
            }
        });
    }

    /** Makes the account the logged-in one now (also used by NIMClient.init's auto-login). */
    void logIn(LoginInfo info) throws LocalFuture.Failure {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            throw new LocalFuture.Failure(ResponseCode.RES_EUIDPASS, "empty account or token");
        }
        synchronized (store) {
            boolean known = store.users.containsKey(info.getAccount());
            store.user(info.getAccount());
            store.setAccount(info.getAccount());
            kickedClientType = 0;
            if (!known) {
                store.save();
            }
        }
    }

    void reset() {
        kickedClientType = 0;
    }

    @Override
    public void logout() {
        store.setAccount(null);
    }

    @Override
    public int getKickedClientType() {
        return kickedClientType;
    }
}
