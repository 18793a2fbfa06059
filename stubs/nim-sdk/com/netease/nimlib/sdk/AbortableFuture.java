// Stand-in for the NIM SDK (no NetEase cloud here): a request answer that can be cancelled while it
// has not run yet.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {

    /**
     * Cancels the request if it has not been carried out yet; its callback then never hears.
     * Returns whether it was cancelled.
     */
    boolean abort();
}
