package com.brasarix.wangshang.http;

import com.brasarix.wangshang.base.BaseView2;

/**
 * 用于只看 code、message 的接口：code 为 "200" 时以应答本身调用 onSuccess(action, result)，
 * 否则调用 onFailure(action, code, message)。两种情况都先隐藏进度。
 */
public class HttpResultBaseObserver extends HttpResultObserver {

    public HttpResultBaseObserver(String action, BaseView2 view) {
        super(action, view);
    }

    @Override
    protected Object successData(HttpResultBase result) {
        return result;
    }
}
