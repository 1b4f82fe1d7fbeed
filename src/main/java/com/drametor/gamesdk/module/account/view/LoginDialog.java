/*
 * Drives account-and-password login through AccountPresenter while a loading dialog from
 * DialogManagePool covers the wait. The view fields are filled in onCreate, which Dialog runs on
 * the first show, so show must happen before they are used; after that, each show sets the title
 * and the optional phone login entry. A successful login is saved through SharePreferencesCache as
 * a selectable account. The overridden dismiss removes the dialog from DialogManagePool and, when
 * it was open, tells AccountModule the login entry is free again.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.view.widget.InputEditView;
import com.drametor.gamesdk.common.view.widget.ScaleButton;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.adapter.OptionalAccountAdapter;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.web.utils.SharePreferencesCache;
import com.drametor.web.utils.ToastUtil;

/**
 * 账号登录弹框：账号+密码登录（首次登录即注册），保存过的账号列表（点一项填入账号和密码）。
 * 登录成功保存账号、关闭弹框并把结果交给回调；账号未绑手机时接着弹出登录绑定手机。登录失败只提示，
 * 弹框不关。
 */
public class LoginDialog extends BaseDialog {
    private final Activity mActivity;
    /**
     * One presenter per dialog, used for every login attempt made from it.
     */
    private final AccountPresenter mAccountPresenter = new AccountPresenter();
    private CallBackListener<LoginResult> mCallBackListener;

    private TextView mTvTitle;
    private InputEditView mEditAccount;
    private InputEditView mEditPassword;
    private TextView mTvAccountList;
    private AccountRecyclerView mAccountRecyclerView;
    private View mTvPhoneLogin;
    /**
     * 登录后弹出的绑定手机框
     */
    private ModifyInformationDialog mLoginBindDialog;

    public LoginDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        mActivity = activity;
    }

    public void setCallBackListener(CallBackListener<LoginResult> callBackListener) {
        mCallBackListener = callBackListener;
    }

    /**
     * Looks a view up by its resource name, typed by the caller's variable; for example,
     * view("btn_login") assigned to a ScaleButton.
     */
    private <V extends View> V view(String id) {
        return findViewById(MappingDerUtil.getResource(mActivity, "id", id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_login"));
        // Neither the back key nor outside taps close it; it only closes through dismiss.
        setCancelable(false);
        mTvTitle = view("tv_login_title");
        mEditAccount = view("edit_login_account");
        mEditPassword = view("edit_login_password");
        mTvAccountList = view("tv_login_account_list");
        mAccountRecyclerView = view("rv_login_account");
        mTvPhoneLogin = view("tv_login_phone");

        ScaleButton btnLogin = view("btn_login");
        btnLogin.addInputEditView(mEditAccount);
        btnLogin.addInputEditView(mEditPassword);
        btnLogin.setOnClickListener(v -> login());

        mAccountRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAccountRecyclerView.setAdapter(new OptionalAccountAdapter(mActivity, new ViewOnClickCallback() {
            @Override
            public void onClick(AccountDataBean accountDataBean) {
                // A saved entry fills both fields with its stored account and password, then folds
                // the list away.
                mEditAccount.setText(accountDataBean.getAccount());
                mEditPassword.setText(accountDataBean.getPassword());
                mAccountRecyclerView.end();
            }

            @Override
            public void noItem() {
                // With no saved accounts left, the toggle that opens the list is hidden as well.
                mTvAccountList.setVisibility(View.GONE);
                mAccountRecyclerView.end();
            }

            @Override
            public void refresh() {
                mAccountRecyclerView.refresh();
            }
        }));
        mTvAccountList.setOnClickListener(v -> {
            // The toggle opens the list when it is hidden and folds it when it is shown.
            if (mAccountRecyclerView.getVisibility() == View.VISIBLE) {
                mAccountRecyclerView.end();
            } else {
                mAccountRecyclerView.start();
            }
        });
    }

    private void login() {
        // Leading and trailing spaces are dropped; the trimmed values are both sent and saved, so
        // the saved password is the one that worked.
        final String account = String.valueOf(mEditAccount.getText()).trim();
        final String password = String.valueOf(mEditPassword.getText()).trim();
        DialogManagePool.getInstance().showLoadingDialog(mActivity);
        mAccountPresenter.loadAccountLogin(account, password, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                DialogManagePool.getInstance().dismissLoadingDialog();
                AccountDataBean accountDataBean = new AccountDataBean();
                accountDataBean.setAccount(account);
                accountDataBean.setPassword(password);
                accountDataBean.setToken(result.getAccessToken());
                // The access token from this login is stored with the account and password.
                SharePreferencesCache.setOptionalAccount(accountDataBean);
                // Closing first runs the overridden dismiss, so the login entry is released before
                // the game's listener hears of the success.
                dismiss();
                if (mCallBackListener != null) {
                    mCallBackListener.onSuccess(result);
                }
                // A result without a mobile number leads straight to the login bind-phone dialog,
                // which is kept in mLoginBindDialog so dismissOtherDialog can close it.
                if (TextUtils.isEmpty(result.getMobile())) {
                    mLoginBindDialog = new ModifyInformationDialog(mActivity, mActivity,
                            MappingDerUtil.getResource(mActivity, "style", "yw_common_dialog"));
                    mLoginBindDialog.show(ModifyInformationDialog.LOGIN_BIND);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                DialogManagePool.getInstance().dismissLoadingDialog();
                // On failure the dialog stays open with the typed values kept, and only the
                // server's message is shown.
                ToastUtil.show(mActivity, errorMessage);
            }
        });
    }

    @Override
    public void show() {
        // The plain show gives the first-login form: the login title and no phone login entry.
        show(false, null);
    }

    /**
     * @param isSwitchAccount    opened to switch account (titled so)
     * @param phoneLoginCallback the one-key phone login entry's tap; null: no such entry
     */
    public void show(boolean isSwitchAccount, final ViewOnClickCallback phoneLoginCallback) {
        super.show();
        mTvTitle.setText(isSwitchAccount ? "切换账号" : "账号登录");
        mTvPhoneLogin.setVisibility(phoneLoginCallback == null ? View.GONE : View.VISIBLE);
        // The listener is cleared when there is no callback, so a callback from an earlier show is
        // not kept on the reused dialog.
        mTvPhoneLogin.setOnClickListener(phoneLoginCallback == null ? null : v -> phoneLoginCallback.onClick());
    }

    /**
     * 关闭由本弹框打开的其他弹框（登录绑定手机框）
     */
    public void dismissOtherDialog() {
        if (mLoginBindDialog != null) {
            mLoginBindDialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss, which would make isShowing false.
        boolean closing = isShowing();
        // Removal happens on every call, even for a dialog that is already closed.
        DialogManagePool.getInstance().remove(this);
        super.dismiss();
        // 关闭时放开登录入口（已关闭的弹框再 dismiss 不动它）
        if (closing) {
            AccountModule.getInstance().setLoginShow(false);
        }
    }
}
