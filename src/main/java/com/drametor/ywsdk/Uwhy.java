/*
 * Keeps one instance holding the current activity and the game's login and exit callbacks, and
 * routes the game's calls to AccountModule, TapHelper, DataLogModule and server requests. init
 * must succeed first, since it stores the server's settings in MemoryCache and sets up TapHelper.
 * login then registers mAccountModuleListener, which turns AccountModule's events into
 * LoginCallBack and ExitCallBack calls. Several methods use mActivity, so the lifecycle forwards
 * keep it pointing at the latest created or resumed activity and clear it when that activity is
 * destroyed.
 */
package com.drametor.ywsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.InitResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.PayOrderResult;
import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.view.dialog.UrlDialog;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.helper.tap.TapHelper;
import com.drametor.gamesdk.module.account.listener.AccountModuleListener;
import com.drametor.gamesdk.module.data_log.DataLogModule;
import com.drametor.web.utils.SharePreferencesCache;
import com.drametor.web.utils.ToastUtil;
import com.drametor.ywsdk.callback.ExitCallBack;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.PayStatusCallBack;

/**
 * The SDK's facade for the game: init at the server, login, switch account, pay, role and level
 * reports, exit, and the game activity's lifecycle passed on to the SDK's modules.
 */
public class Uwhy {

    /**
     * volatile with the double check in getInstance lets exactly one instance be built when
     * threads race.
     */
    private static volatile Uwhy INSTANCE;

    /**
     * Set by init, login, onCreate and onResume, and read by the float window, exit, Tap switching
     * and the pay page.
     */
    private Activity mActivity;
    private LoginCallBack mLoginCallBack;
    private ExitCallBack mExitCallBack;

