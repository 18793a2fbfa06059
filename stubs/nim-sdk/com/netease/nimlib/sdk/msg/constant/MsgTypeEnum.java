// Stand-in for the NIM SDK (no NetEase cloud here): what a message carries: text, a file, a place,
// or an app-defined attachment.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    file,
    location,
    custom
}
