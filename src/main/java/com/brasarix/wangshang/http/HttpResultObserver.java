/*
 * Turns each response or request failure into exactly one onSuccess or onFailure call on the view,
 * after hiding its loading indicator. Subclasses change only what onSuccess receives, by
 * overriding successData.
 */
package com.brasarix.wangshang.http;

import com.brasarix.wangshang.base.BaseObserver;
import com.brasarix.wangshang.base.BaseView2;

/**
 * 把应答交给 BaseView2：code 为 "200" 时以 data 调用 onSuccess(action, data)，否则以 code 和
 * message 调用 onFailure(action, code, message)。两种情况都先隐藏进度。
 */
public class HttpResultObserver extends BaseObserver<HttpResultBase> {

    private final String action;
    private final BaseView2 view;

    public HttpResultObserver(String action, BaseView2 view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void onRequestResponse(HttpResultBase result) {
        // With no view attached the response is dropped silently, with no callback at all.
        if (view == null) {
            return;
        }
        view.hideLoading();
        if (result == null) {
            // A null body is reported as code "-1" with an empty message.
            view.onFailure(action, "-1", "");
        } else if (result.isSuccess()) {
            view.onSuccess(action, successData(result));
        } else {
            view.onFailure(action, result.getCode(), result.getMessage());
        }
    }

    /**
     * 交给 onSuccess 的内容：应答的 data；只有 code、message 的应答没有 data，此时为应答本身
     */
    protected Object successData(HttpResultBase result) {
        // Typed responses hand over their data field, which may itself be null; other responses
        // are passed whole.
        return result instanceof HttpResult ? ((HttpResult) result).getData() : result;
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
