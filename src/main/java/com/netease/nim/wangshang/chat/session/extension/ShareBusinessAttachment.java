/*
 * Carries a shared business post as a chat attachment. parseData reads eight string fields from a
 * JSON object, and packData writes them back under the same keys, so a packed object parses back
 * to equal fields.
 */
package com.netease.nim.wangshang.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

public class ShareBusinessAttachment extends CustomAttachment {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_LABEL = "label";
    private static final String KEY_ID = "id";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_SHARE_URL = "share_url";
    private static final String KEY_SHARE_VIDEO_URL = "share_video_url";
    private static final String KEY_SHARE_CONTENT = "share_content";
    private static final String KEY_LINK_URL = "link_url";

    public String account;
    public String label;
    public String id;
    public String number;
    public String imageUrl;
    public String video;
    public String content;
    public String linkUrl;

    /**
     * Passes 9 to the CustomAttachment constructor, where the transfer attachment passes 10.
     */
    public ShareBusinessAttachment() {
        super(9);
    }

    @Override
    protected void parseData(JSONObject data) {
        id = data.getString(KEY_ID);
        account = data.getString(KEY_ACCOUNT);
        // Four fields use JSON keys unlike their names: imageUrl is share_url, video is
        // share_video_url, content is share_content and linkUrl is link_url. A missing key leaves
        // its field null.
        imageUrl = data.getString(KEY_SHARE_URL);
        video = data.getString(KEY_SHARE_VIDEO_URL);
        content = data.getString(KEY_SHARE_CONTENT);
        linkUrl = data.getString(KEY_LINK_URL);
        label = data.getString(KEY_LABEL);
        number = data.getString(KEY_NUMBER);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_ID, id);
        data.put(KEY_ACCOUNT, account);
        data.put(KEY_SHARE_URL, imageUrl);
        data.put(KEY_SHARE_VIDEO_URL, video);
        data.put(KEY_SHARE_CONTENT, content);
        data.put(KEY_LINK_URL, linkUrl);
        data.put(KEY_LABEL, label);
        data.put(KEY_NUMBER, number);
        return data;
    }
}
