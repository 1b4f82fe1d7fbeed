/*
 * Holds configuration as one process-wide string map that H5KeConfig fills from its JSON asset and
 * other classes query by key with a default.
 */
package com.drametor.web.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class JsonFileConfig {
    // 配置文件解析的单例
    private static volatile JsonFileConfig FileConfig_INSTANCE;
    // 配置 json 文件存入 map
    private final Map<String, String> jsonMap = new HashMap<>();

    public static JsonFileConfig getInstance() {
        if (FileConfig_INSTANCE == null) {
            synchronized (JsonFileConfig.class) {
                if (FileConfig_INSTANCE == null) {
                    FileConfig_INSTANCE = new JsonFileConfig();
                }
            }
        }
        return FileConfig_INSTANCE;
    }

    public void setMap(Map<String, String> map) {
        // A null map is ignored; otherwise entries are written one by one, overwriting matching
        // keys and leaving all other keys in place.
        if (map == null) {
            return;
        }
        for (String key : map.keySet()) {
            put(key, map.get(key));
        }
    }

    public void put(String key, String value) {
        jsonMap.put(key, value);
    }

    public String getData(String key, String defaultValue) {
        // A key mapped to null or "" counts as missing, so {"H5KE_GAME_URL": ""} returns the
        // default.
        if (!jsonMap.containsKey(key) || TextUtils.isEmpty(jsonMap.get(key))) {
            return defaultValue;
        }
        return jsonMap.get(key);
    }
}
