// Stand-in for the NIM SDK (no NetEase cloud here): the settings of message notifications in the
// status bar, kept by NIMClient.updateStatusBarNotificationConfig. downTimeBegin/downTimeEnd are
// "HH:mm"; between them no notification is shown while downTimeToggle is on.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {

    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
    /** Sound and vibration of a notification, and the sound's uri (null: the system default). */
    public boolean ring = true;
    public boolean vibrate = true;
    public String notificationSound;
}
