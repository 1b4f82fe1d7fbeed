/*
 * Prepares SDK state when the process starts: the application context goes into MemoryCache, then
 * the shared preferences cache is initialised, both after the framework's own onCreate.
 */
package com.drametor.ywsdk;

import android.app.Application;

import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.web.utils.SharePreferencesCache;

/**
 * The SDK's application: sets the SDK up for the process (the application context that its
 * requests and toasts use, its preferences) before the game's own setup runs.
 */
public class UwhyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MemoryCache.getInstance().setApplicationContext(this);
        new SharePreferencesCache(this).init();
    }
}
