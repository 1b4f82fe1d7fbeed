/*
 * Routes the SDK's debug and error logs to android.util.Log under a default or caller-given tag,
 * and only when a switch is on. The message is formatted only after the switch check passes, so
 * disabled logging skips String.format entirely. AdStrategy passes its own tag through dTag and
 * eTag.
 */
package com.drametor.gamesdk.common.utils;

import android.util.Log;

/**
 * The game SDK's log. Off by default; com.drametor.web.hook.LogUtilHooker turns both switches on
 * by reflection in debug mode.
 */
public class LogUtil {
    /**
     * Either switch alone turns logging on; nothing in this class sets them.
     */
    private static boolean openLog = false;
    private static boolean sapiOpenLog = false;
    private static final String TAG = "YW_SDK";

    public static boolean isOpenLog() {
        return openLog || sapiOpenLog;
    }

    // With no args the message is used as-is, so a literal '%' cannot make String.format throw.
    private static String formatMsg(String msg, Object... args) {
        return args.length > 0 ? String.format(msg, args) : msg;
    }

    public static void d(String msg, Object... args) {
        dTag(TAG, msg, args);
    }

    public static void e(String msg, Object... args) {
        eTag(TAG, msg, args);
    }

    public static void dTag(String tag, String msg, Object... args) {
        if (isOpenLog()) {
            Log.d(tag, formatMsg(msg, args));
        }
    }

    public static void eTag(String tag, String msg, Object... args) {
        if (isOpenLog()) {
            Log.e(tag, formatMsg(msg, args));
        }
    }
}
