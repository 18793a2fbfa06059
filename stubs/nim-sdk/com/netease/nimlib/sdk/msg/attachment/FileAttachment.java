// Stand-in for the NIM SDK (no NetEase cloud here): the attachment of a file message: the file's
// local path, its md5, its url (where it can be fetched from: here the file's own file:// address,
// since nothing is uploaded), its size and display name. Subclasses may write their own toJson.
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachment implements MsgAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_NAME = "name";

    protected String path;
    protected String md5;
    protected String url;
    protected long size;
    protected String displayName;

    public FileAttachment() {
    }

    /** Rebuilds an attachment from the JSON its toJson wrote. */
    public FileAttachment(String attach) {
        try {
            JSONObject data = new JSONObject(attach);
            path = data.optString(KEY_PATH, null);
            md5 = data.optString(KEY_MD5, null);
            url = data.optString(KEY_URL, null);
            size = data.optLong(KEY_SIZE, 0L);
            displayName = data.optString(KEY_NAME, null);
        } catch (JSONException e) {
            // an unreadable attachment leaves every field empty
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The local path goes only into the stored copy (send false). */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            data.put(KEY_MD5, md5);
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
            data.put(KEY_NAME, displayName);
        } catch (JSONException e) {
            // values are strings and numbers only
        }
        return data.toString();
    }
}
