/*
 * Wraps the TapTap SDK in a process-wide singleton for login, account switching and update
 * prompts, and exchanges a TapTap access token for the game's own LoginResult through
 * ChannelModel. Entry points first check isTapType (SDK type plus a manifest flag) and that the
 * TapTap classes are present. init starts the SDK on the UI thread. A login requested before that
 * sets a want-login flag in MemoryCache and shows a loading dialog, and init resumes that login
 * once it is done. mLoginShow stops a second TapTap login flow from starting while one is pending.
 */
package com.drametor.gamesdk.module.account.helper.tap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.moment.TapTapMoment;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.web.utils.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.mwsdk.utils.BundleUtils;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.web.utils.ToastUtil;
import com.drametor.gamesdk.common.view.dialog.MessageDialog;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.helper.tap.net.ChannelModel;

public class TapHelper {

    /**
     * volatile so that double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile TapHelper INSTANCE;
    /**
     * Replaced by each login call; the login that init resumes and every later result use
     * whichever callback was passed last.
     */
    private ITapLoginCallback mITapLoginCallback;
    private boolean mSDKIsInit = false;
    /**
     * Set before the login is posted to the UI thread and cleared on the cached-account path and
     * in each TapTap callback.
     */
    private boolean mLoginShow = false;
    private final ChannelModel mChannelModel = new ChannelModel();

