// Stand-in for the NIM SDK (no NetEase cloud here): sending and keeping chat messages (got through
// NIMClient.getService). There is no network side: a sent message is kept on this device and handed
// to the observers of MsgServiceObserve.observeReceiveMessage.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

public interface MsgService {

    /** resend: whether the message was sent before and failed. Refused while nobody is logged in. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * Searches the logged-in account's text messages for the query (ignoring case), right away.
     * One record per chat that has hits, holding its latest hit and the number of hits; the chats
     * with the newest hits come first, at most limit of them (limit <= 0: all).
     */
    List<MsgIndexRecord> searchAllSessionBlock(String query, int limit);

    /**
     * The latest messages of one chat of the logged-in account (at most limit of them; limit <= 0:
     * all), oldest first, right away. Used by the UI kit's chat screen.
     */
    List<IMMessage> querySessionMessagesBlock(String sessionId, SessionTypeEnum sessionType, int limit);

    /** The parser that turns stored custom attachments back into the app's attachment objects. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
