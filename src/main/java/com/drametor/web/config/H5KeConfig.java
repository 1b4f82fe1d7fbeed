/*
 * Loads app settings from a JSON asset and exposes them as typed values. loadConfig reads
 * H5Ke_Config.json with FileUtils and turns it into a string map with JsonUtils. It hands that map
 * to the shared JsonFileConfig, then copies each H5KE_ key into a field, using a default when the
 * key is missing. The getters return only what the last loadConfig copied, so it must run first;
 * before that, strings are empty, flags are false and orientation is null.
 */
package com.drametor.web.config;

import android.content.Context;

import com.drametor.web.utils.FileUtils;
import com.drametor.web.utils.JsonUtils;

import java.util.Map;

public class H5KeConfig {
    /**
     * Volatile together with the double-checked lock in getInstance, so threads racing on first
     * use see one fully built instance.
     */
    private static volatile H5KeConfig INSTANCE;
    // 配置文件的名称
    private final String H5KeConfigFileName = "H5Ke_Config.json";
    // 是否拓展到状态栏的界面
    private boolean displayedExpandToStatusBar = false;
    // 应用的网页地址
    private String gameUrl = "";
    // 是否开启广告
    private boolean adOn = false;
    // 是否开启调试
    private boolean debug = false;
    // 游戏 id
    private String gameId = "";
    // 马甲包 id
    private String vestId = "";
    private String appKey = "";
    // 游戏使用的 sdk 地址
    private String sdkUrl = "";
    private String platform = "";
    // 横竖屏配置
    private String orientation;
    // 横屏
    public static String LANDSCAPE = "landscape";
    // 竖屏
    public static String PORTRAIT = "portrait";


    public static H5KeConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (H5KeConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new H5KeConfig();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The map is merged into JsonFileConfig rather than swapped, so keys from an earlier load stay
     * visible to other readers such as SDKPlugin.
     */
    public void loadConfig(Context context) {
        String json = FileUtils.readJsonFromAssets(context, H5KeConfigFileName);
        JsonFileConfig.getInstance().setMap(JsonUtils.jsonToMap(json));

        // parseBoolean yields true only for "true" in any letter case: "TRUE" gives true, while
        // "1" or "yes" give false.
        displayedExpandToStatusBar = Boolean.parseBoolean(JsonFileConfig.getInstance().getData("H5KE_DISPLAYED_EXPAND_TO_STATUS_BAR", "false"));
        gameUrl = JsonFileConfig.getInstance().getData("H5KE_GAME_URL", "");
        adOn = Boolean.parseBoolean(JsonFileConfig.getInstance().getData("H5KE_AD_ON", "false"));
        debug = Boolean.parseBoolean(JsonFileConfig.getInstance().getData("H5KE_DEBUG", "false"));
        gameId = JsonFileConfig.getInstance().getData("H5KE_GAME_ID", "");
        vestId = JsonFileConfig.getInstance().getData("H5KE_VEST_ID", "");
        appKey = JsonFileConfig.getInstance().getData("H5KE_APP_KEY", "");
        sdkUrl = JsonFileConfig.getInstance().getData("H5KE_SDK_URL", "");
        platform = JsonFileConfig.getInstance().getData("H5KE_PLATFORM", "");
        // Falls back to PORTRAIT when the key is absent or empty.
        orientation = JsonFileConfig.getInstance().getData("H5KE_ORIENTATION", PORTRAIT);
    }

    public boolean isDisplayedExpandToStatusBar() {
        return displayedExpandToStatusBar;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public boolean isAdOn() {
        return adOn;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getGameId() {
        return gameId;
    }

    public String getVestId() {
        return vestId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOrientation() {
        return orientation;
    }
}
