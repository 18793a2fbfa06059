// Stand-in for the NIM SDK (no NetEase cloud here): whether a message was sent by the logged-in
// account (Out) or to it (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
