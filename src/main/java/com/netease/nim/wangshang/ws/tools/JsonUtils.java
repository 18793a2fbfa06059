/*
 * Parses a JSON object string and returns the top-level primitive field named by obj as a string.
 */
package com.netease.nim.wangshang.ws.tools;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtils {
    public static String getValue(String jsonStr,String obj) {
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObj = jsonParser.parse(jsonStr).getAsJsonObject();
        return jsonObj.getAsJsonPrimitive(obj).getAsString();
    }
}
