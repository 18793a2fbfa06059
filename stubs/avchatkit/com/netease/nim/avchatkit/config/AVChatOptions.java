// Stand-in for the NIM call kit (audio/video calls; no call service exists here): what the app
// tells the call kit: the activity to open from a call notification, that notification's small
// icon, and how to log out when the call kit finds the login gone (the app overrides logout).
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public class AVChatOptions {

    public Class<? extends Activity> entranceActivity;

    public int notificationIconRes;

    public void logout(Context context) {
    }
}
