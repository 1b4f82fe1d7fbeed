/*
 * A non-cancelable dialog that shows the anti-addiction notice page from the server in a WebView.
 * onCreate picks a layout by orientation, bindView wires the confirm button and initView
 * configures the WebView. show then stores the callback and loads the page at the server domain
 * plus a fixed path. Confirm always closes the dialog, and it runs the callback only when
 * MemoryCache reports that play is not allowed.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.CommonUtils;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 防沉迷弹窗显示
 */
public class AntiAddictionDialog extends BaseDialog {

    private WebView mWebView;
    private ViewOnClickCallback mViewOnClickCallback;
    private final Activity mActivity;

    /**
     * The dialog theme is looked up by style name through MappingDerUtil.
     */
    public AntiAddictionDialog(Activity act) {
        super(act, MappingDerUtil.getResource(act, "style", "yw_common_dialog"));
        mActivity = act;
    }

    private void bindView() {
        mWebView = findViewById(MappingDerUtil.getResource(mActivity, "id", "wv"));
        TextView tvConfirm = findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_confirm"));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first. The callback runs only if play is blocked and a
                // callback was supplied, so a null callback is skipped.
                dismiss();
                if(!MemoryCache.getInstance().isCanPlay()){
                    if(mViewOnClickCallback != null){
                        mViewOnClickCallback.onClick();
                    }
                }
            }
        });
    }

    private void initView() {
        //取消WebView中滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = mWebView.getSettings();
        //支持javascript
        settings.setJavaScriptEnabled(true);
        //缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);

        // 设置 H5 跳转方式
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same WebView instead of leaving the dialog.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void dismiss() {
        // The dialog is removed from the shared pool before the base class closes it.
        DialogManagePool.getInstance().remove(this);
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(CommonUtils.isHorizontalScreen(getContext())){
            setContentView(MappingDerUtil.getResource(mActivity,"layout", "yw_dialog_adult_land"));
        }else{
            setContentView(MappingDerUtil.getResource(mActivity,"layout", "yw_dialog_adult"));
        }
        setCancelable(false);
        bindView();
        initView();
    }

    /**
     * super.show runs onCreate on first display, so mWebView exists before loadUrl. Each call
     * replaces the stored callback and reloads the page.
     */
    public void show(ViewOnClickCallback viewOnClickCallback) {
        super.show();
        mViewOnClickCallback = viewOnClickCallback;
        String url = Urls.getHttpDomainName() + "/wap/agreement/fcm.html";
        mWebView.loadUrl(url);
    }
}