    public static Uwhy getInstance() {
        if (INSTANCE == null) {
            synchronized (Uwhy.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Uwhy();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * AccountModule's events, turned into the game's callbacks.
     */
    private final AccountModuleListener mAccountModuleListener = new AccountModuleListener() {
        @Override
        public void onLoginSuccess(LoginResult result) {
            // The login flag is set before the game hears of the login, and the float button is
            // shown on the current activity.
            AccountModule.getInstance().setLogin(true);
            AccountModule.getInstance().showFloatWindow(mActivity);
            if (mLoginCallBack != null) {
                // Only the access token reaches the game, not the rest of the result.
                mLoginCallBack.login(result.getAccessToken());
            }
        }

        @Override
        public void onLoginFailed(String errorMessage) {
            LogUtil.e("登录失败: " + errorMessage);
        }

        @Override
        public void onSwitchAccount() {
            // The float button is hidden before the game's switchAccount callback runs.
            AccountModule.getInstance().hideFloatWindow();
            if (mLoginCallBack != null) {
                mLoginCallBack.switchAccount();
            }
        }

        @Override
        public void onExit() {
            // Nothing happens if exit was never called, since mExitCallBack is only set there.
            if (mExitCallBack != null) {
                mExitCallBack.exit();
            }
        }

        @Override
        public void onHeart(ResponseResult<LoginResult> responseResult) {
            LogUtil.d("心跳: " + responseResult);
        }

        @Override
        public void onCheckRealName(String mobile, CheckRealNameResult result) {
            LogUtil.d("实名结果: " + mobile + " " + result);
        }

        // Questionnaire show, close and complete events are accepted and ignored.
        @Override
        public void onQuestionnaireShow() {
        }

        @Override
        public void onQuestionnaireClose() {
        }

        @Override
        public void onQuestionnaireComplete() {
        }

        @Override
        public void onQuestionnaireShowFail() {
            LogUtil.e("问卷展示失败");
        }
    };

    /**
     * Asks the server for the game's settings (it checks the game id and app key), keeps the
     * game's page and login switches, and sets TapTap up for a TapTap-type app.
     */
    public void init(final Activity activity, String gameId, String appKey, String version, final InitCallBack callBack) {
        // The activity is kept for later calls even if the request fails.
        mActivity = activity;
        HttpRequest.post(Urls.REQ_INIT, Urls.getUrl(Urls.URL_INIT), InitResult.class,
                HttpRequest.data(new CallBackListener<InitResult>() {
                    @Override
                    public void onSuccess(InitResult result) {
                        MemoryCache.getInstance().setCpKeUrl(result.getCpKeUrl());
                        // The server sends these switches as integers; only 1 turns a switch on,
                        // so 0 or any other value leaves it off.
                        MemoryCache.getInstance().setShowPhoneAuthLogin(result.getPhoneAuthLogin() == 1);
                        MemoryCache.getInstance().setBindMobileForce(result.getBindMobileForce() == 1);
                        // TapHelper gets the client id and token from the result on every
                        // successful init.
                        TapHelper.getInstance().init(activity, result.getTapClientId(), result.getTapClientToken());
                        // callBack must not be null, because both paths call it without a check.
                        callBack.onInitSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtil.e("初始化失败: " + errorCode + " " + errorMessage);
                        // A failed init calls onFail with nothing stored in MemoryCache.
                        callBack.onFail();
                    }
                }), "gameId", gameId, "appKey", appKey, "version", version);
    }

    public void login(Activity activity, LoginCallBack callBack) {
        mActivity = activity;
        // The callback and listener are set before showLogin so events from the login dialog find
        // them.
        mLoginCallBack = callBack;
        AccountModule.getInstance().setAccountModuleListener(mAccountModuleListener);
        AccountModule.getInstance().showLogin(activity);
    }

    /**
     * A user who logged in with TapTap is logged out of TapTap too.
     */
    public void switchAccountLogin() {
        // Uses mActivity, so an earlier init, login or lifecycle call must have passed the game's
        // activity.
        if (SharePreferencesCache.isTapLogin()) {
            TapHelper.getInstance().switchAccount(mActivity);
        } else {
            AccountModule.getInstance().switchAccount();
        }
    }

    /**
     * Makes the order at the server for the logged-in user and shows its pay page. When the page
     * says it is done, the order's state at the server decides the outcome.
     */
    public void pay(String cpOrderId, String amount, String goodsId, String goodsName, String roleId, String roleName,
                    String serverId, String serverName, int level, String extendParams, final PayStatusCallBack callBack) {
        // Without a logged-in user no order is made and payFailed is called at once.
        if (!MemoryCache.getInstance().isLogin()) {
            LogUtil.e("支付失败: 未登录");
            callBack.payFailed();
            return;
        }
        // Read once here so the order and the later status query carry the same token.
        final String token = SharePreferencesCache.getToken();
        HttpRequest.post(Urls.REQ_PAY_ORDER, Urls.getUrl(Urls.URL_PAY_ORDER), PayOrderResult.class,
                HttpRequest.data(new CallBackListener<PayOrderResult>() {
                    @Override
                    public void onSuccess(PayOrderResult order) {
                        showPayPage(token, order, callBack);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // The server's message is shown to the player before the game is told the
                        // payment failed.
                        ToastUtil.show(mActivity, errorMessage);
                        callBack.payFailed();
                    }
                }), "token", token, "cpOrderId", cpOrderId, "amount", amount, "goodsId", goodsId,
                "goodsName", goodsName, "roleId", roleId, "roleName", roleName, "serverId", serverId,
                "serverName", serverName, "level", String.valueOf(level), "extendParams", extendParams);
    }

    private void showPayPage(final String token, final PayOrderResult order, final PayStatusCallBack callBack) {
        // The pay page opens on the current activity at the order's pay URL; onShow is ignored.
        new UrlDialog(mActivity).show(order.getPayUrl(), new UrlDialog.UrlDialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClose() {
                // Closing the page only reports closePay; the order is not queried.
                callBack.closePay();
            }

            @Override
            public void onComplete() {
                HttpRequest.post(Urls.REQ_PAY_QUERY, Urls.getUrl(Urls.URL_PAY_QUERY), PayOrderResult.class,
                        HttpRequest.data(new CallBackListener<PayOrderResult>() {
                            @Override
                            public void onSuccess(PayOrderResult result) {
                                // Only an order the server marks as paid counts; an unpaid order
                                // and a failed query both end in payFailed.
                                if (result.isPaid()) {
                                    callBack.paySuccessful();
                                } else {
                                    callBack.payFailed();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                callBack.payFailed();
                            }
                        }), "token", token, "orderId", order.getOrderId());
            }
        });
    }

    public void creatingRole(String roleId, String roleName, String serverId, String serverName, int level, String extra) {
        reportRole(Urls.REQ_CREATE_ROLE, roleId, roleName, serverId, serverName, level, extra);
    }

    public void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int level) {
        // reportLoginRoleInfo has no extra parameter and sends an empty string in its place.
        reportRole(Urls.REQ_LOGIN_ROLE, roleId, roleName, serverId, serverName, level, "");
    }

    public void levelLog(String roleId, String roleName, String serverId, String serverName, int level, String extra) {
        reportRole(Urls.REQ_LEVEL, roleId, roleName, serverId, serverName, level, extra);
    }

    private void reportRole(final int requestType, String roleId, String roleName, String serverId, String serverName,
                            int level, String extra) {
        // Outcomes are only logged, with the request type number, so the game gets no callback;
        // the token is read from SharePreferencesCache at call time.
        DataLogModule.getInstance().reportRole(requestType, SharePreferencesCache.getToken(), roleId, roleName,
                serverId, serverName, level, extra, new CallBackListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtil.d("上报成功: " + requestType);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtil.e("上报失败: " + requestType + " " + errorMessage);
                    }
                });
    }

    /**
     * The SDK's exit dialog on the current activity; the callback runs once the quit is reported.
     */
    public void exit(ExitCallBack callBack) {
        // The listener is registered again here, so exit works even if login was never called.
        mExitCallBack = callBack;
        AccountModule.getInstance().setAccountModuleListener(mAccountModuleListener);
        AccountModule.getInstance().exit(mActivity);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Keeps the newest activity, so later dialogs open on the one in front.
        mActivity = activity;
    }

    public void onResume(Activity activity) {
        mActivity = activity;
    }

    /**
     * Pause, stop, start, restart and the other empty hooks below take no action.
     */
    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only activity results are forwarded, so AccountModule receives them.
        AccountModule.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onDestroy(Activity activity) {
        // AccountModule is told of every destroyed activity, but mActivity is cleared only when it
        // is that activity, so destroying an older one keeps the current one.
        AccountModule.getInstance().onDestroy(activity);
        if (mActivity == activity) {
            mActivity = null;
        }
    }
}
