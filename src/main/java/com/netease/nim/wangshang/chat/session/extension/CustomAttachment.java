package com.netease.nim.wangshang.chat.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's custom message attachments. Each subclass has its own type number and packs
 * its fields into a JSON object; toJson wraps that object with the type through
 * CustomAttachParser, which also turns the stored JSON back into the right subclass.
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Fills the fields from the "data" part of the stored JSON; a null part leaves them unset.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    /**
     * The same JSON is stored and sent: the app's attachments hold no local paths.
     */
    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
