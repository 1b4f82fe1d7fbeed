/*
 * Shows a short Toast from any thread: on the main thread it is shown at once, otherwise the same
 * call is posted to a Handler on the main looper. The Toast is built from the application context,
 * and a null context or text shows nothing.
 */
package com.drametor.web.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在UI线程安全地显示Toast
     * @param text 要显示的内容
     */
    public static void show(Context context, String text) {
        if (context == null || text == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();

        // Comparing loopers tells whether the caller is on the main thread; a posted Toast appears
        // only after the calling code has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已经在UI线程，直接显示
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            // 不在UI线程，切换到UI线程
            mainHandler.post(() ->
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
            );
        }
    }
}
