// Stand-in for the NIM SDK (no NetEase cloud here): the message events one can observe (got through
// NIMClient.getService).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgServiceObserve {

    /** register true adds the observer, false removes it; it hears each batch of new messages. */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
