package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the GroMore mediation ad SDK: initialisation and its config state. The config of
 * an app id arrives on the main thread after initialize (as a fetched config would); an empty app
 * id has none. Each initialize starts over.
 */
public class GMMediationAdSdk {
    private static boolean sConfigLoaded;

    public static void initialize(Context context, String appId) {
        sConfigLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> sConfigLoaded = !TextUtils.isEmpty(appId));
    }

    public static boolean configLoadSuccess() {
        return sConfigLoaded;
    }
}
