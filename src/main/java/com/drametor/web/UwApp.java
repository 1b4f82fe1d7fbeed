/*
 * Application entry point that sets up WebSDK once per process in onCreate, passing both itself
 * and its application context.
 */
package com.drametor.web;

import android.app.Application;
import android.content.Context;

public class UwApp extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        WebSDK.getInstance().initApplicationOnCreate(this,getApplicationContext());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
