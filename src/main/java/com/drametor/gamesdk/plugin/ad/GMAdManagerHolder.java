/*
 * Keeps the ids last passed to init in public statics, where any class can read them, then starts
 * GMMediationAdSdk with the app id.
 */
package com.drametor.gamesdk.plugin.ad;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * 聚合广告（GroMore）SDK 的初始化，保存当前的 appId 和激励视频广告位 id。
 */
public class GMAdManagerHolder {
    public static String sAppId;
    public static String sAdUnitId;

    public static void init(Context context, String appId, String adUnitId) {
        sAppId = appId;
        sAdUnitId = adUnitId;
        GMMediationAdSdk.initialize(context, appId);
    }
}
