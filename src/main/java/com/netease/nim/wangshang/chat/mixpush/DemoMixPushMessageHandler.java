/*
 * Handles taps on and clearing of third-party push notifications: a tap launches the app's launch
 * activity with the payload as string extras, and clearing cancels every notification this app has
 * posted. Each method returns false when it cannot act.
 */
package com.netease.nim.wangshang.chat.mixpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

import java.util.Map;

/**
 * 第三方推送通知的点击和清除：点击时打开应用（通知里的键值放进 Intent），清除时清掉本应用的全部通知。
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent for the package, the tap is reported as not handled.
        if (intent == null) {
            return false;
        }
        if (payload != null) {
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // NEW_TASK is needed when the context is not an activity; CLEAR_TOP clears activities
        // above an existing instance of the launch activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        Context context = DemoCache.getContext();
        if (context == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.cancelAll();
        return true;
    }
}
