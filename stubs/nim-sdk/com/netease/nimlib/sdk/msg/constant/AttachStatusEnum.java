// Stand-in for the NIM SDK (no NetEase cloud here): the state of a message's attachment: def while
// its file has not been taken in yet, transferred once it is (a file message's file is kept on the
// device, never uploaded).
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def,
    transferred
}
