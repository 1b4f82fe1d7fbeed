/*
 * Process-wide singleton that sits between the Application, the JavaScript bridge and SDKPlugin.
 * initApplicationOnCreate runs from the Application and sets up the cache, the config and the
 * plugin. Later, bridge calls (init, login, pay, role and level reports) and every ILife lifecycle
 * event are handed unchanged to SDKPlugin. It keeps two pieces of shared state: the current
 * Activity, and the single IWebSDKCallback that receives SDK results.
 */
package com.drametor.web;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drametor.web.callback.IWebSDKCallback;
import com.drametor.web.config.H5KeConfig;
import com.drametor.web.manager.GlobalFloatingManager;
import com.drametor.web.plugin.SDKPlugin;
import com.drametor.web.utils.SharePreferencesCache;

public class WebSDK implements ILife{
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WebSDK instance;
    private Activity activity;
    private IWebSDKCallback webSDKCallback;

    public static WebSDK getInstance() {
        if (instance == null) {
            synchronized (WebSDK.class) {
                if (instance == null) {
                    instance = new WebSDK();
                }
            }
        }
        return instance;
    }

    /**
     * The config is loaded before isDebug is read, so the floating-window decision sees the loaded
     * values. The floating manager is set up only in debug builds of the config.
     */
    public void initApplicationOnCreate(Application application,Context context) {
        new SharePreferencesCache(context).init();
        H5KeConfig.getInstance().loadConfig(context);
        SDKPlugin.getInstance().init();
        if(H5KeConfig.getInstance().isDebug()){
            //加载悬浮窗管理器
            GlobalFloatingManager.init(application);
        }
    }

    public void initChannelSDK(Activity activity) {
        // Both this and onCreate store the activity; whichever runs last is what getActivity
        // returns, until onDestroy of that activity clears it.
        this.activity = activity;
        SDKPlugin.getInstance().initChannelSDK(activity);
    }

    public void login(Activity activity) {
        SDKPlugin.getInstance().login(activity);
    }

    public void  switchAccount(){
        SDKPlugin.getInstance().switchAccount();
    }

    public void pay(String jsObj) {
        SDKPlugin.getInstance().pay(jsObj);
    }

    public void createRole(String jsObj) {
        SDKPlugin.getInstance().createRole(jsObj);
    }

    public void loginRole(String jsObj) {
        SDKPlugin.getInstance().loginRole(jsObj);
    }

    public void levelLog(String jsObj) {
        SDKPlugin.getInstance().levelLog(jsObj);
    }

    public void exit() {
        SDKPlugin.getInstance().exit();
    }
    public String getCpKeUrl(){
        return SDKPlugin.getInstance().getCpKeUrl();
    }

    /**
     * Only one callback is held. A later call replaces the earlier one, including the no-op
     * callback installed by getWebSDKCallback.
     */
    public void setWebSDKCallback(IWebSDKCallback webSDKCallback) {
        this.webSDKCallback = webSDKCallback;
    }


    /**
     * Lazily installs a callback that does nothing, so callers always get a non-null callback to
     * invoke.
     */
    public IWebSDKCallback getWebSDKCallback() {
        if(webSDKCallback==null){
            webSDKCallback = new IWebSDKCallback() {
                @Override
                public void onInitFailed() {

                }

                @Override
                public void onInitSuccess() {

                }

                @Override
                public void onLoginSuccess(String token) {

                }

                @Override
                public void onSwitchAccount() {

                }
            };
        }
        return webSDKCallback;
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        this.activity = context;
        SDKPlugin.getInstance().onCreate(context,savedInstanceState);
    }

    @Override
    public void onResume(Activity context) {
        SDKPlugin.getInstance().onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        SDKPlugin.getInstance().onPause(context);
    }

    @Override
    public void onStop(Activity context) {
        SDKPlugin.getInstance().onStop(context);
    }

    @Override
    public void onStart(Activity context) {
        SDKPlugin.getInstance().onStart(context);
    }

    @Override
    public void onRestart(Activity context) {
        SDKPlugin.getInstance().onRestart(context);
    }

    @Override
    public void onBackPressed() {
        SDKPlugin.getInstance().onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKPlugin.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        SDKPlugin.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        SDKPlugin.getInstance().onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKPlugin.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        SDKPlugin.getInstance().onRequestPermissionResult(context,requestCode,permissions,grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        SDKPlugin.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy(Activity context) {
        // Clears the stored activity only when it is the one being destroyed, so destroying an
        // older screen keeps a newer one.
        if (activity == context) {
            activity = null;
        }
        SDKPlugin.getInstance().onDestroy(context);
    }

    /**
     * Returns null before initChannelSDK or onCreate has run, and after the stored activity has
     * been destroyed.
     */
    public Activity getActivity() {
        return activity;
    }
}
