/*
 * Stores file data for a snapshot message as JSON. load fills the inherited path, md5, url and
 * size from an object. toJson writes them back and wraps the result through
 * CustomAttachParser.packData with the value 2.
 */
package com.netease.nim.wangshang.chat.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_PATH = "path";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {
    }

    public SnapChatAttachment(JSONObject data) {
        load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();

        try {
            // The local path is kept only in the non-sending form, so the sent JSON carries url,
            // size and, when set, md5.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }

            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }

            data.put(KEY_URL, url);

            data.put(KEY_SIZE, Long.valueOf(size));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CustomAttachParser.packData(2, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // An absent size key gives 0.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE).longValue() : 0L;
    }
}
