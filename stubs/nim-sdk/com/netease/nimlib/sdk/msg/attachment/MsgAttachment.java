// Stand-in for the NIM SDK (no NetEase cloud here): the attachment of a file or custom message.
// toJson(false) is the copy the device stores, toJson(true) the copy that is sent on.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {

    String toJson(boolean send);
}
