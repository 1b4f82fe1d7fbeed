/*
 * Runs the SDK's account flow as one lazily created singleton. It picks and shows a login UI,
 * caches login results, and reports login, switch-account, exit, heartbeat, real-name and
 * questionnaire events to one registered AccountModuleListener. Network calls go through an
 * AccountPresenter, which reports back to this object through the IAccountV callbacks: the
 * on...Success methods and onRequestFailed. The login dialogs, channel registration and
 * third-party login all pass their results to one shared CallBackListener, which writes the token,
 * name and account flags to the caches before it tells the listener. The mIsLoginShow flag is
 * shared by every login entry point. The Tap, phone and switch-account paths read mActivity, and
 * only showLogin sets it.
 */
package com.drametor.gamesdk.module.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.drametor.gamesdk.common.base.BaseModule;
import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.FindContentByGoodReputationResult;
import com.drametor.gamesdk.common.bean.GenerateQuestionnaireResult;
import com.drametor.gamesdk.common.bean.GetFloatViewUrlResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.web.utils.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.MethodPasserCallBack;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.web.utils.ToastUtil;
import com.drametor.gamesdk.common.view.dialog.GoodReputationDialog;
import com.drametor.gamesdk.common.view.dialog.UrlDialog;
import com.drametor.gamesdk.module.account.helper.tap.TapHelper;
import com.drametor.gamesdk.module.account.listener.AccountModuleListener;
import com.drametor.gamesdk.module.account.mobile.PhoneNumberOneKeyLoginHelper;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.gamesdk.module.account.mvp.IAccountV;
import com.drametor.gamesdk.module.account.view.AutomaticLoginDialog;
import com.drametor.gamesdk.module.account.view.ExitDialog;
import com.drametor.gamesdk.module.account.view.FloatView;
import com.drametor.gamesdk.module.account.view.LoginDialog;
import com.drametor.gamesdk.module.account.view.TapLoginDialog;
import com.drametor.gamesdk.module.data_log.DataLogModule;
import com.drametor.mwsdk.plugins.YYStatistics;

public class AccountModule extends BaseModule implements IAccountV {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AccountModule INSTANCE;

    /**
     * The last dialog of each kind is kept so that dismissDialog and onDestroy can close it. Each
     * new show replaces the reference.
     */
    private LoginDialog mLoginDialog;
    private AutomaticLoginDialog mAutomaticLoginDialog;
    private TapLoginDialog mTapLoginDialog;
    private PhoneNumberOneKeyLoginHelper mPhoneNumberOneKeyLoginHelper;

    /**
     * Set to true by every login path here, and each entry point returns early while it is true.
     * In this class only setLoginShow writes it, and all calls here pass true.
     */
    private
    boolean mIsLoginShow = false;

    /**
     * Mirrored into MemoryCache by setLogin, so both copies stay equal when that setter is used.
     */
    private
    boolean mIsLogin;

    private
    boolean mIsShowSwitchAccountLogin = false;

    private boolean mIsShowFloatWindows = false;

    /**
     * Built once in the constructor. Every load... method passes this module to it as the
     * IAccountV that receives the result.
     */
    private AccountPresenter mAccountPresenter;
    private FloatView mFloatView;

    private AccountModuleListener mAccountModuleListener;

    private AccountModule() {
        mAccountPresenter = new AccountPresenter();
    }

