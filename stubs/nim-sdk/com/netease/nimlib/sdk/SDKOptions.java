// Stand-in for the NIM SDK (no NetEase cloud here): the options NIMClient.init is given.
package com.netease.nimlib.sdk;

public class SDKOptions {

    /** the notification settings in force until updateStatusBarNotificationConfig is called */
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
