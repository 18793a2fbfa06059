// Stand-in for the NIM SDK (no NetEase cloud here): what the app does when one of its push
// notifications is tapped. The stand-in has no vendor push channel, so it only keeps the handler
// (NIMPushClient).
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {

    /** Returns true when the app handled the tap itself. */
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    /** Returns true when the app cleared the notifications of that push type itself. */
    boolean cleanMixPushNotifications(int pushType);
}
