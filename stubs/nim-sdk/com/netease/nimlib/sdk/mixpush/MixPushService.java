// Stand-in for the NIM SDK (no NetEase cloud here): the push settings of the logged-in account (got
// through NIMClient.getService).
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {

    /**
     * Sets the window ("HH:mm" to "HH:mm") in which no push is shown. When enabled, a missing or
     * malformed time is refused with ResponseCode.RES_EPARAM (414).
     */
    InvocationFuture<Void> setPushNoDisturbConfig(boolean enable, String startTime, String stopTime);
}
