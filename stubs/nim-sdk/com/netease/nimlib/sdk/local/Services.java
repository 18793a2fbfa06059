// Stand-in for the NIM SDK (no NetEase cloud here): the one instance of each service that
// NIMClient.getService hands out, all answering from LocalStore.
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public final class Services {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static final AuthServiceImpl AUTH = new AuthServiceImpl();
    private static final MsgServiceImpl MSG = new MsgServiceImpl();

    static {
        SERVICES.put(AuthService.class, AUTH);
        SERVICES.put(UserService.class, new UserServiceImpl());
        SERVICES.put(FriendService.class, new FriendServiceImpl());
        SERVICES.put(MsgService.class, MSG);
        SERVICES.put(MsgServiceObserve.class, MSG);
        SERVICES.put(MixPushService.class, new MixPushServiceImpl());
    }

    private Services() {
    }

    public static <T> T get(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no such service in the NIM stand-in: " + clazz.getName());
        }
        return clazz.cast(service);
    }

    /**
     * NIMClient.init, the start of the app's process: nobody is logged in yet, and no observer or
     * attachment parser is registered yet.
     */
    public static void start() {
        LocalStore.get().setAccount(null);
        LocalStore.get().setAttachmentParser(null);
        AUTH.reset();
        MSG.reset();
    }

    /** NIMClient.init's auto-login: a usable LoginInfo makes its account the logged-in one at once. */
    public static void autoLogin(LoginInfo info) {
        try {
            AUTH.logIn(info);
        } catch (LocalFuture.Failure f) {
            // an unusable LoginInfo leaves nobody logged in
        }
    }

    /** The logged-in account, or a failure with ResponseCode.RES_EXCEPTION while nobody is. */
    static String requireAccount() throws LocalFuture.Failure {
        String me = LocalStore.get().account();
        if (me == null) {
            throw new LocalFuture.Failure(ResponseCode.RES_EXCEPTION, "not logged in");
        }
        return me;
    }
}
