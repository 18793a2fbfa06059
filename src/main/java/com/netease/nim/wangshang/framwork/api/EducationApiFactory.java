/*
 * Hands out one lazily created Retrofit proxy per API interface. The splash interface comes from
 * ApiService.getShortRetrofit() and so uses the 3-second client. The other four come from the
 * shared Retrofit returned by ApiService.init(). Each getter creates its proxy at most once, under
 * a single lock.
 */
package com.netease.nim.wangshang.framwork.api;

import com.netease.nim.wangshang.framwork.api.protocol.AddressApiInterface;
import com.netease.nim.wangshang.framwork.api.protocol.HomeApiInterface;
import com.netease.nim.wangshang.framwork.api.protocol.LoginApiInterface;
import com.netease.nim.wangshang.framwork.api.protocol.SplashApiInterface;
import com.netease.nim.wangshang.framwork.api.protocol.UserApiInterface;

public class EducationApiFactory {
    /**
     * One lock for all five getters, so the first-time creation of any proxy is serialised against
     * the others.
     */
    private static final Object msync = new Object();
    private static HomeApiInterface mHomeApi = null;
    private static LoginApiInterface loginApi = null;
    private static UserApiInterface userApi = null;
    private static AddressApiInterface addressApi = null;
    private static SplashApiInterface splashApi = null;


    public static SplashApiInterface getSplashApi() {
        synchronized (msync) {
            if (splashApi == null) {
                // getShortRetrofit builds a new client on each call; calling it only here, on
                // first use, keeps the splash proxy on one client.
                splashApi = ApiService.getShortRetrofit().create(SplashApiInterface.class);
            }
        }
        return splashApi;
    }

    public static HomeApiInterface getmHomeApi() {
        synchronized (msync) {
            if (mHomeApi == null) {
                // All four proxies built from init() share its single 10-second client and cache.
                mHomeApi = ApiService.init().create(HomeApiInterface.class);
            }
        }
        return mHomeApi;
    }

    public static LoginApiInterface getLoginApi() {
        synchronized (msync) {
            if (loginApi == null) {
                loginApi = ApiService.init().create(LoginApiInterface.class);
            }
        }
        return loginApi;
    }

    public static AddressApiInterface getAddressApi() {
        synchronized (msync) {
            if (addressApi == null) {
                addressApi = ApiService.init().create(AddressApiInterface.class);
            }
        }
        return addressApi;
    }

    public static UserApiInterface getUserApi() {
        synchronized (msync) {
            if (userApi == null) {
                userApi = ApiService.init().create(UserApiInterface.class);
            }
        }
        return userApi;
    }
}
