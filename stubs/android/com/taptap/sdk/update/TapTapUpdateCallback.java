package com.taptap.sdk.update;

/**
 * Stand-in for the TapTap SDK: told when the update flow ends without an update.
 */
public interface TapTapUpdateCallback {

    void onCancel();
}
