// Stand-in for the NIM SDK (no NetEase cloud here): one account's profile as this device keeps it.
// Each update makes a new instance, so an instance handed out never changes under its holder.
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Fields are package-private and are filled only through copy or fromJson. toJson writes every
 * field except the account, which fromJson takes as an argument instead. A gender value with no
 * matching GenderEnum reads as null.
 */
public final class LocalUserInfo implements NimUserInfo {

    final String account;
    String name;
    String avatar;
    String signature;
    int gender;
    String mobile;
    String extension;
    /** The app server's last answer for the account (see UserServiceImpl), as JSON text. */
    String server;

    LocalUserInfo(String account) {
        this.account = account;
    }

    LocalUserInfo copy() {
        LocalUserInfo c = new LocalUserInfo(account);
        c.name = name;
        c.avatar = avatar;
        c.signature = signature;
        c.gender = gender;
        c.mobile = mobile;
        c.extension = extension;
        c.server = server;
        return c;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public GenderEnum getGenderEnum() {
        for (GenderEnum g : GenderEnum.values()) {
            if (g.getValue() == gender) {
                return g;
            }
        }
        return null;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public Map<String, Object> getExtensionMap() {
        return Json.toMap(extension);
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("name", name);
        o.put("avatar", avatar);
        o.put("signature", signature);
        o.put("gender", gender);
        o.put("mobile", mobile);
        o.put("extension", extension);
        o.put("server", server);
        return o;
    }

    static LocalUserInfo fromJson(String account, JSONObject o) {
        LocalUserInfo u = new LocalUserInfo(account);
        u.name = o.optString("name", null);
        u.avatar = o.optString("avatar", null);
        u.signature = o.optString("signature", null);
        u.gender = o.optInt("gender", 0);
        u.mobile = o.optString("mobile", null);
        u.extension = o.optString("extension", null);
        u.server = o.optString("server", null);
        return u;
    }
}
