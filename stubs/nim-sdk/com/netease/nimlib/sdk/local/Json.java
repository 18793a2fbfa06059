// Stand-in for the NIM SDK (no NetEase cloud here): turns the extension maps of user infos and
// friends into the JSON text the device stores, and back (nested maps and lists included).
package com.netease.nimlib.sdk.local;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {

    private Json() {
    }

    /** null or empty text gives null; text that is no JSON object gives null too. */
    public static Map<String, Object> toMap(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return toMap(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Map to JSON text; a String is taken as JSON text already and checked. null gives null. */
    public static String fromValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value).toString();
            } catch (JSONException e) {
                throw new IllegalArgumentException("not a JSON object: " + value);
            }
        }
        if (value instanceof Map) {
            return ((JSONObject) wrap(value)).toString();
        }
        throw new IllegalArgumentException("not a map: " + value.getClass().getName());
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(object.get(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        return value;
    }

    private static Object wrap(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(e.getKey()), wrap(e.getValue()));
                } catch (JSONException ex) {
                    throw new IllegalArgumentException(ex);
                }
            }
            return object;
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object o : (Iterable<?>) value) {
                array.put(wrap(o));
            }
            return array;
        }
        if (value instanceof Boolean || value instanceof Number || value instanceof String) {
            return value;
        }
        return String.valueOf(value);
    }
}
