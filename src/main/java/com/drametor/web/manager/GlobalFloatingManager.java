/*
 * Keeps one draggable debug badge on top of whichever activity is resumed. The badge view is
 * inflated once from the Application. Lifecycle callbacks move it into the resumed activity's
 * decor view and take it out on pause, reusing the last dragged position held in mCurrentX and
 * mCurrentY. A main-thread handler drives a seconds counter in its text and a breathing animation,
 * and tapping the text opens LogActivity. init must be called with the Application before
 * getInstance, which otherwise returns null; building the manager also enables SDK logging through
 * LogUtilHooker.
 */
package com.drametor.web.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametor.web.LogActivity;
import com.drametor.web.R;
import com.drametor.web.hook.LogUtilHooker;
import com.drametor.web.utils.ColorAnimationUtils;

public class GlobalFloatingManager {
    private static GlobalFloatingManager sInstance;
    private Application mApplication;
    private View mFloatingView;
    private Activity mCurrentActivity;
    /**
     * Raw screen coordinates of the previous touch event, so each MOVE adds only the distance
     * since that event.
     */
    private int mLastX, mLastY;
    /**
     * Left and top margins of the badge; they outlive activity switches, so the badge reappears
     * where it was left.
     */
    private int mCurrentX = 0;
    private int mCurrentY = 0;
    private final Handler handler;

    /**
     * Seconds counted since construction; only the one-second loop changes it.
     */
    private int runTime = 0;

    private GlobalFloatingManager(Application application) {
        mApplication = application;
        handler = new Handler(Looper.getMainLooper());
        initFloatingView();
        registerActivityLifecycle();

        LogUtilHooker.setLogEnable();
    }

    /**
     * Only the first call builds the manager; later calls, even with another Application, are
     * ignored.
     */
    public static void init(Application application) {
        if (sInstance == null) {
            sInstance = new GlobalFloatingManager(application);
        }
    }

    public static GlobalFloatingManager getInstance() {
        return sInstance;
    }

    /**
     * Each run posts the next one, giving one tick per second on the main thread; after three
     * ticks the text reads "debug模式 3s".
     */
    private void startCount(TextView textView) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runTime++;
                String text = "debug模式 " + runTime + "s" ;
                textView.setText(text);
                startCount(textView);
            }
        }, 1000);
    }

    private void initFloatingView() {
        mFloatingView = LayoutInflater.from(mApplication).inflate(R.layout.floating_in_app, null, false);
        TextView tvText = mFloatingView.findViewById(R.id.floating_text);
        startCount(tvText);
        // 启动呼吸效果
        handler.post(new Runnable() {
            @Override
            public void run() {
                ColorAnimationUtils.startBreathingAnimation(mFloatingView);
            }
        });

        // 点击打开日志界面
        tvText.setOnClickListener(v -> {
            try {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // Application context, not from an activity.
                Intent intent = new Intent(mApplication, LogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //设置标记
                mApplication.startActivity(intent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // 设置拖动监听
        mFloatingView.setOnTouchListener((v, event) -> {
            // DOWN records the start point and MOVE shifts the margins; other actions return
            // false, so this listener leaves them unconsumed.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: last raw x 100, now 130 gives offsetX 30, so mCurrentX goes from 0
                    // to 30 and the badge moves 30 px right.
                    int offsetX = (int) event.getRawX() - mLastX;
                    int offsetY = (int) event.getRawY() - mLastY;

                    mCurrentX += offsetX;
                    mCurrentY += offsetY;
                    updateFloatingPosition();

                    // Saved after applying, so the next MOVE measures from here; measuring from
                    // the DOWN point would add the same distance again on every event.
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    break;
                default:
                    return false;
            }
            return true;
        });
    }

    private void registerActivityLifecycle() {
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity becomes the host that drag updates and pause checks refer
                // to.
                mCurrentActivity = activity;
                addFloatingViewToActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the host's pause removes the badge; a pause from another activity leaves it
                // attached.
                if (activity == mCurrentActivity) {
                    removeFloatingViewFromActivity(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared so that updateFloatingPosition skips layout while no host exists.
                if (activity == mCurrentActivity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    private void addFloatingViewToActivity(Activity activity) {
        // A view can have only one parent, so it is detached from the previous activity first;
        // addView would throw otherwise.
        if (mFloatingView.getParent() != null) {
            ((ViewGroup) mFloatingView.getParent()).removeView(mFloatingView);
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The saved drag position becomes the margins of the new attachment.
        layoutParams.leftMargin = mCurrentX;
        layoutParams.topMargin = mCurrentY;
        decorView.addView(mFloatingView, layoutParams);
    }

    private void removeFloatingViewFromActivity(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (decorView.indexOfChild(mFloatingView) != -1) {
            decorView.removeView(mFloatingView);
        }
    }

    private void updateFloatingPosition() {
        // With no host, only the stored coordinates change, and they take effect at the next
        // attach.
        if (mCurrentActivity == null) return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFloatingView.getLayoutParams();
        layoutParams.leftMargin = mCurrentX;
        layoutParams.topMargin = mCurrentY;
        // setLayoutParams requests a new layout, so the changed margins show on screen.
        mFloatingView.setLayoutParams(layoutParams);
    }

    public void show() {
        mFloatingView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE hides the badge but keeps it attached, so show brings it back at the same spot.
        mFloatingView.setVisibility(View.GONE);
    }
}