    public static AccountModule getInstance() {
        // The first null check avoids locking once the instance exists. The second, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (AccountModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountModule();
                }
            }
        }
        return INSTANCE;
    }


    ///////////////////////////////////////////////////////////////////////////
    // util
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 缓存信息
     *
     * @param loginResult
     */
    public void modifyCacheInfo(LoginResult loginResult) {
        // The token and name are overwritten only when the new value is non-empty, so an empty
        // field in the result keeps the previously stored value. The memory fields below are
        // always overwritten.
        if (!TextUtils.isEmpty(loginResult.getAccessToken())) {
            SharePreferencesCache.setToken(loginResult.getAccessToken());
        }

        if (!TextUtils.isEmpty(loginResult.getName())) {
            SharePreferencesCache.setName(loginResult.getName());
        }

        MemoryCache.getInstance().setUid(loginResult.getUid());
        MemoryCache.getInstance().setMobile(loginResult.getMobile());
        // The server flags are ints and map to true only for exactly 1. For example, 0 or 2 both
        // give false.
        MemoryCache.getInstance().setIdCard(loginResult.getIsIdcard() == 1);
        MemoryCache.getInstance().setAdult(loginResult.getIsAdult() == 1);
        MemoryCache.getInstance().setCanPlay(loginResult.getCanPlay() == 1);
    }

    /**
     * 清理内存缓存
     */
    public void cleanMemoryCache() {
        // Resets only the in-memory account fields. The stored name, the token and the login flag
        // are left alone; switchAccount clears the token and login flag separately.
        MemoryCache.getInstance().setMobile("");
        MemoryCache.getInstance().setUid("");
        MemoryCache.getInstance().setIdCard(false);
        MemoryCache.getInstance().setAdult(false);
        MemoryCache.getInstance().setCanPlay(false);
    }

    /**
     * 清理token
     */
    public void cleanLoginToken() {
        SharePreferencesCache.setToken("");
    }

    @Override
    public void dismissDialog() {
        // Any child dialogs opened from the login dialog are closed first, then the dialog itself.
        // mIsLoginShow is not changed here.
        if (mLoginDialog != null) {
            mLoginDialog.dismissOtherDialog();
            mLoginDialog.dismiss();
        }
        if (mAutomaticLoginDialog != null) {
            mAutomaticLoginDialog.dismiss();
        }
        if (mPhoneNumberOneKeyLoginHelper != null) {
            mPhoneNumberOneKeyLoginHelper.dismiss();
        }
    }


    /**
     * 登录结果回调
     */
    private final CallBackListener<LoginResult> mLoginResultCallBackListener = new CallBackListener<LoginResult>() {
        @Override
        public void onSuccess(LoginResult data) {
            // modifyCacheInfo runs before the listener is notified, so the listener already sees
            // the new token and uid in the caches. mIsLogin is not set here.
            LogUtil.d("LoginModule 登录成功: " + data);
            modifyCacheInfo(data);
            if (mAccountModuleListener != null) {
                mAccountModuleListener.onLoginSuccess(data);
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            LogUtil.d("LoginModule 登录失败: " + errorMessage);
            if (mAccountModuleListener != null) {
                mAccountModuleListener.onLoginFailed(errorMessage);
            }
        }

    };

    /**
     * Exposed so that code outside this class can report its results through the same caching and
     * notification path.
     */
    public CallBackListener<LoginResult> getLoginResultCallBackListener() {
        return mLoginResultCallBackListener;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public
    ///////////////////////////////////////////////////////////////////////////

    public boolean isLoginShow() {
        return mIsLoginShow;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public boolean isShowSwitchAccountLogin() {
        return mIsShowSwitchAccountLogin;
    }

    public void setShowSwitchAccountLogin(boolean mIsShowSwitchAccountLogin) {
        this.mIsShowSwitchAccountLogin = mIsShowSwitchAccountLogin;
    }

    public void setLoginShow(boolean loginShow) {
        mIsLoginShow = loginShow;
    }

    public void setLogin(boolean login) {
        this.mIsLogin = login;
        // Also written to MemoryCache so that code reading the cache sees the same login state as
        // isLogin.
        MemoryCache.getInstance().setLogin(mIsLogin);
    }

    public void setAccountModuleListener(AccountModuleListener mAccountModuleListener) {
        this.mAccountModuleListener = mAccountModuleListener;
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // Clears the memory fields, the stored token and the Tap-login flag before notifying. A
        // following showLogin then finds a token of length 0 and skips automatic login.
        cleanMemoryCache();
        cleanLoginToken();
        SharePreferencesCache.setIsTapLogin(false);
        setLogin(false);
        if (mAccountModuleListener != null) {
            mAccountModuleListener.onSwitchAccount();
        }
    }

    /**
     * 渠道注册
     *
     * @param uid
     * @param gameId
     * @param token
     */
    public void loadChannelReg(String uid, String gameId, String token) {
        // A successful result comes back through onChannelRegSuccess and a failure through
        // onRequestFailed. Both end in the shared login callback.
        mAccountPresenter.loadChannelReg(uid, gameId, token, this);
    }

    /**
     * 实名查询
     *
     * @param idCardNo
     * @param name
     */
    public void loadCheckRealName(String idCardNo, String name) {
        // The result arrives in onCheckRealNameSuccess, which passes the mobile and result to the
        // listener.
        mAccountPresenter.loadCheckRealName(idCardNo, name, this);
    }

    /**
     * 心跳请求
     *
     * @param token
     */
    public void loadHeartbeatEvent(String token) {
        // The result is forwarded to the listener's onHeart from onHeartSuccess.
        mAccountPresenter.loadHeartbeatEvent(token, this);
    }

    /**
     * 退出游戏，确认后上报退出
     *
     * @param activity
     */
    public void exit(Activity activity) {
        ExitDialog exitDialog = new ExitDialog(activity, activity,
                MappingDerUtil.getResource(activity, "style", "yw_common_dialog"));
        exitDialog.setExitMessage("确认要退出游戏吗？");

        // onPass runs when the player confirms and onFail when they cancel. Cancelling only closes
        // the dialog.
        exitDialog.show(0, new MethodPasserCallBack() {

            @Override
            public void onPass() {
                DialogManagePool.getInstance().showLoadingDialog(activity, "正在退出");
                YYStatistics.getInstance().exitGame();
                // 上报退出，无论成功失败都退出游戏
                DataLogModule.getInstance().reportQuit(SharePreferencesCache.getToken(), new CallBackListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        exitCompleted(activity, exitDialog);
                    }

                    @Override
                    public void onFailure(int requestCode, int errorCode, String errorMessage) {
                        exitCompleted(activity, exitDialog);
                    }
                });

            }

            @Override
            public void onFail() {
                exitDialog.dismiss();
            }

        });
    }

    private void exitCompleted(Activity activity, ExitDialog exitDialog) {
        DialogManagePool.getInstance().dismissLoadingDialog();
        exitDialog.dismiss();

        // SDK回调
        if (mAccountModuleListener != null) {
            // The listener is told before the activity finishes, while the process is still alive.
            mAccountModuleListener.onExit();
        }

        // 退出游戏
        activity.finish();
        // Ends the process after finish, so no code after this call runs.
        System.exit(0);
    }

    /**
     * 显示登录弹窗
     */
    public void showLogin(Activity activity) {
        // Stored for the Tap, phone and switch-account paths, which use mActivity instead of a
        // parameter.
        mActivity = activity;

        if (isLoginShow()) {
            return;
        }

        // A stored token longer than five characters counts as a saved session and starts
        // automatic login. For example, an empty token after switchAccount has length 0, so the
        // Tap path is taken instead.
        if (SharePreferencesCache.getToken().length() > 5) {
            setLoginShow(true);
            mAutomaticLoginDialog = new AutomaticLoginDialog(activity, activity,
                    MappingDerUtil.getResource(activity, "style", "yw_common_dialog"));
            mAutomaticLoginDialog.setDialogCallbackListener(mLoginResultCallBackListener);
            mAutomaticLoginDialog.show();

            // Registered with the shared dialog pool so the pool can reach it along with the other
            // SDK dialogs.
            DialogManagePool.getInstance().add(mAutomaticLoginDialog);
        } else {
            loginWithTap(activity);
        }
    }


    /**
     * 登录弹窗
     *
     * @param activity
     */
    public void loginBox(Activity activity) {
        if (isLoginShow()) {
            return;
        }
        // A MemoryCache flag chooses phone-number login over the normal login dialog.
        if (MemoryCache.getInstance().isShowPhoneAuthLogin()) {
            showPhoneLogin();
        } else {
            otherLoginBox(activity);
        }
    }

    public void loginWithTap(Activity activity) {
        if (isLoginShow()) {
            return;
        }
        // When Tap login applies, the Tap dialog gets the shared login callback. Otherwise control
        // falls through to loginBox, which decides between phone login and the normal dialog.
        if (TapHelper.getInstance().isTapType(mActivity)) {
            mTapLoginDialog = new TapLoginDialog(mActivity, mActivity, mLoginResultCallBackListener);
            mTapLoginDialog.show();
            setLoginShow(true);
        } else {
            loginBox(activity);
        }
    }

    /**
     * 切换账号进入弹窗
     *
     * @param isSwitchAccount
     */
    public void otherLoginBox(boolean isSwitchAccount) {
        if (isLoginShow())
            return;
        // The flag is set before the isShowing check, so it is already true even when that check
        // returns early.
        setLoginShow(true);

        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            return;
        }

        // Uses the activity saved by showLogin, since this overload takes no activity.
        Activity activity = mActivity;
        mLoginDialog = new LoginDialog(activity, activity,
                MappingDerUtil.getResource(activity, "style", "yw_common_dialog"));
        mLoginDialog.setCallBackListener(mLoginResultCallBackListener);
        // The click callback closes this dialog and opens phone login. That works even though
        // mIsLoginShow is already true, because showPhoneLogin does not check the flag.
        mLoginDialog.show(isSwitchAccount, new ViewOnClickCallback() {

            @Override
            public void onClick() {
                // 号码认证登录界面
                mLoginDialog.dismiss();
                showPhoneLogin();
            }

        });
        DialogManagePool.getInstance().add(mLoginDialog);
    }

    /**
     * 切换登录方式进入弹窗
     *
     * @param activity
     */
    public void otherLoginBox(Activity activity) {
        if (isLoginShow())
            return;
        setLoginShow(true);

        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            return;
        }

        // Same as the switch-account overload, but with the caller's activity and no switch flag
        // or phone-login button callback.
        mLoginDialog = new LoginDialog(activity, activity,
                MappingDerUtil.getResource(activity, "style", "yw_common_dialog"));
        mLoginDialog.setCallBackListener(mLoginResultCallBackListener);
        mLoginDialog.show();
        DialogManagePool.getInstance().add(mLoginDialog);
    }


