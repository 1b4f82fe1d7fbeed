/*
 * Hosts a web page in a non-cancelable dialog and turns the ways it can end into listener calls.
 * show stores the listener, shows the dialog so that onCreate builds the WebView, and then loads
 * the URL. The close icon and the page's bridge call each dismiss the dialog before reporting
 * onClose or onComplete.
 */
package com.drametor.gamesdk.common.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 网页弹框：在弹框里打开一个页面（问卷等）。显示时回调 onShow；点关闭回调 onClose；页面调用
 * {@code window.ywsdk.complete()} 表示已完成，弹框关闭并回调 onComplete。
 */
public class UrlDialog extends BaseDialog {

    /**
     * The name the page reaches {@link PageBridge} by.
     */
    public static final String JS_NAME = "ywsdk";

    public interface UrlDialogListener {
        void onShow();

        void onClose();

        void onComplete();
    }

    private final Activity mActivity;
    private WebView mWebView;
    private UrlDialogListener mListener;

    public UrlDialog(Activity activity) {
        super(activity, MappingDerUtil.getResource(activity, "style", "yw_common_dialog"));
        mActivity = activity;
    }

    /**
     * What the page calls; its calls come on a WebView thread, so they are passed to the main one.
     */
    public class PageBridge {
        @JavascriptInterface
        public void complete() {
            // The isShowing check lets only the first complete() after a show report. It also
            // drops a call that arrives after the close button was tapped.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isShowing()) {
                    dismiss();
                    mListener.onComplete();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_url"));
        setCancelable(false);
        mWebView = findViewById(MappingDerUtil.getResource(mActivity, "id", "wv"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在弹框里打开
        mWebView.setWebViewClient(new WebViewClient());
        // The bridge object is exposed under JS_NAME, and only its @JavascriptInterface methods
        // are reachable from the page.
        mWebView.addJavascriptInterface(new PageBridge(), JS_NAME);
        findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_close")).setOnClickListener(v -> {
            dismiss();
            mListener.onClose();
        });
    }

    public void show(String url, UrlDialogListener listener) {
        // The listener is stored before the dialog shows because the close button and the bridge
        // read it without a null check.
        mListener = listener;
        super.show();
        mWebView.loadUrl(url);
        // onShow fires once loading has started, not when the page has finished loading.
        listener.onShow();
    }
}
