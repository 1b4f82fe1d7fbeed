/*
 * Offers two login routes. The phone button closes this dialog and opens the account module's
 * login box. The Tap button runs TapHelper's login and, on success, closes the dialog, records
 * that Tap was used and forwards the LoginResult to the listener given to the constructor. Every
 * close, whichever path led to it, also clears the module's login-shown flag.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.web.utils.SharePreferencesCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.helper.tap.ITapLoginCallback;
import com.drametor.gamesdk.module.account.helper.tap.TapHelper;

/**
 * TAP登录选择弹框
 */
public class TapLoginDialog extends BaseDialog {
    private Activity mActivity;
    private CallBackListener<LoginResult> mDialogCallbackListener;

    private void bindView() {

        findViewById(MappingDerUtil.getResource(mActivity, "id", "yw_btn_mobile_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AccountModule.getInstance().loginBox(mActivity);
            }
        });

        findViewById(MappingDerUtil.getResource(mActivity, "id", "yw_btn_tap_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure and cancel callbacks are empty, so the dialog stays open and the
                // user can try again or pick phone login.
                TapHelper.getInstance().login(mActivity, new ITapLoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResult result) {
                        dismiss();
                        SharePreferencesCache.setIsTapLogin(true);
                        // The listener is optional; without one, a successful Tap login only
                        // closes the dialog and sets the flag.
                        if (mDialogCallbackListener != null) {
                            mDialogCallbackListener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onLoginFailed() {

                    }

                    @Override
                    public void onLoginCancel() {

                    }
                });
            }
        });
    }

    private void initView() {
        
    }

    public TapLoginDialog(Context context, int themeResId) {
        super(context, themeResId);

    }
    
    public TapLoginDialog(Context context, Activity activity, CallBackListener<LoginResult> callbackListener) {
        // The theme is resolved by name before activity and listener are stored. onCreate reads
        // mActivity, which has been set by then because onCreate only runs once the constructed
        // dialog is shown.
        this(context, MappingDerUtil.getResource(context, "style", "yw_common_dialog"));
        mActivity = activity;
        mDialogCallbackListener = callbackListener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_tap_login"));
        // Not cancelable, so the dialog closes only through one of the two login paths.
        setCancelable(false);
        bindView();
        initView();
    }

    @Override
    public void dismiss() {
        // Overridden so that the login-shown flag in AccountModule is reset on every close,
        // including both button paths above.
        super.dismiss();
        AccountModule.getInstance().setLoginShow(false);
    }
}
