/*
 * Debug logger: when H5KeConfig reports debug mode, each message goes to Logcat under the tag
 * "YW_WEB" and, with a time stamp in front, into the shared in-memory logList; otherwise calls do
 * nothing.
 */
package com.drametor.web.utils;

import android.util.Log;

import com.drametor.web.config.H5KeConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public  class LogUtil {

    /**
     * Each debug message is appended here; the synchronized wrapper makes single add calls
     * thread-safe, but iterating the list needs a synchronized block on it.
     */
    public static List<String> logList = Collections.synchronizedList(new ArrayList<>());

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the pattern gives
     * times such as "09:15:02.007".
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("HH:mm:ss.SSS");
                }
            };

    private static String getCurrentTime() {
        return dateFormat.get().format(new Date());
    }

    public static void log(String messageInfo){
        if (H5KeConfig.getInstance().isDebug()){
            // Only logList gets the "[09:15:02.007] " prefix; Logcat receives messageInfo alone.
            String message = "["+getCurrentTime()+"] "+messageInfo;
            Log.d("YW_WEB",messageInfo);
            logList.add(message);
        }
    }


    public static void e(String messageInfo){
        if (H5KeConfig.getInstance().isDebug()){
            String message = "["+getCurrentTime()+"] "+messageInfo;
            Log.e("YW_WEB",messageInfo);
            logList.add(message);
        }
    }
}