    public static TapHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (TapHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TapHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Probes for the TapTap core class by name and returns false when it is absent from the
     * classpath.
     */
    private boolean hasTapSDK() {
        try {
            Class.forName("com.taptap.sdk.core.TapTapSdk");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void logD(String logMessage, Object... logParams) {
        LogUtil.dTag("YW_Tap", logMessage, logParams);
    }

    private void logE(String logMessage, Object... logParams) {
        LogUtil.eTag("YW_Tap", logMessage, logParams);
    }

    /**
     * Sends the access token's mac key and kid to the game server under a loading dialog. Failure
     * is reported to AccountModule's login listener, shown as a toast, clears the stored tap-login
     * flag and calls onLoginFailed. Success only dismisses the dialog and calls onLoginSuccess.
     */
    private void ownLogin(final Activity activity, String macKey, String kid) {
        DialogManagePool.getInstance().showLoadingDialog(activity);
        mChannelModel.loadLogin(macKey, kid, new CallBackListener<LoginResult>() {
            @Override
            public void onFailure(int type, int code, String message) {
                // A placeholder keeps the log, toast and listener from receiving empty text.
                if (TextUtils.isEmpty(message)) {
                    message = "null!";
                }
                logE("我方登录失败: " + message);
                DialogManagePool.getInstance().dismissLoadingDialog();
                AccountModule.getInstance().getLoginResultCallBackListener().onFailure(code, message);
                ToastUtil.show(activity, message);
                SharePreferencesCache.setIsTapLogin(false);
                if (mITapLoginCallback != null) {
                    mITapLoginCallback.onLoginFailed();
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                TapHelper.this.logD("我方登录成功");
                DialogManagePool.getInstance().dismissLoadingDialog();
                if (mITapLoginCallback != null) {
                    mITapLoginCallback.onLoginSuccess(loginResult);
                }
            }
        });

    }

    public void init(Activity activity, String clientId, String clientToken) {
        Log.d("YW_","Tap: 231214");
        logD("调用初始化");
        if (!isTapType(activity)) {
            LogUtil.d("非Tap类型");
            return;
        }

        if (!hasTapSDK()) {
            ToastUtil.show(activity, "没有TapSDK");
            return;
        }
        // Values from the manifest meta-data take precedence over the passed ones
        String configClientId = ChannelConstant.getClientId(activity);
        String configClientToken = ChannelConstant.getClientToken(activity);
        logD("clientId: " + configClientId);
        // The token is masked in logs and only shown as present or empty.
        logD("clientToken: " + (TextUtils.isEmpty(configClientToken) ? "" : "***"));
        // The manifest pair is used only when both of its values are non-empty. If the manifest
        // has an id but an empty token, both passed-in values are kept.
        if (!TextUtils.isEmpty(configClientId) && !TextUtils.isEmpty(configClientToken)) {
            clientId = configClientId;
            clientToken = configClientToken;
        }
        logD("finalClientId: " + clientId);
        logD("finalClientToken: " + (TextUtils.isEmpty(clientToken) ? "" : "***"));
        final String finalClientId = clientId;
        final String finalClientToken = clientToken;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TapTapSdkOptions options = new TapTapSdkOptions(
                        finalClientId, finalClientToken, 0
                );
                TapTapSdk.init(activity, options);
                // Set on the UI thread before the resume check below, so the resumed login passes
                // the mSDKIsInit test.
                mSDKIsInit = true;
                TapTapMoment.setCallback(new TapTapMoment.TapTapMomentCallback() {
                    @Override
                    public void onCallback(int code, String msg) {

                    }
                });
                showTapFloatView(false);
                // Resume a login that was requested before the SDK finished initializing
                if (MemoryCache.getInstance().isWantLogin()) {
                    MemoryCache.getInstance().setWantLogin(false);
                    DialogManagePool.getInstance().dismissLoadingDialog();
                    // Reuses the callback stored by the deferred login call.
                    login(activity, mITapLoginCallback);
                }
            }
        });
    }


    /**
     * True only when BundleUtils reports SDK type 17 or 18 and the manifest boolean "ywxs_tap_sdk"
     * is true; a null context gives false.
     */
    public boolean isTapType(Context context) {
        if (context == null) {
            return false;
        }
        int sdkType = BundleUtils.getSDKType(context);
        if ((sdkType == 18 || sdkType == 17)) {
            return BundleUtils.getMetaBoolValue(context, "ywxs_tap_sdk", false);
        }
        return false;
    }

    public void login(final Activity activity, ITapLoginCallback loginCallback) {
        // Stored before any check, so even a call that is rejected below as a duplicate replaces
        // the callback that the pending flow will report to.
        this.mITapLoginCallback = loginCallback;
        logD("调用登录 231214");
        if (!isTapType(activity)) {
            LogUtil.d("非Tap类型");
            if (mITapLoginCallback != null) {
                mITapLoginCallback.onLoginFailed();
            }
            return;
        }

        if (!hasTapSDK()) {
            ToastUtil.show(activity, "没有TapSDK");
            if (mITapLoginCallback != null) {
                mITapLoginCallback.onLoginFailed();
            }
            return;
        }
        // Deferred: nothing is reported here, and the result arrives after init resumes the login.
        if (!mSDKIsInit) {
            MemoryCache.getInstance().setWantLogin(true);
            DialogManagePool.getInstance().showLoadingDialog(activity);
            return;
        }
        // A second call while a flow is pending returns without any callback of its own.
        if (mLoginShow) {
            return;
        }
        mLoginShow = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An existing TapTap session skips the TapTap login UI and goes straight to the
                // server exchange.
                TapTapAccount currentTapAccount = TapTapLogin.getCurrentTapAccount();
                if (null != currentTapAccount) {
                    logD("当前已经登录");
                    mLoginShow = false;
                    ownLogin(activity, currentTapAccount.getAccessToken().getMacKey(), currentTapAccount.getAccessToken().getKid());
                    return;
                }
                String[] scopes = new String[]{"public_profile"};
                TapTapLogin.loginWithScopes(activity, scopes, new TapTapCallback<TapTapAccount>() {
                    @Override
                    public void onCancel() {
                        logE("登录取消");
                        mLoginShow = false;
                        if (mITapLoginCallback != null) {
                            mITapLoginCallback.onLoginCancel();
                        }
                    }

                    @Override
                    public void onFail(TapTapException exception) {
                        logE("登录失败: " + exception.getMessage());
                        ToastUtil.show(activity, exception.getMessage());
                        mLoginShow = false;
                        // Only a failure clears the stored tap-login flag; a cancel leaves it
                        // unchanged.
                        SharePreferencesCache.setIsTapLogin(false);
                        if (mITapLoginCallback != null) {
                            mITapLoginCallback.onLoginFailed();
                        }
                    }

                    @Override
                    public void onSuccess(TapTapAccount tapTapAccount) {
                        logD("登录成功");
                        mLoginShow = false;
                        ownLogin(activity, tapTapAccount.getAccessToken().getMacKey(), tapTapAccount.getAccessToken().getKid());
                    }
                });
            }
        });
    }

    /**
     * Does nothing before init; after init it only runs the class probe.
     */
    public void showTapFloatView(boolean show) {
        if (!mSDKIsInit) {
            return;
        }
        hasTapSDK();
    }

    public void switchAccount(Activity activity) {
        logD("切换账号");
        if (!isTapType(activity)) {
            LogUtil.d("非Tap类型");
            return;
        }
        if (!this.hasTapSDK()){
            ToastUtil.show(activity, "没有TapSDK");
                return;
        }
        // Ends the TapTap session first so that the next login shows the TapTap UI instead of
        // reusing the cached account.
        TapTapLogin.logout();
        // Cleared so that a new login is not blocked by a flow that was pending before the switch.
        mLoginShow = false;
        AccountModule.getInstance().switchAccount();
    }

    /**
     * Shows a dialog saying a new game version is available in TapTap; confirming opens TapTap's
     * update flow, and its cancel is ignored. An exception while building or showing the dialog is
     * printed and shown as a toast.
     */
    public void tapUpdate(final Activity activity) {
        try {
            MessageDialog messageDialog = new MessageDialog(activity, activity);
            messageDialog.setViewOnClickCallback(new ViewOnClickCallback() {

                @Override
                public void onClick() {
                    TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
            messageDialog.show("您好！已识别到游戏当前有版本更新，为了您的游戏体验，请前往TapTap下载最新游戏包","立即前往");
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.show(activity,ex.getMessage());
        }
    }
}
