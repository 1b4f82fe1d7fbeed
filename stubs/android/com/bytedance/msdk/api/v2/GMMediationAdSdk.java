package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GroMore mediation ad SDK: initialisation and its config state. The config of
 * an app id arrives on the main thread after initialize (as a fetched config would); an empty app
 * id has none. Each initialize starts over. A registered config callback is told once, when a
 * config arrives.
 */
public class GMMediationAdSdk {
    private static boolean sConfigLoaded;
    private static final List<GMSettingConfigCallback> sConfigCallbacks = new ArrayList<>();

    public static void initialize(Context context, String appId) {
        sConfigLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            sConfigLoaded = !TextUtils.isEmpty(appId);
            if (sConfigLoaded) {
                List<GMSettingConfigCallback> callbacks = new ArrayList<>(sConfigCallbacks);
                sConfigCallbacks.clear();
                for (GMSettingConfigCallback callback : callbacks) {
                    callback.configLoad();
                }
            }
        });
    }

    public static boolean configLoadSuccess() {
        return sConfigLoaded;
    }

    /** A callback already registered is not added again, so it is told once. */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!sConfigCallbacks.contains(callback)) {
            sConfigCallbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        sConfigCallbacks.remove(callback);
    }
}
