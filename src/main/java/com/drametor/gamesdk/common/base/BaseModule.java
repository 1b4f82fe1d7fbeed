/*
 * Gives every module a stored activity and empty lifecycle hooks, which a module overrides only
 * where it needs them. Clearing on destroy keeps a finished activity from being held by a module
 * that outlives it.
 */
package com.drametor.gamesdk.common.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the SDK's modules: keeps the game's activity and receives its lifecycle events.
 */
public class BaseModule {

    protected Activity mActivity;

    /**
     * Closes the dialogs the module shows.
     */
    public void dismissDialog() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Drops the kept activity when it is the one destroyed.
     */
    public void onDestroy(Activity activity) {
        // The check compares identity, so destroying some other activity leaves the stored one in
        // place.
        if (mActivity == activity) {
            mActivity = null;
        }
    }
}
