// Stand-in for the NIM SDK (no NetEase cloud here): a chat message as this device keeps it. It
// holds the sender and the receiver (or team); direction and session id are worked out from
// whichever account is logged in when they are asked for, so the same stored message reads as Out
// for its sender and as In for its receiver.
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Unlike an SDK message, whose direction is fixed when it is sent or received, this one works out
 * its direction on each call. A P2P message from a to b reads as Out with session id b while a is
 * logged in, and as In with session id a while b is. LocalStore saves it with toJson and rebuilds
 * it with fromJson. The attachment comes back as raw text and is parsed on the first getAttachment
 * call. Types other than file and location need a parser set on LocalStore; without one the
 * attachment stays null and the raw text is written back unchanged.
 */
public final class LocalMessage implements IMMessage {

    final String uuid;
    String from;
    final String to;
    final SessionTypeEnum sessionType;
    final MsgTypeEnum msgType;
    final String content;
    final long time;
    private MsgAttachment attachment;
    /** the attachment's stored JSON, parsed when it is first asked for */
    private String attachJson;
    MsgStatusEnum status = MsgStatusEnum.sending;
    AttachStatusEnum attachStatus = AttachStatusEnum.def;
    final CustomMessageConfig config;

    LocalMessage(String uuid, String from, String to, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                 String content, long time, CustomMessageConfig config) {
        this.uuid = uuid;
        this.from = from;
        this.to = to;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.time = time;
        this.config = config;
    }

    /** A new message from the logged-in account (its sender stays null while nobody is logged in). */
    public static LocalMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                                      String content, MsgAttachment attachment, CustomMessageConfig config) {
        LocalMessage m = new LocalMessage(UUID.randomUUID().toString(), LocalStore.get().account(), sessionId,
                sessionType, msgType, content, System.currentTimeMillis(), config);
        m.attachment = attachment;
        return m;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        if (sessionType == SessionTypeEnum.P2P && getDirect() == MsgDirectionEnum.In) {
            return from;
        }
        return to;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return from;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        String me = LocalStore.get().account();
        return from == null || from.equals(me) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public synchronized MsgAttachment getAttachment() {
        if (attachment == null && attachJson != null) {
            if (msgType == MsgTypeEnum.file) {
                attachment = new FileAttachment(attachJson);
            } else if (msgType == MsgTypeEnum.location) {
                attachment = new LocationAttachment(attachJson);
            } else {
                MsgAttachmentParser parser = LocalStore.get().attachmentParser();
                if (parser != null) {
                    attachment = parser.parse(attachJson);
                }
            }
        }
        return attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    /** Whether the account sent or received it (or, for a team, sent it). */
    boolean concerns(String account) {
        return account.equals(from) || (sessionType == SessionTypeEnum.P2P && account.equals(to));
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("uuid", uuid);
        o.put("from", from);
        o.put("to", to);
        o.put("sessionType", sessionType.name());
        o.put("msgType", msgType.name());
        o.put("content", content);
        o.put("time", time);
        MsgAttachment a = getAttachment();
        o.put("attach", a != null ? a.toJson(false) : attachJson);
        o.put("status", status.name());
        o.put("attachStatus", attachStatus.name());
        if (config != null) {
            o.put("enablePush", config.enablePush);
        }
        return o;
    }

    static LocalMessage fromJson(JSONObject o) throws JSONException {
        CustomMessageConfig config = null;
        if (o.has("enablePush")) {
            config = new CustomMessageConfig();
            config.enablePush = o.getBoolean("enablePush");
        }
        LocalMessage m = new LocalMessage(o.getString("uuid"), o.optString("from", null), o.getString("to"),
                SessionTypeEnum.valueOf(o.getString("sessionType")), MsgTypeEnum.valueOf(o.getString("msgType")),
                o.optString("content", null), o.getLong("time"), config);
        m.attachJson = o.optString("attach", null);
        m.status = MsgStatusEnum.valueOf(o.getString("status"));
        m.attachStatus = AttachStatusEnum.valueOf(o.getString("attachStatus"));
        return m;
    }
}
