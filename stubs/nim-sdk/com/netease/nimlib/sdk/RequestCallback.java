// Stand-in for the NIM SDK (no NetEase cloud here): the callback an SDK request answers through, on
// the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
