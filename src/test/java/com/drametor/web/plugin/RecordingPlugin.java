/*
 * Subclasses GuideSDKPlugin so that each channel callback does no work of its own and only appends
 * its name to one static list, with the JSON or request code it got and a thread mark. Tests read
 * that list to check which calls arrived, in what order, and whether each came on the main thread.
 */
package com.drametor.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A channel plugin for tests: records each call it gets and whether it came on the UI thread. */
public class RecordingPlugin extends GuideSDKPlugin {
    /**
     * Static and never cleared here, so entries from every instance and every test pile up; a test
     * must clear it before it counts calls or checks their order.
     */
    public static final List<String> calls = new ArrayList<>();

    private static void record(String call) {
        // Compares this thread's looper with the main one. A pay call with {"a":1} on the UI
        // thread gives pay {"a":1}@ui; on a thread without the main looper, including one with no
        // looper at all, it gives the same text ending in @bg.
        calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "@ui" : "@bg"));
    }

    @Override public void initSDK(Activity activity) { record("initSDK"); }
    @Override public void login(Activity activity) { record("login"); }
    @Override public void switchAccount() { record("switchAccount"); }
    @Override public void pay(String json) { record("pay " + json); }
    @Override public void createRole(String json) { record("createRole " + json); }
    @Override public void loginRole(String json) { record("loginRole " + json); }
    @Override public void levelLog(String json) { record("levelLog " + json); }
    /**
     * Not recorded, and the empty string is its only answer.
     */
    @Override public String getCpKeUrl() { return ""; }
    @Override public void onCreate(Activity activity, Bundle savedInstanceState) { record("onCreate"); }
    @Override public void onStart(Activity activity) { record("onStart"); }
    @Override public void onResume(Activity activity) { record("onResume"); }
    @Override public void onPause(Activity activity) { record("onPause"); }
    @Override public void onStop(Activity activity) { record("onStop"); }
    /**
     * Only the request code is kept; the result code and the intent leave no trace in the list.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { record("onActivityResult " + requestCode); }
    @Override public void onDestroy(Activity activity) { record("onDestroy"); }
}
