/*
 * Posts a status-bar notification for each incoming IM message while the observer registered
 * through init is active. The singleton's observer keeps only the received messages whose
 * direction is In. notifyIncoming then checks the notification switch and the quiet-hours window,
 * builds the text and title, and posts one notification per session. Nothing is shown while
 * DemoCache has no context. The quiet-hours test is a static helper that takes the current time as
 * a Calendar, so it can be checked with any time.
 */
package com.netease.nim.wangshang.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brasarix.wangshang.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.CustomPushContentProvider;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.wangshang.chat.config.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Calendar;
import java.util.List;

/**
 * 主进程里 IM 的全局监听：收到别人发来的消息时，按用户的通知开关和勿扰时段在状态栏提醒。
 */
public class NIMInitManager {

    private static final String CHANNEL_ID = "im_message";

    /**
     * As a single instance, init(true) and init(false) always pass the same observer object.
     */
    private static final NIMInitManager INSTANCE = new NIMInitManager();

    public static NIMInitManager getInstance() {
        return INSTANCE;
    }

    private NIMInitManager() {
    }

    /**
     * true 注册监听，false 注销
     */
    public void init(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null) {
                return;
            }
            for (IMMessage message : messages) {
                // Null entries and messages this account sent itself are skipped.
                if (message != null && message.getDirect() == MsgDirectionEnum.In) {
                    notifyIncoming(message);
                }
            }
        }
    };

    private void notifyIncoming(IMMessage message) {
        Context context = DemoCache.getContext();
        // Without a context nothing can be posted. The switch reads as on when it was never set.
        if (context == null || !UserPreferences.getNotificationToggle()) {
            return;
        }
        // A saved user config wins. Otherwise the default held by DemoCache is used, which
        // DemoCache creates if none was set.
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config == null) {
            config = DemoCache.getNotificationConfig();
        }
        if (config.downTimeToggle && inDownTime(config.downTimeBegin, config.downTimeEnd, Calendar.getInstance())) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist from Android 8.0. Creating a channel that already exists
        // changes nothing, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The UI kit's push-content provider may give the text. When there is no provider, or it
        // returns an empty text, the raw message content is used.
        String text = null;
        CustomPushContentProvider provider = NimUIKit.getCustomPushContentProvider();
        if (provider != null) {
            text = provider.getPushContent(message);
        }
        if (TextUtils.isEmpty(text)) {
            text = message.getContent();
        }
        // When the display name is empty, the title falls back to the sender's account.
        String title = UserInfoHelper.getUserDisplayName(message.getFromAccount());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_small)
                .setContentTitle(TextUtils.isEmpty(title) ? message.getFromAccount() : title)
                .setContentText(text)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE exists from Android 6.0; earlier versions pass no flags. Tapping the
            // notification opens the app's launch activity.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }
        // The tag is the session id and the id is 0, so a newer message in the same session
        // replaces that session's earlier notification instead of adding another.
        manager.notify(message.getSessionId(), 0, builder.build());
    }

    /**
     * 勿扰时段 "HH:mm"-"HH:mm"，可以跨过午夜（如 22:00-08:00）；时间缺失或格式不对时不算勿扰
     */
    static boolean inDownTime(String begin, String end, Calendar now) {
        // Both ends become minutes since midnight, for example 22:00 → 1320 and 08:00 → 480.
        int from = minutes(begin);
        int to = minutes(end);
        // A bad or missing time gives -1 and turns quiet hours off. Equal ends, such as
        // 08:00-08:00, make an empty window.
        if (from < 0 || to < 0 || from == to) {
            return false;
        }
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // The start is inclusive and the end exclusive. For 22:00-08:00 (1320 > 480), 23:30 = 1410
        // and 07:59 = 479 are quiet, while 12:00 = 720 is not. For 12:00-14:00, 13:00 = 780 is
        // quiet.
        return from < to ? current >= from && current < to : current >= from || current < to;
    }

    private static int minutes(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        // Only the whole string is trimmed, so "08 : 00" fails in parseInt and gives -1.
        // "08:00:00" has three parts and is rejected. Single digits work: "8:5" gives 485.
        String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            return -1;
        }
        try {
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
