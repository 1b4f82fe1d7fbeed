/*
 * Turns a JSON object string into a flat string map using org.json.
 */
package com.drametor.web.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /**
     * The top-level entries of a JSON object, each value as a string. Empty or malformed text gives
     * an empty map, so a broken config file cannot stop the app from starting.
     */
    public static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.trim().isEmpty()) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into text, so {"a":1,"b":true} gives "a" to "1" and
                // "b" to "true"; a nested object becomes its JSON text.
                map.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            // A parse failure comes from the JSONObject constructor, before any put, so the
            // returned map is empty.
            LogUtil.e("配置解析失败: " + e.getMessage());
        }
        return map;
    }
}
