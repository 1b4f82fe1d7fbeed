/*
 * Puts a full-screen overlay with a centered spinner over an Activity's content and blocks touches
 * to its window until hideLoading runs or 30 s pass. The overlay is found again through a fixed
 * view id. A per-Activity MyHandler in handlerMap holds the pending auto-dismiss message:
 * showLoading creates it, and hideLoading or the handler's own message removes it. Every method
 * touches views, so it must run on the main thread, which is also the looper MyHandler uses.
 */
package com.drametor.web.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LoadingUtils {
    private static final String TAG_LOADING = "tag_loading";
    /**
     * 30 × 1000 = 30 000 ms between showLoading and the automatic hideLoading.
     */
    private static final long AUTO_DISMISS_DELAY = 30 * 1000; // 30秒自动消失
    /**
     * Keyed by Activity, so each Activity has at most one pending auto-dismiss; each path that
     * ends a loading removes the entry.
     */
    private static final Map<Activity, MyHandler> handlerMap = new HashMap<>();

    public static void showLoading(Activity activity) {
        // A finishing or destroyed Activity gets no overlay, so no handler is created for it
        // either.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        cancelAutoDismiss(activity);
        // The id is TAG_LOADING.hashCode(), the same value hideLoading and isLoadingShowing search
        // for; if that view already exists, nothing new is added.
        if (activity.findViewById(TAG_LOADING.hashCode()) != null) return;
        FrameLayout layout = new FrameLayout(activity);
        layout.setId(TAG_LOADING.hashCode());
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        layout.setBackgroundColor(Color.TRANSPARENT); // 可根据需求改为半透明
        // An empty click listener makes the overlay consume taps, so views underneath do not
        // receive them.
        layout.setOnClickListener(v -> {
        }); // 拦截点击
        ProgressBar progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        layout.addView(progressBar);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(layout);
        // Beyond the overlay, FLAG_NOT_TOUCHABLE stops the whole window from receiving touch
        // events until hideLoading calls setWindowClickable(activity, true).
        setWindowClickable(activity, false);
        MyHandler handler = new MyHandler(Looper.getMainLooper(), activity);
        handlerMap.put(activity, handler);
        // The message has what = 0; handleMessage ignores what and simply hides the loading.
        handler.sendEmptyMessageDelayed(0, AUTO_DISMISS_DELAY);
    }

    public static void hideLoading(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // The timer is removed before the view, and touch is restored below even when no overlay
        // was found.
        cancelAutoDismiss(activity);
        View loadingView = activity.findViewById(TAG_LOADING.hashCode());
        if (loadingView != null && loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        setWindowClickable(activity, true);
    }

    private static void cancelAutoDismiss(Activity activity) {
        Handler handler = handlerMap.get(activity);
        if (handler != null) {
            // removeCallbacksAndMessages(null) drops every pending message of this handler, here
            // only the one auto-dismiss message.
            handler.removeCallbacksAndMessages(null);
            handlerMap.remove(activity);
        }
    }

    private static void setWindowClickable(Activity activity, boolean clickable) {
        WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
        if (clickable) {
            // Clearing uses AND with the inverted bit so the window's other flags stay as they
            // were; setAttributes is needed for the change to reach the window.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        activity.getWindow().setAttributes(wlp);
    }

    public static boolean isLoadingShowing(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() && activity.findViewById(TAG_LOADING.hashCode()) != null;
    }

    // 用于自动消失的Handler
    private static class MyHandler extends Handler {
        /**
         * The weak reference lets the message skip an activity that is gone, finishing or
         * destroyed by the time it fires; its map entry is removed either way.
         */
        private final WeakReference<Activity> activityRef;

        MyHandler(Looper looper, Activity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // hideLoading already removes the map entry through cancelAutoDismiss; the removal
            // after it covers an Activity that was finishing or destroyed, for which hideLoading
            // is skipped.
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                hideLoading(activity);
            }
            // 移除引用（已销毁的 activity 也移除）
            handlerMap.remove(activity);
        }
    }
}
