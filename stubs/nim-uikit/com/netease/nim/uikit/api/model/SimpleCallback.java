// Stand-in for the NIM UI kit: SimpleCallback, the one-method answer of an asynchronous kit call.
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {

    /**
     * success false carries the failure code (e.g. 408 for no network, 1000 for an exception);
     * success true with a null result means nothing was found.
     */
    void onResult(boolean success, T result, int code);
}
