package com.brasarix.wangshang.http;

import com.brasarix.wangshang.base.BaseObserver;
import com.brasarix.wangshang.base.BaseView2;

/**
 * 用于只看 code、message 的接口：code 为 "200" 时以应答本身调用 onSuccess(action, result)，
 * 否则调用 onFailure(action, code, message)。两种情况都先隐藏进度。
 */
public class HttpResultBaseObserver extends BaseObserver<HttpResultBase> {

    private final String action;
    private final BaseView2 view;

    public HttpResultBaseObserver(String action, BaseView2 view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void onRequestResponse(HttpResultBase result) {
        if (view == null) {
            return;
        }
        view.hideLoading();
        if (result != null && result.isSuccess()) {
            view.onSuccess(action, result);
        } else if (result == null) {
            view.onFailure(action, "-1", "");
        } else {
            view.onFailure(action, result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onRequestFailure(String errorCode, String msg) {
        if (view == null) {
            return;
        }
        view.hideLoading();
        view.onFailure(action, errorCode, msg);
    }
}
