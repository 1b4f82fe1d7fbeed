/*
 * Bridges a WebView game page and the channel SDK in both directions. Methods marked
 * @JavascriptInterface are invoked from page script and hop onto the activity's UI thread before
 * forwarding to WebSDK. Results come back through the IWebSDKCallback registered in the
 * constructor, which builds a JSON message, pushes it into the page with callJs and notifies an
 * optional JSObjectCallback. In the flow the code expects, uwhyInit succeeds and login starts on
 * its own. A successful login then sends the game URL carrying the token, and a switch of account
 * sends a type "1" message.
 */
package com.drametor.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.drametor.web.callback.IWebSDKCallback;
import com.drametor.web.utils.GameUrl;
import com.drametor.web.utils.LogUtil;
import com.drametor.web.utils.ParamUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsObject {

    private final Activity mActivity;
    private final WebView mWebView;

    /**
     * Optional listener for native-side reactions; it may stay null, and each use is null-checked.
     */
    private JSObjectCallback mJSObjectCallback;

    private static final String TAG = "JsObject";
    // JavaScript method callback format
    private static final String JS_METHOD_FORMAT = "javascript:%s('%s')";

    public JsObject(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        // WebSDK holds one callback, so the JsObject constructed last is the one that receives SDK
        // events.
        WebSDK.getInstance().setWebSDKCallback(new IWebSDKCallback() {

            @Override
            public void onInitSuccess() {
                LogUtil.log("sdk初始化成功");
                // Login is started right after init succeeds, so page script never has to call
                // uwhyLogin itself after init.
                uwhyLogin();
                if (mJSObjectCallback != null) {
                    mJSObjectCallback.onInitSuccess();
                }
            }

            @Override
            public void onInitFailed() {

            }

            @Override
            public void onLoginSuccess(String token) {
                try {
                    // 校验cpKeUrl
                    if (TextUtils.isEmpty(WebSDK.getInstance().getCpKeUrl())) {
                        // With no cpKeUrl, the page gets no login message. Confirming the dialog
                        // starts an account switch instead.
                        new AlertDialog.Builder(activity)
                            .setTitle("错误")
                            .setMessage("cpKeUrl为空")
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    WebSDK.getInstance().switchAccount();
                                }
                            }).create().show();
                        return;
                    }

                    // json转换成字符串
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "0");
                    // The timestamp is whole seconds, e.g. 1700000000123 ms becomes "1700000000".
                    jsonObject.put("gameIframeUrl", GameUrl.of(WebSDK.getInstance().getCpKeUrl())
                        .addParam("oauth_token", token)
                        .addParam("entryTimestamp", String.valueOf(System.currentTimeMillis() / 1000)).build());
                    // Type "0" tells the page's receiver that this is a login carrying
                    // gameIframeUrl; onSwitchAccount sends type "1".
                    callJs("uwhyNativeReceiver.uwhyCall", jsonObject.toString());

                    if (mJSObjectCallback != null) {
                        mJSObjectCallback.onLoginSuccess(token);
                    }
                } catch (JSONException e) {
                    LogUtil.log("登录JSON处理异常: " + e.getMessage());
                }
            }

            @Override
            public void onSwitchAccount() {
                try {
                    // json转换成字符串
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "1");

                    // 调用JS方法
                    callJs("uwhyNativeReceiver.uwhyCall", jsonObject.toString());

                    if (mJSObjectCallback != null) {
                        mJSObjectCallback.onLogout();
                    }
                } catch (JSONException e) {
                    LogUtil.log("切换账号JSON处理异常: " + e.getMessage());
                }
            }
        });
    }

    /**
     * JavaScript bridge calls arrive off the main thread, so each bridge method posts its work
     * through runOnUiThread before touching the SDK.
     */
    @JavascriptInterface
    public void uwhyInit() {
        LogUtil.log("sdk开始初始化");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSDK.getInstance().initChannelSDK(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void uwhyLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSDK.getInstance().login(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void uwhyPay(final String jsObj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSDK.getInstance().pay(jsObj);
            }
        });
    }

    @JavascriptInterface
    public void uwhyCreateRole(final String jsObj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSDK.getInstance().createRole(jsObj);
            }
        });
    }

    @JavascriptInterface
    public void uwhyLoginRole(final String jsObj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSDK.getInstance().loginRole(jsObj);
            }
        });

    }

    @JavascriptInterface
    public void uwhyLevelLog(final String jsObj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSDK.getInstance().levelLog(jsObj);
            }
        });
    }

    @JavascriptInterface
    public void uwhySwitchAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSDK.getInstance().switchAccount();
            }
        });
    }

    /**
     * Does nothing when functionName is empty or the activity or WebView is missing.
     */
    public void callJs(final String functionName, final String jsonStr) {
        if (ParamUtils.isParamEmpty(functionName) || mActivity == null || mWebView == null) {
            return;
        }
        LogUtil.log("执行js: " + functionName + ", 参数: " + jsonStr);

        // For f and {"a":"b'c"}, this produces javascript:f('{\"a\":\"b\'c\"}'), which JavaScript
        // reads back as the original JSON text.
        String jsMethod = String.format(JS_METHOD_FORMAT, functionName, escapeJsParam(jsonStr));

        // The value returned by the script is ignored.
        runOnUiThread(() -> mWebView.evaluateJavascript(jsMethod, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        }));
    }

    /**
     * Work posted after the activity starts finishing or is destroyed is dropped without notice.
     */
    private void runOnUiThread(Runnable runnable) {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            mActivity.runOnUiThread(runnable);
        }
    }

    // 转义为可放入JS单引号字符串的内容，反斜杠须最先处理
    private String escapeJsParam(String param) {
        // A null parameter reaches JavaScript as an empty string ''.
        if (param == null) return "";
        return param.replace("\\", "\\\\")
                .replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public void setJSObjectCallback(JSObjectCallback jsObjectCallback) {
        this.mJSObjectCallback = jsObjectCallback;
    }

    /**
     * Only stops the native listener; the IWebSDKCallback set in the constructor stays registered
     * with WebSDK.
     */
    public void destroy() {
        mJSObjectCallback = null;
    }

    public interface JSObjectCallback {
        void onInitSuccess();

        void onLoginSuccess(String token);

        void onLogout();
    }
}
