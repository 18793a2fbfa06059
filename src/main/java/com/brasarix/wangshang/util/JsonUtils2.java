/*
 * Gson-based helpers that turn JSON text into typed objects, maps, lists and tree nodes, and turn
 * objects back into compact or indented JSON. The tree converters handle JSON objects specially
 * and keep other elements they do not convert as raw JsonElement values in the result. fromJson2
 * is the typed entry point that the list helpers reuse, so its null-on-failure rule also applies
 * to their items.
 */
package com.brasarix.wangshang.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Json解析工具（基于Gson）
 */
public class JsonUtils2 {
    /**
     * 使用 Gson 解析 Json
     *
     * @param json2Resp JSON 字符串
     * @param class1    转换类型
     */
    public static Object fromJson2(String json2Resp, Class<?> class1) {
        // Returns null for null or empty text and for any parse error, which is printed rather
        // than thrown.
        Object object = null;
        try {
            if (json2Resp != null && !"".equals(json2Resp)) {
                Gson gson = new Gson();
                object = gson.fromJson(json2Resp, class1);
            } else {
                Log.d("Data_source", "json2Resp is null！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 使用Gson 获取实体类JSON字符串
     *
     * @param object 实体类
     * @return JSON字符串
     */
    public static String toJson2(Object object) {
        // A fresh Gson with default settings, so null fields are omitted and HTML-sensitive
        // characters are escaped.
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * 将对象转换成JSON字符串，并保持格式化换行
     */
    public static String toPrettyJson(Object object) {
        // disableHtmlEscaping keeps characters such as <, > and = literal instead of writing them
        // as Unicode escapes.
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
        return gson.toJson(object);
    }

    /**
     * 泛型方法
     *
     * @param json     JSON 字符串
     * @param typeToken 泛型类型对象
     * @param <T>      泛型类型
     */
    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
        // TypeToken carries a full generic type, for example new TypeToken<List<Foo>>(){}, which a
        // plain Class cannot express.
        return new Gson().fromJson(json, typeToken.getType());
    }

    /**
     * 将JSON字符串转换为JsonObject对象
     */
    public static JsonObject parseJsonObject(String json) {
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(json);
        // Throws if the text is not a JSON object, for example a top-level array.
        return element.getAsJsonObject();
    }

    /**
     * 将JSON字符串转换为Map
     */
    public static Map<String, Object> parseToMap(String json) {
        JsonObject jsonObject = parseJsonObject(json);
        return jsonObjectToMap(jsonObject);
    }

    /**
     * 将JsonObject转换为Map
     */
    public static Map<String, Object> jsonObjectToMap(JsonObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // Only nested objects become Maps; arrays, strings, numbers and JsonNull stay as
            // JsonElement values.
            if (value instanceof JsonObject) {
                // 递归转换嵌套对象
                map.put(key, jsonObjectToMap((JsonObject) value));
            } else {
                map.put(key, value); // 其他类型直接以 JsonElement 存入Map
            }
        }
        return map;
    }

    /**
     * 将JSON字符串转换为Map<String, String>
     */
    public static Map<String, String> parseToStringMap(String json) {
        JsonObject jsonObject = parseJsonObject(json);
        return jsonObjectToStringMap(jsonObject);
    }

    /**
     * 将JsonObject转换为Map<String, String>
     */
    public static Map<String, String> jsonObjectToStringMap(JsonObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            // String.valueOf gives each value's JSON text, so string values keep their quote
            // characters. Example: {"a":"x","b":1} maps a to x wrapped in quotes and b to 1.
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * 将Json中 "data" 数组解析为List<T>
     *
     * @param json  JSON 字符串
     * @param class1 转换类型
     * @return List<T>
     */
    public static <T> List<T> parseDataList(String json, Class<?> class1) {
        JsonParser parser = new JsonParser();
        JsonElement result = parser.parse(json.toString());
        // The top level must be an object holding an array under "data".
        JsonArray dataArray = result.getAsJsonObject().getAsJsonArray("data");
        return jsonArrayToList(dataArray, class1);
    }

    /**
     * 将JsonArray转换为List<T>
     */
    public static <T> List<T> jsonArrayToList(JsonArray jsonArray, Class<?> class1) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement element = jsonArray.get(i);
            // Nested arrays become nested Lists, objects go through fromJson2 and can come back
            // null, and other elements are added as raw JsonElement. The casts are unchecked, so T
            // is not enforced.
            if (element instanceof JsonArray) {
                // 递归解析
                list.add((T) jsonArrayToList((JsonArray) element, class1));
            } else if (element instanceof JsonObject) {
                // 解析为对象
                T item = (T) fromJson2(element.toString(), class1);
                list.add(item);
            } else {
                // 基本类型直接添加
                list.add((T) element);
            }
        }

        return list;
    }

    /**
     * 将JsonObject的各个值转换为List<T>
     * */
    public static <T> List<T> jsonObjectToList(JsonObject jsonObject, Class<?> class2) {
        List<T> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            // Keys are discarded; each value is deserialized as class2, in the object's entry
            // order.
            T item = (T) fromJson2(entry.getValue().toString(), class2);
            list.add(item);
        }
        return list;
    }

    /**
     * 将 JsonObject 转换为 Map<String, JsonObject>
     */
    public static Map jsonObjectToRawMap(JsonObject jsonObject) {
        Map map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            // Every value must itself be a JSON object, otherwise getAsJsonObject throws.
            map.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }

        return map;
    }

}
