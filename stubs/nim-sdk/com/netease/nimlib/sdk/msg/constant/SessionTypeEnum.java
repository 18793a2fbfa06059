// Stand-in for the NIM SDK (no NetEase cloud here): the kind of chat a message belongs to.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team
}
