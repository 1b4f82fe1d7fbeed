package com.taptap.sdk.core;

import android.content.Context;

/**
 * Stand-in for the TapTap SDK: starting it keeps the options; the stand-in's login works only
 * after that.
 */
public class TapTapSdk {
    private static TapTapSdkOptions sOptions;

    public static void init(Context context, TapTapSdkOptions options) {
        sOptions = options;
    }

    /** The options of init, or null before it. */
    public static TapTapSdkOptions getOptions() {
        return sOptions;
    }
}
