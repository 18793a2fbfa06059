// Stand-in for the NIM SDK (no NetEase cloud here): the answer to a request. The request is already
// under way; setCallback names who hears its outcome (delivered on the main thread, also when set
// after it finished).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
