// Stand-in for the NIM SDK (no NetEase cloud here): one hit of a message search: the session it is
// in, how many of its messages matched, and the latest of them.
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class MsgIndexRecord implements Serializable {

    private final IMMessage message;
    private final int count;
    private final String query;

    public MsgIndexRecord(IMMessage message, int count) {
        this(message, count, null);
    }

    /** query: the text that was searched for */
    public MsgIndexRecord(IMMessage message, int count, String query) {
        this.message = message;
        this.count = count;
        this.query = query;
    }

    /** the text that was searched for (null when not known) */
    public String getQuery() {
        return query;
    }

    public SessionTypeEnum getSessionType() {
        return message.getSessionType();
    }

    public String getSessionId() {
        return message.getSessionId();
    }

    public int getCount() {
        return count;
    }

    public IMMessage getMessage() {
        return message;
    }
}
