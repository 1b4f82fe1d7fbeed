/*
 * Routes Android log output under one tag through two switches: a manifest flag read by init and a
 * runtime flag set through setApiOpenLog. A message is logged if either switch is on. Before init
 * runs, the manifest switch starts as on.
 */
package com.drametor.mwsdk.utils;

import android.app.Activity;
import android.util.Log;

public class LogUtil {
    private static boolean openLog = true;
    private static boolean apiOpenLog = false;
    private static final String TAG = "YW_LOG";

    public static void init(Activity context) {
        openLog = BundleUtils.isLog(context);
    }

    public static void setApiOpenLog(boolean apiOpenLog) {
        LogUtil.apiOpenLog = apiOpenLog;
    }

    public static boolean isOpenLog() {
        return openLog || apiOpenLog;
    }

    // Helper to format message with args if present
    private static String formatMsg(String msg, Object... args) {
        // Without args the text is logged verbatim, so a literal % is printed unchanged. With args
        // it is formatted, e.g. d("id=%d", 5) logs "id=5".
        return args.length > 0 ? String.format(msg, args) : msg;
    }

    public static void d(String msg, Object... args) {
        if (isOpenLog()) {
            Log.d(TAG, formatMsg(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        if (isOpenLog()) {
            Log.e(TAG, formatMsg(msg, args));
        }
    }

    public static void i(String msg, Object... args) {
        if (isOpenLog()) {
            Log.i(TAG, formatMsg(msg, args));
        }
    }

    public static void v(String msg, Object... args) {
        if (isOpenLog()) {
            Log.v(TAG, formatMsg(msg, args));
        }
    }

    public static void w(String msg, Object... args) {
        if (isOpenLog()) {
            Log.w(TAG, formatMsg(msg, args));
        }
    }
}
