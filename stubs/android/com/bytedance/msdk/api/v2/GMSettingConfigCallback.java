package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore mediation ad SDK: told when the mediation config has loaded.
 */
public interface GMSettingConfigCallback {

    void configLoad();
}
