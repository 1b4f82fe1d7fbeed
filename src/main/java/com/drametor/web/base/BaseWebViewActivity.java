/*
 * Sets up the WebView screen on top of BaseActivity. Once the layout is bound, it loads the
 * loading image with Glide, configures a hidden WebView with JavaScript and DOM storage, lets the
 * subclass inject its bridge, and then checks connectivity. When online it shows the loading
 * overlay and loads getFirstLoadUrl once. When offline it shows a dialog that cannot be dismissed
 * and whose only button reruns the check. Making the web view visible is left to the subclass.
 */
package com.drametor.web.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.drametor.web.R;
import com.drametor.web.config.H5KeConfig;
import com.drametor.web.utils.LoadingUtils;
import com.drametor.web.utils.LogUtil;

public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * Protected so subclasses can toggle visibility and destroy it; a subclass may set it to null
     * in onDestroy.
     */
    protected WebView mWebView;
    /**
     * Latch set by the first loadUrl call so the page is requested at most once, even across
     * retries.
     */
    private boolean mIsLoad;
    protected ImageView mIvLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because findViewById needs the layout that BaseActivity has
        // just bound.
        init();
    }
    private void init() {
        // 1,初始化加载图
        initLoading();
        // 2,初始化 WebView
        initWebView();
        // 3,检查网络,进入加载流程
        checkNetworkAndLoad();
    }

    private void initLoading() {
        mIvLoading = findViewById(R.id.iv_loading);
        Glide.with(this).load(R.drawable.loading).into(mIvLoading);

    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {
        mWebView = findViewById(R.id.wv);
        // INVISIBLE keeps the view in the layout while hidden, so it can load in the background
        // behind the loading image.
        mWebView.setVisibility(View.INVISIBLE);
        if (H5KeConfig.getInstance().isDebug()){
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = mWebView.getSettings();
        // 开启 JavaScript 交互
        webSettings.setJavaScriptEnabled(true);
        // 关闭缩放
        webSettings.setSupportZoom(false);
        // 关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        // 不使用宽视口
        webSettings.setUseWideViewPort(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 localStorage 存储
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // http(s) links are loaded into this same view, and returning true stops the
                // WebView from also handling them.
                if (url.startsWith("http://") || url.startsWith("https://")){
                    view.loadUrl(url);
                } else {
                    // 非 http(s) 链接交给系统处理
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        // Other schemes open through ACTION_VIEW; if no app can handle one,
                        // startActivity throws, and returning false hands the URL back to the
                        // WebView.
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                return true;
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors are only logged; nothing is retried or shown to the user.
                Log.e("Webview", "Error " + error.getErrorCode() + ": " + error.getDescription());
            }
        });
        // The bridge is injected after the settings and client are in place and before any load,
        // so it exists when the first page runs.
        setWebViewJsObject(mWebView);
    }

    /**
     * 最开始的入口链接
     *
     * @return 返回 url
     */
    public abstract String getFirstLoadUrl();

    /**
     * 向设置完成的 {@link WebView} 注入 JsObject
     *
     * @param webView 注入前的 WebView 对象
     */
    public abstract void setWebViewJsObject(WebView webView);


    /**
     * 检查网络状态
     */
    private void checkNetworkAndLoad() {
        // 检查网络状况，根据网络信息进行下一步操作。
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, which the check below treats as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // 已连接到网络，进行下一步操作。
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // 已连接到 Wi-Fi 网络
                LogUtil.log("已连接到 Wi-Fi 网络");
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 已连接到移动数据网络
                LogUtil.log("已连接到移动数据网络");
            }
            // Loading is shown only on the online path; the Wi-Fi and mobile branches above only
            // log.
            LoadingUtils.showLoading(this);
            loadUrl();
        } else {
            // 没有网络连接，进行适当提示。
            LogUtil.log("没有可用网络连接");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("提示");
            builder.setMessage("没有可用网络连接");
            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retrying reruns the whole check and shows a new dialog if the device is
                    // still offline; because the dialog cannot be cancelled, this is the only way
                    // forward.
                    checkNetworkAndLoad();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    private void loadUrl() {
        // A repeat call from a later retry does nothing once the first request has been sent.
        if (mIsLoad) {
            // 已经发送过加载请求了
            return;
        }
        mIsLoad = true;
        // Called on the UI thread from onCreate or a dialog click, runOnUiThread runs the load
        // right away rather than posting it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String firstLoadUrl = getFirstLoadUrl();
                LogUtil.log("加载链接: " + firstLoadUrl);
                mWebView.loadUrl(firstLoadUrl);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
