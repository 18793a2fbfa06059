// Stand-in for the NIM SDK (no NetEase cloud here): keeps the app's handler of push-notification
// taps. No vendor push channel exists here, so no push ever arrives for it.
package com.netease.nimlib.sdk.mixpush;

public class NIMPushClient {

    private static volatile MixPushMessageHandler handler;

    private NIMPushClient() {
    }

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
