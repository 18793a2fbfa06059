package com.netease.nim.wangshang.chat.session.extension;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Wire format of the app's custom attachments: {"type": n, "data": {...}}. SessionHelper registers
 * this parser with the SDK, which calls parse to turn a stored or received attachment back into
 * its class.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String TAG = "CustomAttachParser";

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    // 自定义消息类型；ShareBusiness (9) 和 TransferAccounts (10) 的编号写在各自的构造方法里
    public static final int TYPE_SNAP_CHAT = 2;
    public static final int TYPE_SEND_CARD = 7;
    public static final int TYPE_SEND_BUSINESS = 8;
    public static final int TYPE_SHARE_BUSINESS = 9;
    public static final int TYPE_TRANSFER_ACCOUNTS = 10;

    /**
     * Returns null for JSON that is not an attachment of a known type, so such a message shows
     * without content instead of breaking the list.
     */
    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null || !object.containsKey(KEY_TYPE)) {
                return null;
            }
            int type = object.getIntValue(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            if (type == TYPE_SNAP_CHAT) {
                return new SnapChatAttachment(data != null ? data : new JSONObject());
            }
            CustomAttachment attachment;
            switch (type) {
                case TYPE_SEND_CARD:
                    attachment = new SendCardAttachment();
                    break;
                case TYPE_SEND_BUSINESS:
                    attachment = new SendBusinessAttachment();
                    break;
                case TYPE_SHARE_BUSINESS:
                    attachment = new ShareBusinessAttachment();
                    break;
                case TYPE_TRANSFER_ACCOUNTS:
                    attachment = new TransferAccountsAttachment();
                    break;
                default:
                    return null;
            }
            attachment.fromJson(data);
            return attachment;
        } catch (Exception e) {
            Log.w(TAG, "unreadable attachment: " + json, e);
            return null;
        }
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
