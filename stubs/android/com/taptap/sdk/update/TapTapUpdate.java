package com.taptap.sdk.update;

import android.app.Activity;

/**
 * Stand-in for the TapTap SDK's game update. There is no TapTap store to open, so the update
 * flow ends at once without an update: the callback's onCancel runs.
 */
public class TapTapUpdate {

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        callback.onCancel();
    }
}
