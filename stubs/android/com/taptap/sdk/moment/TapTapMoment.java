package com.taptap.sdk.moment;

/**
 * Stand-in for the TapTap SDK's moments (community) page. The stand-in has no such page, so the
 * callback is never called.
 */
public class TapTapMoment {

    public static void setCallback(TapTapMomentCallback callback) {
    }

    public interface TapTapMomentCallback {
        void onCallback(int code, String msg);
    }
}
