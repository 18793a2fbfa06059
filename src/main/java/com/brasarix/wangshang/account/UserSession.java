/*
 * Holds the signed-in user, API token, access-token bean and OSS client in static fields that the
 * whole process shares, and its getters return null or 0 when nothing is set. isLoggedIn needs
 * both a user and a non-empty token, so setUser and setToken must both have run. Setting a
 * non-empty token also stamps LocationCache.lastUpdateTime with the time since boot.
 */
package com.brasarix.wangshang.account;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSS;
import com.brasarix.wangshang.bean.AccTokenBean;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.location.LocationCache;

public class UserSession {

    private static UserBean currentUser = null;
    private static String token;
    private static AccTokenBean accessToken;
    private static OSS ossClient;

    public static void setUser(UserBean bean) {
        currentUser = bean;
    }

    public static UserBean getUser() {
        return currentUser;
    }

    public static long getUserId() {
        return currentUser == null ? 0 : currentUser.id;
    }

    public static String getPassword() {
        return currentUser == null ? null : currentUser.password;
    }

    public static String getAuthorizationHeader() {
        // For example, token "abc" gives "Bearer abc"; a null or empty token gives null instead of
        // a bare "Bearer " prefix.
        return TextUtils.isEmpty(token) ? null : "Bearer " + token;
    }

    public static void setToken(String val) {
        token = val;
        // Only non-empty tokens update the timestamp, so clearing the token leaves the last stamp
        // in place.
        if (!TextUtils.isEmpty(val))
            LocationCache.lastUpdateTime = SystemClock.elapsedRealtime();
    }

    public static AccTokenBean getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(AccTokenBean accessToken) {
        UserSession.accessToken = accessToken;
    }

    public static OSS getOssClient() {
        return ossClient;
    }

    public static void setOssClient(OSS ossClient) {
        UserSession.ossClient = ossClient;
    }

    public static boolean isLoggedIn() {
        return currentUser != null && !TextUtils.isEmpty(token);
    }

    public static String getAccount() {
        return currentUser == null ? null : currentUser.login;
    }

    public static String getUserName() {
        return currentUser == null ? null : currentUser.name;
    }

    public static String getAvatarUrl() {
        if (currentUser == null)
            return null;
        else {
            // A missing base URL is replaced with the default and written back into the user
            // object, so later reads of baseurl see it too.
            if (currentUser.baseurl == null)
                currentUser.baseurl = "http://media.example/images/";
            // A null image path becomes "", which makes the result the base URL alone; imageUrl
            // "a.png" gives base plus "a.png".
            String iu = currentUser.imageUrl == null ? "" : currentUser.imageUrl;
            return currentUser.baseurl + iu;
        }
    }

    public static int getMemberLevel() {
        // Stays 0 when there is no user, the member string is empty, or it does not parse: "3"
        // gives 3 and "gold" gives 0.
        int grade = 0;
        if (currentUser != null && !TextUtils.isEmpty(currentUser.member))
            try {
                grade = Integer.parseInt(currentUser.member);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return grade;
    }


}
