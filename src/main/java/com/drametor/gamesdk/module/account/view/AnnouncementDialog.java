/*
 * A dialog that shows one announcement, with its title in a TextView and its HTML body in a
 * WebView. onCreate picks a landscape or portrait layout by resource name and calls bindView and
 * then initView. Those two methods find the views, wire the close button, size the content panel
 * and configure the WebView. show calls super.show first, which runs onCreate on first display,
 * and only then fills the title and body. Links tapped in the page are handed to the Activity as
 * ACTION_VIEW intents rather than loaded in place, and dismiss also removes the dialog from
 * DialogManagePool.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.ArticleDataBean;
import com.drametor.gamesdk.common.utils.CommonUtils;
import com.drametor.gamesdk.common.utils.DensityUtil;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.web.utils.ToastUtil;

/**
 * 公告弹窗显示
 */
public class AnnouncementDialog extends BaseDialog {
    private ViewGroup viewContent;
    private View mViewClose;
    private ArticleDataBean mArticleDataBean;
    private TextView mTvTitle;
    private Activity mActivity;
    private WebView mWebView;

    /**
     * context and themeResId go to the base dialog, while act is kept for resource lookups by name
     * and for starting link intents.
     */
    public AnnouncementDialog(Context context, Activity act,int themeResId) {
        super(context, themeResId);
        mActivity = act;
    }

    /**
     * Clips the view to a rounded rectangle through its outline on API 21 and above. Older
     * versions are left unrounded.
     */
    private void addViewRadius(View targetView, float radius) {
        int sdk = Build.VERSION.SDK_INT;
        LogUtil.d("添加圆角 SDK_INT: " + sdk + " radius= " + radius);
        if(sdk >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is computed from the view's size at the moment it is requested,
                    // so it follows resizes.
                    outline.setRoundRect(0, 0,
                            view.getWidth(), view.getHeight(), radius);
                }
            };
            targetView.setOutlineProvider(viewOutlineProvider);
            targetView.setClipToOutline(true);
        }
    }

    private void bindView() {
        // View ids are resolved by name through MappingDerUtil against mActivity rather than
        // through generated R constants.
        mTvTitle = findViewById(MappingDerUtil.getResource(mActivity, "id", "title_bar_view"));
        viewContent = findViewById(MappingDerUtil.getResource(mActivity, "id", "yw_content"));
        mWebView = findViewById(MappingDerUtil.getResource(mActivity, "id", "wv"));
        mViewClose = findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_close"));
    }

    private void initView() {
        mViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Posted to the content view so the size is applied after the pending layout pass.
        viewContent.post(new Runnable() {
            @Override
            public void run() {
                boolean tablet = DensityUtil.isTablet(getContext());
                float viewWidth;
                float viewHeight;
                if(CommonUtils.isHorizontalScreen(getContext())){
                    // In landscape, a phone uses 82% of screen height with a 16:9 width, so a
                    // 1080px height gives 885.6 x 1574.4, cut to 885 x 1574. A tablet uses a fixed
                    // 310dp height instead.
                    viewHeight = tablet ? DensityUtil.dp2px(getContext(),310) : DensityUtil.getScreenHeight(getContext()) * 0.82f;
                    viewWidth = viewHeight * (16f / 9f);
                }else{
                    // In portrait, a phone uses 85% of screen width with height at 14/9 of it, so
                    // a 1080px width gives 918 x 1428. A tablet uses a fixed 380dp width instead.
                    viewWidth = tablet ? DensityUtil.dp2px(getContext(),380) : DensityUtil.getScreenWidth(getContext()) * 0.85f;
                    viewHeight = viewWidth * (14f / 9f);
                }
                ViewGroup.LayoutParams layoutParams = viewContent.getLayoutParams();
                layoutParams.width = (int) viewWidth;
                layoutParams.height = (int) viewHeight;
                viewContent.setLayoutParams(layoutParams);
            }
        });

        WebView webView = mWebView;

        //取消WebView中滚动条
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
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

        // Every navigation requested by the page is sent outside the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mActivity.startActivity(intent);
                    // true is returned on both paths, so the WebView never navigates itself. If no
                    // app can open the URL, the exception message is shown as a toast.
                    return true;
                }catch (Exception e){
                    ToastUtil.show(mActivity,e.getMessage());
                    return true;
                }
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
            setContentView(MappingDerUtil.getResource(mActivity,"layout", "yw_dialog_announcement_land"));
        }else{
            setContentView(MappingDerUtil.getResource(mActivity,"layout", "yw_dialog_announcement"));
        }
        // Back press and outside taps are ignored, so only the close button dismisses the dialog.
        setCancelable(false);
        bindView();
        initView();
    }

    /**
     * A null bean returns before the dialog is shown.
     */
    public void show(ArticleDataBean articleDataBean) {
        if(articleDataBean == null){
            return;
        }
        // super.show must come first, because it runs onCreate on first display and so creates
        // mTvTitle and mWebView before they are used.
        super.show();
        mArticleDataBean = articleDataBean;

        String title = mArticleDataBean.getTitle();
        if(CommonUtils.isHorizontalScreen(getContext())){
            // In landscape the title is laid out vertically. A newline is inserted after each
            // character, and trim drops the trailing one, so "公告" becomes "公\n告".
            title = mArticleDataBean.getTitle().replaceAll("(.)","$1\n").trim();
        }
        mTvTitle.setText(title);

        String content = mArticleDataBean.getBody();
        // A body that does not already start with a DOCTYPE is wrapped in a full page. The wrapper
        // adds a device-width viewport, zeroed margins and padding, and the title as the page
        // title.
        if (!mArticleDataBean.getBody().startsWith("<!DOCTYPE html>")) {
            StringBuilder appendHtml = new StringBuilder();
            appendHtml.append("<!DOCTYPE html>\n" +
                    "<html lang=\"zh\">\n" +
                    "\n" +
                    "<head>\n" +
                    "    <meta charset=\"UTF-8\">\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                    "    <title>"+ mArticleDataBean.getTitle() +"</title>\n" +
                    "    <style>\n" +
                    "        * {\n" +
                    "            margin: 0;\n" +
                    "            padding: 0;\n" +
                    "            box-sizing: border-box;\n" +
                    "        }\n" +
                    "    </style>\n" +
                    "</head>\n" +
                    "\n" +
                    "<body>");
            appendHtml.append(mArticleDataBean.getBody());
            appendHtml.append("</body>\n" +
                    "\n" +
                    "</html>");
            LogUtil.d("拼接html: " + appendHtml);
            content = appendHtml.toString();
        }

        // An empty document is loaded first so the WebView is blanked before the new content is
        // rendered.
        mWebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
        mWebView.loadDataWithBaseURL(null,content,"text/html","utf-8",null);
    }

}