////////////////////////////////////////////////////////////////////////////
// 号码认证登录
////////////////////////////////////////////////////////////////////////////

    /**
     * 使用号码认证登录
     */
    public void showPhoneLogin() {
        LogUtil.d("使用号码认证登录");
        try {
            // Looks up a phone-auth class by name to find out whether that library is on the
            // classpath before the helper that depends on it is built.
            Class.forName("com.mobile.auth.gatewayauth.PhoneNumberAuthHelper");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(mActivity, "未接入号码认证SDK");
            // When the class is missing, the player gets the normal login dialog. That only opens
            // while mIsLoginShow is still false.
            otherLoginBox(mActivity);
            return;
        }
        setLoginShow(true);
        mPhoneNumberOneKeyLoginHelper = new PhoneNumberOneKeyLoginHelper(mActivity);
        mPhoneNumberOneKeyLoginHelper.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("account module onActivityResult req" + requestCode + " res" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The phone-auth page is re-shown after a 300 ms delay only while the helper still reports
        // it as showing.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            if (mPhoneNumberOneKeyLoginHelper != null && mPhoneNumberOneKeyLoginHelper.isPageShow()) {
                LogUtil.d("重新弹出号码认证");
                mPhoneNumberOneKeyLoginHelper.dismiss();
                mPhoneNumberOneKeyLoginHelper.showDelay(300);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 第三方登录
    ///////////////////////////////////////////////////////////////////////////

    public void thirdPartyLogin(String accessToken, String platform) {
        // A null token is ignored. A token of five characters or fewer is also ignored, and
        // neither case reports success or failure.
        if (accessToken == null) {
            return;
        }
        if (accessToken.length() > 5) {
            // Passes the caller's platform along with a fixed extra value. The result returns
            // through onThirdPartyLoginSuccess or onRequestFailed.
            mAccountPresenter.loadThirdPartyLogin(accessToken, platform, "wechat", this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 问卷GenerateQuestionnaire接口
    ///////////////////////////////////////////////////////////////////////////
    public void showQuestionnaire(String uid, String token) {
        // Shows a URL dialog through onQuestionnaireGeneratedSuccess, or reports a failure.
        mAccountPresenter.loadGenerateQuestionnaire(uid, token, this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 悬浮窗
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 显示游戏内悬浮窗
     *
     * @param activity
     */
    public void showFloatWindow(Activity activity) {
        // The float view is built once and reused until onDestroy clears it. The click listener is
        // set again on every call.
        if (mFloatView == null) {
            mFloatView = new FloatView(activity, activity);
        }
        mFloatView.show();

        mIsShowFloatWindows = true;

        mFloatView.setOnClickListener(v -> {
            showFloatWindowsDetailedLayout();
        });
    }


    /**
     * 游戏内展开悬浮窗
     */
    public void showFloatWindowsDetailedLayout() {
        // Must follow showFloatWindow, because mFloatView is null until then.
        mFloatView.showDetailedLayout();
    }


    /**
     * 隐藏悬浮窗
     */
    public void hideFloatWindow() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
        mIsShowFloatWindows = false;
    }


    /**
     * 获取浮窗地址
     *
     * @param platform
     * @param channel
     * @param callBackListener
     */
    public void getFloatViewUrl(String platform, String channel, final CallBackListener<GetFloatViewUrlResult> callBackListener) {
        // The caller's listener goes straight to the presenter, so this result does not pass
        // through this module's IAccountV callbacks.
        mAccountPresenter.getFloatViewUrl(platform, channel, callBackListener);
    }

    /**
     * 好评界面
     */
    public void showGoodReview() {
        // The dialog is shown from onFindContentByGoodReputationSuccess when the result is
        // non-null.
        mAccountPresenter.findContentByGoodReputation(this);
    }

    @Override
    public void onHeartSuccess(ResponseResult<LoginResult> responseResult) {
        LogUtil.d("AccountModule 心跳: " + responseResult);
        if (mAccountModuleListener != null) {
            mAccountModuleListener.onHeart(responseResult);
        }
    }

    @Override
    public void onChannelRegSuccess(LoginResult result) {
        // A successful channel registration is treated as a login, so it goes through the same
        // cache writes and listener call.
        mLoginResultCallBackListener.onSuccess(result);
    }

    @Override
    public void onCheckRealNameSuccess(String mobile, CheckRealNameResult result) {
        LogUtil.e("AccountModule检查实名结果: " + mobile + " " + result);
        if (mAccountModuleListener != null) {
            mAccountModuleListener.onCheckRealName(mobile, result);
        }
    }

    @Override
    public void onQuestionnaireGeneratedSuccess(GenerateQuestionnaireResult result) {
        // The dialog is created before the result is checked, but it is shown only when the result
        // has a non-empty URL. A null result or an empty URL reports a show failure instead.
        UrlDialog urlDialog = new UrlDialog(mActivity);
        if (result != null) {
            String url = result.getQuestionnaireUrl();
            if (!TextUtils.isEmpty(url)) {
                urlDialog.show(result.getQuestionnaireUrl(), new UrlDialog.UrlDialogListener() {
                    // The three dialog events map one to one onto the listener's questionnaire
                    // callbacks.
                    @Override
                    public void onShow() {
                        if (mAccountModuleListener != null) {
                            mAccountModuleListener.onQuestionnaireShow();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (mAccountModuleListener != null) {
                            mAccountModuleListener.onQuestionnaireClose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mAccountModuleListener != null) {
                            mAccountModuleListener.onQuestionnaireComplete();
                        }
                    }
                });
            } else {
                if (mAccountModuleListener != null) {
                    mAccountModuleListener.onQuestionnaireShowFail();
                }
            }
        } else {
            if (mAccountModuleListener != null) {
                mAccountModuleListener.onQuestionnaireShowFail();
            }
        }
    }

    @Override
    public void onFindContentByGoodReputationSuccess(FindContentByGoodReputationResult result) {
        // The dialog is built even for a null result, but it is shown only when the result is
        // non-null.
        Dialog dialog = new GoodReputationDialog(mActivity, result);
        if (result != null) {
            dialog.show();
        }
    }

    @Override
    public void onThirdPartyLoginSuccess(LoginResult result) {
        // Closes any loading dialog before the shared callback caches the result and notifies the
        // listener.
        DialogManagePool.getInstance().dismissLoadingDialog();
        mLoginResultCallBackListener.onSuccess(result);
    }

    /**
     * Every failure shows a toast on the application context and closes any loading dialog. Codes
     * 2004 and 6007 are reported as login failures, with errorCode passed as the code. Code
     * 6008 reports a questionnaire show failure, 6010 is only logged, and all other codes get just
     * the toast.
     */
    @Override
    public void onRequestFailed(int requestType, int errorCode, String errorMessage) {
        // 统一错误提示
        ToastUtil.show(MemoryCache.getInstance().getApplicationContext(), errorMessage);
        DialogManagePool.getInstance().dismissLoadingDialog();
        // The branch depends on requestType, not errorCode. Channel-registration and
        // third-party-login failures go to the shared login callback with errorCode. A
        // questionnaire failure reports a show failure. A good-reputation failure is logged, and
        // any other request type gets only the toast above.
        switch (requestType) {
            case Urls.REQ_CHANNEL_REG:
                mLoginResultCallBackListener.onFailure(errorCode, errorMessage);
                break;
            case Urls.REQ_THIRD_PARTY_LOGIN:
                mLoginResultCallBackListener.onFailure(errorCode, errorMessage);
                break;
            case Urls.REQ_QUESTIONNAIRE:
                if (mAccountModuleListener != null) {
                    mAccountModuleListener.onQuestionnaireShowFail();
                }
                break;
            case Urls.REQ_GOOD_REPUTATION:
                LogUtil.e("查询好评内容失败: " + errorMessage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        // The listener is cleared first, so any result that arrives after destruction only updates
        // the caches and notifies no one.
        mAccountModuleListener = null;

        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }

        if (mAutomaticLoginDialog != null) {
            mAutomaticLoginDialog.dismiss();
            mAutomaticLoginDialog = null;
        }

        // The float view is hidden and then dropped, so the next showFloatWindow builds a new one
        // for the new activity.
        hideFloatWindow();
        mFloatView = null;
    }
}
