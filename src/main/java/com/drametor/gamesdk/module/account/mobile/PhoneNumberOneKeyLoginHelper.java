/*
 * Drives the one-tap phone login. show() asks the auth SDK for the masked number and builds the
 * login page when it arrives; when the user confirms, the SDK token is traded for a server login
 * through AccountPresenter. mPageShow is the shared gate: show() sets it, dismiss() clears it, and
 * every SDK answer checks it, so answers that arrive after the flow has ended are dropped.
 * AccountModule's login-show flag follows the same span, set in show() and cleared once in
 * dismiss().
 */
package com.drametor.gamesdk.module.account.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.web.utils.ToastUtil;
import com.mobile.auth.gatewayauth.AuthResultListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 本机号码一键登录：号码认证SDK给出本机号码（打码）后显示一键登录页，用户确认后用SDK的token到服务器
 * 登录，结果交给 AccountModule 的登录回调。SDK 取不到号码或用户点“其他方式登录”时，改开账号登录框。
 */
public class PhoneNumberOneKeyLoginHelper {
    private final Activity mActivity;
    private final PhoneNumberAuthHelper mAuthHelper;
    private final AccountPresenter mAccountPresenter = new AccountPresenter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in dismiss can cancel a show posted by
     * showDelay.
     */
    private final Runnable mShow = this::show;
    /**
     * Built when the first number arrives and then reused, so later shows only refresh the number
     * and the click listeners are set once.
     */
    private Dialog mPage;
    /**
     * 登录页是否应在显示（从 show 到登录完成、改用其他方式或 dismiss）
     */
    private boolean mPageShow;

    public PhoneNumberOneKeyLoginHelper(Activity activity) {
        mActivity = activity;
        mAuthHelper = new PhoneNumberAuthHelper(activity);
    }

    public boolean isPageShow() {
        return mPageShow;
    }

    public void show() {
        mPageShow = true;
        AccountModule.getInstance().setLoginShow(true);
        mAuthHelper.getMaskedNumber(new AuthResultListener() {
            @Override
            public void onSuccess(String maskedNumber) {
                if (mPageShow) {
                    showPage(maskedNumber);
                }
            }

            @Override
            public void onFailed(String reason) {
                if (mPageShow) {
                    // The SDK's reason is shown, and then the flow falls back to the account login
                    // box.
                    ToastUtil.show(mActivity, reason);
                    otherLogin();
                }
            }
        });
    }

    public void showDelay(long delayMillis) {
        mHandler.postDelayed(mShow, delayMillis);
    }

    /**
     * 关闭登录页（也取消待重新弹出的），并放开登录入口
     */
    public void dismiss() {
        mHandler.removeCallbacks(mShow);
        // mPage stays null until a number has arrived once. Dismissing before that still cancels
        // the pending show and clears the flag.
        if (mPage != null) {
            mPage.dismiss();
        }
        // The flag check makes repeated dismiss calls clear the login-show flag only once.
        if (mPageShow) {
            mPageShow = false;
            AccountModule.getInstance().setLoginShow(false);
        }
    }

    private void showPage(String maskedNumber) {
        if (mPage == null) {
            mPage = new BaseDialog(mActivity, MappingDerUtil.getResource(mActivity, "style", "yw_common_dialog"));
            mPage.setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_phone_login"));
            mPage.setCancelable(false);
            mPage.findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_phone_login")).setOnClickListener(v -> login());
            mPage.findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_phone_other_login")).setOnClickListener(v -> otherLogin());
        }
        ((TextView) mPage.findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_phone_number"))).setText(maskedNumber);
        mPage.show();
    }

    private void login() {
        // Every branch below closes this loading dialog.
        DialogManagePool.getInstance().showLoadingDialog(mActivity);
        mAuthHelper.getLoginToken(new AuthResultListener() {
            @Override
            public void onSuccess(String token) {
                mAccountPresenter.loadPhoneTokenLogin(token, new CallBackListener<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        DialogManagePool.getInstance().dismissLoadingDialog();
                        // dismiss runs before the result is handed on, so the page and the
                        // login-show flag are already cleared when AccountModule reacts.
                        dismiss();
                        AccountModule.getInstance().getLoginResultCallBackListener().onSuccess(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // A server failure keeps the page open so the user can tap again. Only a
                        // failure to get the SDK token falls back to another login.
                        DialogManagePool.getInstance().dismissLoadingDialog();
                        ToastUtil.show(mActivity, errorMessage);
                    }
                });
            }

            @Override
            public void onFailed(String reason) {
                DialogManagePool.getInstance().dismissLoadingDialog();
                ToastUtil.show(mActivity, reason);
                otherLogin();
            }
        });
    }

    private void otherLogin() {
        // Closing first clears mPageShow, so a late SDK answer cannot reopen this page over the
        // login box.
        dismiss();
        AccountModule.getInstance().otherLoginBox(true);
    }
}
