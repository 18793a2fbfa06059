// Stand-in for the NIM SDK (no NetEase cloud here): how an add-friend request is made: DIRECT_ADD
// makes both accounts friends at once, VERIFY_REQUEST leaves a request that waits for the other
// side.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    DIRECT_ADD,
    VERIFY_REQUEST
}
