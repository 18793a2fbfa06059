// Stand-in for the NIM SDK (no NetEase cloud here): UserService on this device's store. The app's
// server hands each account and each change of its name, avatar or gender on to the IM cloud; here a
// profile that is read asks the stand-in server (system property wangshang.server) for them and takes
// each one that changed there since it last asked, so a change made on the device alone stays until
// then. An account not yet on this device is taken in when the server knows it; else it reads null.
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

final class UserServiceImpl implements UserService {

    private final LocalStore store = LocalStore.get();

    @Override
    public NimUserInfo getUserInfo(String account) {
        if (account == null) {
            return null;
        }
        synchronized (store) {
            LocalUserInfo u = store.users.get(account);
            String answer = askServer(account);
            Map<String, Object> now = Json.toMap(answer);
            if (now == null || (u != null && answer.equals(u.server))) {
                return u;
            }
            Map<String, Object> last = u == null || u.server == null ? new HashMap<String, Object>() : Json.toMap(u.server);
            LocalUserInfo c = u == null ? new LocalUserInfo(account) : u.copy();
            c.server = answer;
            if (!Objects.equals(now.get("name"), last.get("name"))) {
                c.name = (String) now.get("name");
            }
            if (!Objects.equals(now.get("icon"), last.get("icon"))) {
                c.avatar = (String) now.get("icon");
            }
            if (!Objects.equals(now.get("gender"), last.get("gender"))) {
                c.gender = ((Number) now.get("gender")).intValue();
            }
            store.users.put(account, c);
            store.save();
            return c;
        }
    }

    /** The stand-in server's answer for the account (name, icon, gender), or null without one. */
    private static String askServer(String account) {
        String server = System.getProperty("wangshang.server");
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.trim() + "/stub/im-user?accid="
                    + URLEncoder.encode(account, "UTF-8")).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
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
