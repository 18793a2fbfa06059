// Stand-in for the NIM SDK (no NetEase cloud here): a message's sending state.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending,
    success,
    fail
}
