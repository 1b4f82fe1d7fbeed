/*
 * Hosts the game page in a WebView and relays every lifecycle and system callback to the WebSDK
 * singleton. During super.onCreate the base classes set up the window, bind the layout, inject the
 * JsObject bridge, check the network and start loading the URL from getFirstLoadUrl;
 * WebSDK.onCreate runs only after that. The bridge callbacks flip between the loading image and
 * the web view as the page reports init, login and logout. onDestroy releases the web view and the
 * bridge before notifying WebSDK.
 */
package com.drametor.web;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.drametor.web.base.BaseWebViewActivity;
import com.drametor.web.config.H5KeConfig;
import com.drametor.web.utils.GameUrl;
import com.drametor.web.utils.LoadingUtils;
import com.drametor.web.utils.LogUtil;

public class WebViewActivity extends BaseWebViewActivity {
    /**
     * Bridge exposed to page scripts; created in setWebViewJsObject and released and nulled in
     * onDestroy.
     */
    private JsObject mJsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the first URL load has already been queued by the base class during
        // super.onCreate.
        WebSDK.getInstance().onCreate(this,savedInstanceState);
    }

    @Override
    public void setWebViewJsObject(WebView webView) {
        LogUtil.log("注入");
        mJsObject = new JsObject(this,mWebView);
        mJsObject.setJSObjectCallback(new JsObject.JSObjectCallback() {
            @Override
            public void onInitSuccess() {
                LoadingUtils.hideLoading(WebViewActivity.this);
            }

            @Override
            public void onLoginSuccess(String data) {
                // The web view starts INVISIBLE from initWebView; it becomes visible only once the
                // page reports a login.
                mIvLoading.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLogout() {
                mIvLoading.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
                // Logout hides the page again and asks the bridge to start a new login through
                // uwhyLogin.
                mJsObject.uwhyLogin();
            }
        });
        // Page scripts reach the bridge through the global name "uwWeb".
        webView.addJavascriptInterface(mJsObject,"uwWeb");
    }

    @Override
    public String getFirstLoadUrl() {
        String platform = H5KeConfig.getInstance().getPlatform();
        GameUrl gameUrl = GameUrl.of(H5KeConfig.getInstance().getSdkUrl())
                .addParam("sdk_key", H5KeConfig.getInstance().getAppKey())
                .addParam("game_id", H5KeConfig.getInstance().getGameId())
                .addParam("vest_id", H5KeConfig.getInstance().getVestId());
        if (!TextUtils.isEmpty(platform)){
            gameUrl.addParam("native_platform", platform);
        }
        return gameUrl.build();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed and nulled first, so the null checks in onPause and onResume
        // skip it if they run afterwards.
        super.onDestroy();
        if (mWebView != null){
            mWebView.destroy();
            mWebView = null;
        }
        if (mJsObject != null){
            mJsObject.destroy();
            mJsObject = null;
        }
        WebSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("WebViewActivity onPause");
        if (mWebView != null){
            mWebView.onPause();
        }
        WebSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("WebViewActivity onResume");
        if (mWebView != null){
            mWebView.onResume();
        }
        WebSDK.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WebSDK.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WebSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WebSDK.getInstance().onRestart(this);
    }

    @Override
    public void onBackPressed() {
        // The base onBackPressed only calls showExitDialog, so a back press runs WebSDK.exit() and
        // then WebSDK.onBackPressed, and never finishes the activity by itself.
        super.onBackPressed();
        WebSDK.getInstance().onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WebSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WebSDK.getInstance().onConfigurationChanged(newConfig);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WebSDK.getInstance().onSaveInstanceState(outState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebSDK.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WebSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void showExitDialog() {
        // No dialog is built here; exiting is left entirely to WebSDK.exit().
        WebSDK.getInstance().exit();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain an ImageView with id iv_loading and a WebView with id wv,
        // because the base class looks both up right after binding it.
        return R.layout.activity_web;
    }
}
