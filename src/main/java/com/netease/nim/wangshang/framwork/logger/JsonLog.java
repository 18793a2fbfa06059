/*
 * Pretty-prints JSON object or array text, puts the caller header on its own line above it, and
 * writes the result to Log.e in pieces short enough for logcat.
 */
package com.netease.nim.wangshang.framwork.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLog extends BaseLog {

    public static void printJson(final String tag, String msg, final String headString) {
        //尝试解析json
        try {
            // Only text starting with { or [ is parsed; anything else, or text that fails to
            // parse, is logged as given.
            if (msg.startsWith("{")) {
                final JSONObject jsonObject = new JSONObject(msg);
                msg = jsonObject.toString(JSON_INDENT);
            } else if (msg.startsWith("[")) {
                final JSONArray jsonArray = new JSONArray(msg);
                msg = jsonArray.toString(JSON_INDENT);
            }
        } catch (final JSONException e) {
            //ignore
        }

        final String contentLoggerInfo = headString + LINE_SEPARATOR + msg;
        final int maxLogSize = 4000;
        // Example: 9000 characters give 9000 / 4000 = 2 full chunks, 0-4000 and 4000-8000, and the
        // remainder 8000-9000 is logged after the loop.
        int chunkCount = contentLoggerInfo.length() / maxLogSize;     //integer division
        if (chunkCount > 0) {
            int index = 0;
            for (int i = 0; i < chunkCount; i++) {
                //写入长文本处理方式
                final int max = index + maxLogSize;
                Log.e(tag, contentLoggerInfo.substring(index, max));
                index = max;
            }
            //输出剩余部分
            Log.e(tag, contentLoggerInfo.substring(index, contentLoggerInfo.length()));
        } else {
            //写入换行输出处理
            Log.e(tag, contentLoggerInfo);
        }
    }
}
