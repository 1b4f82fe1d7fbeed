/*
 * Lists the Activity lifecycle, result and permission callbacks that a host screen forwards to the
 * SDK layer. WebSDK implements it by passing each call to SDKPlugin. Some methods receive the
 * Activity, others only the event data.
 */
package com.drametor.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ILife {
    void onCreate(Activity context, Bundle savedInstanceState);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onStart(Activity context);

    void onRestart(Activity context);

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration configuration);

    void onSaveInstanceState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionResult(Activity context, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onDestroy(Activity context);
}
