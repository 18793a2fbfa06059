/*
 * Lazily creates and caches one LoginApiInterface from ApiService.init(), which the register and
 * forgot-password presenters share.
 */
package com.netease.nim.wangshang.ws.login.api.factory;

import com.netease.nim.wangshang.framwork.api.ApiService;
import com.netease.nim.wangshang.ws.login.api.protocal.LoginApiInterface;

/**
 * 登录注册协议
 */

public class WangSApiFactory {
    private static final Object msync = new Object();
    private static LoginApiInterface mLoginApi = null;

    public static LoginApiInterface getmRegisterApi() {
        // The lock ensures that concurrent first callers create the service proxy only once.
        synchronized (msync) {
            if (mLoginApi == null) {
                mLoginApi = ApiService.init().create(LoginApiInterface.class);
            }
        }

        return mLoginApi;
    }
}
