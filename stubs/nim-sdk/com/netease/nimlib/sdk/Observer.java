// Stand-in for the NIM SDK (no NetEase cloud here): a listener that the SDK's observe* calls
// register for events.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
