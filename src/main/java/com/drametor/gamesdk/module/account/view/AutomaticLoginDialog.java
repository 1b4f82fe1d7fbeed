/*
 * Runs the saved-token auto-login behind a short countdown dialog. show() fills in the saved name
 * and posts mLogin after LOGIN_DELAY_MILLIS. dismiss() removes that post, takes the dialog out of
 * DialogManagePool and clears AccountModule's login-show flag. Every exit path (switch, success,
 * failure or an outside dismiss) therefore ends the same way.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.drametor.web.utils.SharePreferencesCache;
import com.drametor.web.utils.ToastUtil;

/**
 * 自动登录弹框：显示保存的账号，稍等片刻后用保存的token登录，结果交给回调。等待时点“切换账号”
 * 停止自动登录，改开登录框；token 被拒绝时提示后回到登录选择。
 */
public class AutomaticLoginDialog extends BaseDialog {
    /**
     * How long the user has to tap "切换账号" before the login starts.
     */
    public static final long LOGIN_DELAY_MILLIS = 2000;

    private final Activity mActivity;
    private final AccountPresenter mAccountPresenter = new AccountPresenter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Optional. Without it, a successful login closes the dialog and reports nowhere.
     */
    private CallBackListener<LoginResult> mDialogCallbackListener;

    /**
     * An answer that comes after the dialog closed (switched or dismissed) is dropped.
     */
    private final Runnable mLogin = () -> mAccountPresenter.loadTokenLogin(SharePreferencesCache.getToken(),
            new CallBackListener<LoginResult>() {
                @Override
                public void onSuccess(LoginResult data) {
                    if (!isShowing()) {
                        return;
                    }
                    // dismiss comes first, so the login-show flag is already cleared when the
                    // callback runs.
                    dismiss();
                    if (mDialogCallbackListener != null) {
                        mDialogCallbackListener.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (!isShowing()) {
                        return;
                    }
                    ToastUtil.show(mActivity, errorMessage);
                    dismiss();
                    // After the toast and the close, the flow goes to AccountModule.loginWithTap.
                    AccountModule.getInstance().loginWithTap(mActivity);
                }
            });

    public AutomaticLoginDialog(Context context, Activity activity, int themeResId) {
        // themeResId comes from the caller, while layouts and ids are resolved through activity.
        super(context, themeResId);
        mActivity = activity;
    }

    public void setDialogCallbackListener(CallBackListener<LoginResult> dialogCallbackListener) {
        mDialogCallbackListener = dialogCallbackListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_automatic_login"));
        setCancelable(false);
        // Dismissing cancels the pending mLogin, so switching before the delay ends prevents the
        // token login.
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_automatic_login_switch")).setOnClickListener(v -> {
            dismiss();
            AccountModule.getInstance().otherLoginBox(true);
        });
    }

    @Override
    public void show() {
        super.show();
        ((TextView) findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_automatic_login_account")))
                .setText(SharePreferencesCache.getName() + "，正在登录…");
        // Each show posts a fresh login. A dismissed dialog has had its earlier post removed, so
        // showing it again restarts the full delay.
        mHandler.postDelayed(mLogin, LOGIN_DELAY_MILLIS);
    }

    @Override
    public void dismiss() {
        // Must be read before super.dismiss() turns isShowing() to false.
        boolean closing = isShowing();
        mHandler.removeCallbacks(mLogin);
        // The dialog is removed from the pool on every dismiss, even a repeated one.
        DialogManagePool.getInstance().remove(this);
        super.dismiss();
        // 关闭时放开登录入口（已关闭的弹框再 dismiss 不动它）
        if (closing) {
            AccountModule.getInstance().setLoginShow(false);
        }
    }
}
