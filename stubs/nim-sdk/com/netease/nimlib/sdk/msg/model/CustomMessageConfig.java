// Stand-in for the NIM SDK (no NetEase cloud here): per-message options of a custom message.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {

    /** whether the message may raise a notification on the receiving side */
    public boolean enablePush = true;
}
