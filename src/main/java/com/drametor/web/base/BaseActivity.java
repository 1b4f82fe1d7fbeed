/*
 * Base Activity that turns on immersive full screen, optionally draws into the display cutout,
 * keeps the screen on and applies the orientation from H5KeConfig. onCreate runs a fixed order:
 * the initBeforeCreate hook, the platform's onCreate, window setup, orientation, and finally
 * setContentView with the subclass layout. Back presses are routed to the abstract showExitDialog,
 * and regaining window focus hides the navigation bar again.
 */
package com.drametor.web.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drametor.web.config.H5KeConfig;

/**
 * 基础页面，作用：初始化窗口，横竖屏，隐藏状态栏等
 */
public abstract class BaseActivity extends Activity {
    /**
     * Config strings are matched exactly and case-sensitively in initScreenOrientation.
     */
    private static final String ORIENTATION_LANDSCAPE = "landscape";
    private static final String ORIENTATION_PORTRAIT = "portrait";
    private static final String ORIENTATION_SENSOR_LANDSCAPE = "sensorLandscape";
    private static final String ORIENTATION_SENSOR_PORTRAIT = "sensorPortrait";
    private static final String ORIENTATION_UNSPECIFIED = "unspecified";

    /**
     * Read once in bindLayout, after the window flags and orientation have been applied.
     */
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the platform's onCreate, so the window is not set up and no content view
        // exists yet.
        initBeforeCreate();
        super.onCreate(savedInstanceState);
        initWindow();
        initScreenOrientation();
        bindLayout();
    }

    // 在 super.onCreate 之前调用，子类可重写
    protected void initBeforeCreate() {

    }
    /**
     * 绑定 layout 布局文件
     */
    private void bindLayout() {
        setContentView(getLayoutId());
    }

    /**
     * 初始化窗口，全屏、刘海屏适配
     */
    private void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // Full-screen hides the status bar, and the sticky immersive flags below let a swipe
        // reveal the bars for a moment before they hide again.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip the cutout
        // setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            H5KeConfig kaiChaiConfig = H5KeConfig.getInstance();
            if (kaiChaiConfig != null) {
                // 显示到刘海屏的缺口位置
                if (kaiChaiConfig.isDisplayedExpandToStatusBar()) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Short-edges mode lets content extend into the cutout on the short edges of
                    // the screen.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
            }
        }
        // 不息屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 初始化横竖屏
     */
    private void initScreenOrientation() {
        H5KeConfig kaiChaiConfig = H5KeConfig.getInstance();
        if (kaiChaiConfig == null) {
            return;
        }
        String screenOrientationStr = kaiChaiConfig.getOrientation();
        // A null config value leaves the orientation untouched, while any unmatched string ends up
        // as portrait; for example, "Landscape" with a capital L matches no case and yields
        // SCREEN_ORIENTATION_PORTRAIT.
        if (screenOrientationStr == null) {
            return;
        }
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        switch (screenOrientationStr) {
            case ORIENTATION_PORTRAIT:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case ORIENTATION_LANDSCAPE:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ORIENTATION_SENSOR_PORTRAIT:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case ORIENTATION_SENSOR_LANDSCAPE:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case ORIENTATION_UNSPECIFIED:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }
        // Keeps the four non-portrait constants and maps every other value to portrait.
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        setRequestedOrientation(screenOrientation);
    }

    /**
     * 退出当前 Activity
     */
    protected void exit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; subclasses decide
        // what happens in showExitDialog.
        showExitDialog();
    }

    public abstract void showExitDialog();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns, for example after a dialog closes, the navigation bar is hidden
        // again with the sticky immersive flag.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }
}
