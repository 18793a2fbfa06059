// Stand-in for the NIM SDK (no NetEase cloud here): UserService on this device's store.
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

final class UserServiceImpl implements UserService {

    private final LocalStore store = LocalStore.get();

    @Override
    public NimUserInfo getUserInfo(String account) {
        if (account == null) {
            return null;
        }
        synchronized (store) {
            return store.users.get(account);
        }
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        final Map<UserInfoFieldEnum, Object> copy = fields == null ? null : new HashMap<>(fields);
        return LocalFuture.submit(new LocalFuture.Task<Void>() {
            @Override
            public Void run() throws LocalFuture.Failure {
                String me = Services.requireAccount();
                if (copy == null || copy.isEmpty()) {
                    throw new LocalFuture.Failure(ResponseCode.RES_EPARAM, "no fields");
                }
                synchronized (store) {
                    LocalUserInfo u = store.user(me).copy();
                    for (Map.Entry<UserInfoFieldEnum, Object> e : copy.entrySet()) {
                        apply(u, e.getKey(), e.getValue());
                    }
                    store.users.put(me, u);
                    store.save();
                }
                return null;
            }
        });
    }

    private static void apply(LocalUserInfo u, UserInfoFieldEnum field, Object value) throws LocalFuture.Failure {
        try {
            switch (field) {
                case Name:
                    u.name = (String) value;
                    break;
                case SIGNATURE:
                    u.signature = (String) value;
                    break;
                case MOBILE:
                    u.mobile = (String) value;
                    break;
                case GENDER:
                    u.gender = value == null ? 0 : ((Number) value).intValue();
                    break;
                case EXTEND:
                    u.extension = Json.fromValue(value);
                    break;
            }
        } catch (ClassCastException | IllegalArgumentException e) {
            throw new LocalFuture.Failure(ResponseCode.RES_EPARAM, field + ": " + e.getMessage());
        }
    }
}
