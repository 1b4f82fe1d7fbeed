/*
 * A single non-cancelable dialog handles four account edits, chosen by show(int): binding a phone
 * (also during login), real-name verification, changing the password and changing the phone. show
 * makes the dialog visible first so that onCreate has bound the views, then registers the mode's
 * two inputs with the shared confirm button and shows one of the three layout blocks. The confirm
 * listener switches on type and sends the inputs through AccountPresenter, passing this dialog as
 * the callback view. Each success callback writes the returned LoginResult into
 * SharePreferencesCache and MemoryCache via modifyCacheInformation, which also closes the dialog.
 * Changing a phone takes two rounds, linked by changeKey.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.web.utils.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.web.utils.ToastUtil;
import com.drametor.gamesdk.common.view.widget.InputEditView;
import com.drametor.gamesdk.common.view.widget.ScaleButton;
import com.drametor.gamesdk.common.view.widget.TitleBarView;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.gamesdk.module.account.mvp.IModifyInfoDialogV;

/**
 * 账号信息修改弹框
 */
public class ModifyInformationDialog extends BaseDialog implements View.OnClickListener, IModifyInfoDialogV {
    /**
     * TITLE_BAR_VIEW 标题导头
     */
    private TitleBarView mTitleBarView;

    /**
     * Both are kept for resource lookups by name: the title bar uses context, while the layout and
     * every other view use activity.
     */
    private Context context;
    private Activity activity;

    /**
     * Created in init after the views are bound; every request passes this dialog, so results come
     * back through the IModifyInfoDialogV methods below.
     */
    private AccountPresenter mAccountPresenter;
    
    
    /**
     * 绑定手机块
     */
    private LinearLayout linModifyInformationBindPhoneLayout;
    private InputEditView editModifyInformationPhone;
    private InputEditView editModifyInformationSMSCode;
    /**
     * show registers the current mode's two inputs with this button through addInputEditView.
     */
    private ScaleButton mBtnModifyInformationDetermine;  //各模式共用的确定按钮

    /**
     * 认证块
     */
    private LinearLayout linModifyInformationVerifiedLayout;
    private InputEditView editModifyInformationName;
    private InputEditView editModifyInformationIdentificationNumber;

    /**
     *密码块
     */
    private LinearLayout linModifyInformationChangePasswordLayout;
    private InputEditView editModifyInformationPassword;
    private InputEditView editModifyInformationPassword1;
    /**
     * Holds the trimmed new password captured at submit time, because the success callback only
     * receives a LoginResult and still needs the password to update the saved account entry.
     */
    private String recordPassword = "";


    /**
     * Mode codes passed to show(int) and kept in type. LOGIN_BIND uses the bind-phone layout and
     * requests, but it never reopens the float window, whether the dialog is closed or succeeds.
     */
    public static final int BIND_PHONE = 1;
    public static final int VERIFIED = 2;
    public static final int CHANGE_PASSWORD = 3;
    public static final int CHANGE_PHONE = 4;
    public static final int LOGIN_BIND = 5;

    /**
     * Read on every click by the confirm listener, the SMS button and the close handler; show
     * assigns it on each call before the user can interact.
     */
    private int type = BIND_PHONE;
    /**
     * Empty until the first phone-change step succeeds and onGetChangePhoneKeySuccess stores the
     * returned unique code. A length of five or more switches CHANGE_PHONE to the new-number step,
     * and the value is sent with the final change request.
     */
    private String changeKey = "";

    public ModifyInformationDialog(Context context, Activity activity, int theme) {
        super(context, theme);
        this.context = context;
        this.activity = activity;
    }

    /**
     * Looks up every view by resource name and wires the close and get-code buttons. It runs once
     * from onCreate, so these fields are null until the dialog is first shown.
     */
    private void bindView(){
        mTitleBarView = findViewById(MappingDerUtil.getResource(context,"id","title_bar_view"));
        mTitleBarView.setCloseClickListener(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                // Closing in LOGIN_BIND mode leaves the float window hidden; every other mode
                // returns the user to the float window's detail layout.
                dismiss();
                if(type != LOGIN_BIND) AccountModule.getInstance().showFloatWindowsDetailedLayout();
            }
        });

        linModifyInformationBindPhoneLayout = findViewById(MappingDerUtil.getResource(activity,"id","lin_modify_information_bind_phone_layout"));
        linModifyInformationVerifiedLayout = findViewById(MappingDerUtil.getResource(activity,"id","lin_modify_information_verified_layout"));
        linModifyInformationChangePasswordLayout = findViewById(MappingDerUtil.getResource(activity,"id","lin_modify_information_change_password_layout"));

        editModifyInformationPhone = findViewById(MappingDerUtil.getResource(activity,"id","edit_modify_information_phone"));
        editModifyInformationSMSCode = findViewById(MappingDerUtil.getResource(activity,"id","edit_modify_information_sms_code"));

        editModifyInformationPhone.setOnGetCodeClickCallback(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                // Only the raw length is checked. An 11-character entry starts the countdown and
                // requests a code; any other length shows a toast and sends nothing.
                if(String.valueOf(editModifyInformationPhone.getText()).length() == 11){  //验证手机号后获取验证码
                    editModifyInformationPhone.countdown();

                    // The SMS type follows the mode. Bind modes and the second phone-change step
                    // (key longer than five characters) send bind, and the first phone-change step
                    // sends unbind. Any other mode sends an empty string.
                    String smsType = "";
                    if (type == BIND_PHONE || type == LOGIN_BIND || changeKey.length() > 5) {
                        smsType = "bind";
                    } else if (type == CHANGE_PHONE) {
                        smsType = "unbind";
                    }
                    mAccountPresenter.loadSMSCode(String.valueOf(editModifyInformationPhone.getText())
                            ,smsType , ModifyInformationDialog.this);

                }else{
                    ToastUtil.show(context, "手机格式错误，请重新输入");
                }
            }
        });
        // The listener is built once here, but it reads type on each click, so the same button
        // serves every mode.
        mBtnModifyInformationDetermine = findViewById(MappingDerUtil.getResource(activity,"id","btn_modify_information_determine"));
        mBtnModifyInformationDetermine.setOnClickListener(determineEvent());


        editModifyInformationName = findViewById(MappingDerUtil.getResource(activity,"id","edit_modify_information_name"));
        editModifyInformationIdentificationNumber = findViewById(MappingDerUtil.getResource(activity, "id", "edit_modify_information_identification_number"));

        editModifyInformationPassword = findViewById(MappingDerUtil.getResource(activity, "id", "edit_modify_information_password"));
        editModifyInformationPassword1 = findViewById(MappingDerUtil.getResource(activity,"id","edit_modify_information_password1"));


    }
    private void init(){
        mAccountPresenter = new AccountPresenter();
    }

    //确定按钮的处理事件
    private View.OnClickListener determineEvent(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case BIND_PHONE:          //绑定手机模式
                    case LOGIN_BIND:
                        // The length is checked on the untrimmed text, while the values sent are
                        // trimmed and go together with the stored token.
                        if (String.valueOf(editModifyInformationPhone.getText()).length() == 11) {
                            DialogManagePool.getInstance().showLoadingDialog(activity);
                            mAccountPresenter.loadBindPhone(SharePreferencesCache.getToken()
                                    , String.valueOf(editModifyInformationPhone.getText()).trim()
                                    , String.valueOf(editModifyInformationSMSCode.getText()).trim()
                                    , ModifyInformationDialog.this);

                        } else {
                            ToastUtil.show(context, "手机格式错误，请重新输入");
                        }

                         break;
                    case VERIFIED:            //认证模式
                        // Example: any 18-character ID number passes whatever its content and is
                        // sent with the trimmed name; 17 or 19 characters only produce a toast.
                        if(String.valueOf(editModifyInformationIdentificationNumber.getText()).length() == 18){
                            DialogManagePool.getInstance().showLoadingDialog(activity);
                            mAccountPresenter.loadRealName(SharePreferencesCache.getToken()
                                    , String.valueOf(editModifyInformationIdentificationNumber.getText()).trim()
                                    , String.valueOf(editModifyInformationName.getText()).trim()
                                    , ModifyInformationDialog.this);
                        }else{
                            ToastUtil.show(context,"身份证号码错误，请重新输入");
                        }
                        break;
                    case CHANGE_PASSWORD:    //修改密碼
                        // Both fields are compared after trimming. On a match the trimmed value is
                        // saved to recordPassword before the request, so onChangePasswordSuccess
                        // can write it to the saved account.
                        if(String.valueOf(editModifyInformationPassword.getText()).trim().
                                equals(String.valueOf(editModifyInformationPassword1.getText()).trim())){
                            DialogManagePool.getInstance().showLoadingDialog(activity);
                            recordPassword = String.valueOf(editModifyInformationPassword.getText()).trim();
                            mAccountPresenter.loadChangePassword(SharePreferencesCache.getToken()
                                    , String.valueOf(editModifyInformationPassword.getText()).trim()
                                    , ModifyInformationDialog.this);
                        }else{
                            ToastUtil.show(context,"输入密码不一致，请重新输入密码!");
                        }
                        break;
                    case CHANGE_PHONE:  //更換手機
                        // The loading dialog is shown before either request. The branch is picked
                        // by changeKey using the same threshold changePhone used to pick the
                        // layout.
                        DialogManagePool.getInstance().showLoadingDialog(activity);
                        // First step, with no key yet: the current mobile and its code are
                        // exchanged for a key. Second step: the new mobile, its code, the key and
                        // the old mobile from MemoryCache are sent to complete the change.
                        if (changeKey.length() < 5) {
                            mAccountPresenter.loadChangePhoneKey(SharePreferencesCache.getToken(),
                                    String.valueOf(editModifyInformationPhone.getText()).trim(),
                                    String.valueOf(editModifyInformationSMSCode.getText()).trim(),
                                    ModifyInformationDialog.this);
                        } else {
                            mAccountPresenter.loadChangePhone(SharePreferencesCache.getToken(),
                                    String.valueOf(editModifyInformationPhone.getText()).trim(),
                                    String.valueOf(editModifyInformationSMSCode.getText()).trim(),
                                    changeKey,
                                    MemoryCache.getInstance().getMobile(),
                                    ModifyInformationDialog.this);
                        }
                        break;

                }
            }
        };
    }
    //绑定手机模式
    private void bindPhone(){
        mTitleBarView.setText("绑定手机");
        linModifyInformationBindPhoneLayout.setVisibility(View.VISIBLE);
        linModifyInformationVerifiedLayout.setVisibility(View.GONE);
        linModifyInformationChangePasswordLayout.setVisibility(View.GONE);

        // Clears and re-enables the phone field, because an earlier change-phone pass on this same
        // dialog instance may have locked it and filled in the old number.
        editModifyInformationPhone.setText("");
        editModifyInformationPhone.setEnabled(true);
        editModifyInformationSMSCode.setText("");

    }
    //实名认证模式
    private void verified(){
        mTitleBarView.setText("实名认证");
        linModifyInformationBindPhoneLayout.setVisibility(View.GONE);
        linModifyInformationVerifiedLayout.setVisibility(View.VISIBLE);
        linModifyInformationChangePasswordLayout.setVisibility(View.GONE);

        editModifyInformationIdentificationNumber.setText("");
        editModifyInformationName.setText("");
    }
    //修改密碼模式
    private void changePassword(){
        mTitleBarView.setText("修改密码");
        linModifyInformationBindPhoneLayout.setVisibility(View.GONE);
        linModifyInformationVerifiedLayout.setVisibility(View.GONE);
        linModifyInformationChangePasswordLayout.setVisibility(View.VISIBLE);

        editModifyInformationPassword.setText("");
        editModifyInformationPassword1.setText("");
        recordPassword = "";
    }
    //更换手机模式
    private void changePhone(){
        // Step one shows the current number from MemoryCache in a locked field, so only the SMS
        // code is entered. Step two, reached once a key arrives, unlocks and clears the field and
        // stops any running countdown so a code can be requested for the new number.
        if (changeKey.length() < 5){
            mTitleBarView.setText("换绑手机");
            linModifyInformationBindPhoneLayout.setVisibility(View.VISIBLE);
            linModifyInformationVerifiedLayout.setVisibility(View.GONE);
            linModifyInformationChangePasswordLayout.setVisibility(View.GONE);

            editModifyInformationPhone.setText(MemoryCache.getInstance().getMobile());
            editModifyInformationPhone.setEnabled(false);
            editModifyInformationPhone.setFocusable(false);
            editModifyInformationSMSCode.setText("");
            // Any leftover short value is cleared, so the SMS button and the confirm branch both
            // see an empty key.
            changeKey = "";
        }else{
            mTitleBarView.setText("新绑手机");
            linModifyInformationBindPhoneLayout.setVisibility(View.VISIBLE);
            linModifyInformationVerifiedLayout.setVisibility(View.GONE);
            linModifyInformationChangePasswordLayout.setVisibility(View.GONE);

            editModifyInformationPhone.setEnabled(true);
            editModifyInformationPhone.setFocusable(true);
            editModifyInformationPhone.setFocusableInTouchMode(true);
            editModifyInformationPhone.setText("");
            editModifyInformationSMSCode.setText("");
            editModifyInformationPhone.closeCountdown();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog. bindView
     * must run after setContentView, because findViewById needs the content view set just above.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(activity,"layout","yw_modify_information_layout"));
        setCancelable(false);
        bindView();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Only clears the loading dialog; toasts and cache updates happen in the specific success
     * callbacks.
     */
    @Override
    public void onSuccess() {
        DialogManagePool.getInstance().dismissLoadingDialog();
    }

    /**
     * Any failed request clears the loading state and shows the server's message. The dialog stays
     * open with its inputs intact, so the user can retry.
     */
    @Override
    public void onRequestFailed(int requestType,int errorCode, String errorMsg) {
        DialogManagePool.getInstance().dismissLoadingDialog();
        ToastUtil.show(getContext(), errorMsg);
    }

    @Override
    public void onGetSmsCodeSuccess() {
        ToastUtil.show(getContext(), "获取验证码成功");
    }

    @Override
    public void onRealNamSuccess(LoginResult mLoginResult) {
        ToastUtil.show(getContext(), "认证成功");
        modifyCacheInformation(mLoginResult);
    }

    @Override
    public void onBindPhoneSuccess(LoginResult mLoginResult) {
        ToastUtil.show(getContext(), "手机绑定成功");
        modifyCacheInformation(mLoginResult);
    }

    @Override
    public void onChangePasswordSuccess(LoginResult mLoginResult) {
        ToastUtil.show(getContext(), "密码修改成功");
        modifyCacheInformation(mLoginResult);

        // Looks up the saved account first by the returned name, then by the returned mobile. If
        // one is found, its password and token are replaced with recordPassword and the new access
        // token, then saved back.
        AccountDataBean mAccountDataBean = null;
        if(SharePreferencesCache.getOptionalAccount().get(mLoginResult.getName()) != null){
            mAccountDataBean = SharePreferencesCache.getOptionalAccount().get(mLoginResult.getName());
        }else if(SharePreferencesCache.getOptionalAccount().get(mLoginResult.getMobile()) != null){
            mAccountDataBean = SharePreferencesCache.getOptionalAccount().get(mLoginResult.getMobile());
        }
        if(mAccountDataBean != null){
            mAccountDataBean.setPassword(recordPassword);
            mAccountDataBean.setToken(mLoginResult.getAccessToken());
            SharePreferencesCache.setOptionalAccount(mAccountDataBean);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    //修改本地信息
    private void modifyCacheInformation(LoginResult mLoginResult) {
        //如果是随机账号  则用记录的AccessToken 覆盖之前存放的
        if (SharePreferencesCache.getToken().equals(SharePreferencesCache.getRandomAccount())) {
            SharePreferencesCache.setRandomAccount(mLoginResult.getAccessToken());
        }

        // setToken must come after the random-account check above, because that check compares the
        // old token; in the reverse order the random account would never be updated.
        SharePreferencesCache.setToken(mLoginResult.getAccessToken());
        SharePreferencesCache.setName(mLoginResult.getName());
        MemoryCache.getInstance().setUid(mLoginResult.getUid());
        MemoryCache.getInstance().setMobile(mLoginResult.getMobile());
        // Integer flags become booleans: only exactly 1 gives true, and 0 or any other value gives
        // false.
        MemoryCache.getInstance().setIdCard(mLoginResult.getIsIdcard() == 1);
        MemoryCache.getInstance().setAdult(mLoginResult.getIsAdult() == 1);
        MemoryCache.getInstance().setCanPlay(mLoginResult.getCanPlay() == 1);

        // Every successful change closes the dialog here; the float window's detail layout is
        // reopened only outside LOGIN_BIND.
        dismiss();
        if (type != LOGIN_BIND) {
            AccountModule.getInstance().showFloatWindowsDetailedLayout();
        }
    }

    /**
     * super.show() comes first because on the first call it runs onCreate, which binds the views
     * used below. type is set only afterwards. An unknown type leaves whatever layout was showing
     * before.
     */
    public void show(int type) {
        super.show();
        this.type = type;
        switch (type){
            case BIND_PHONE:
            case LOGIN_BIND:
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationPhone);
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationSMSCode);
                bindPhone();
                if (type == LOGIN_BIND) {
                    // In login-bind mode the close button is offered only when MemoryCache says
                    // binding is not forced.
                    mTitleBarView.showCloseButton(!MemoryCache.getInstance().isBindMobileForce());
                }
                break;
            case VERIFIED:
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationName);
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationIdentificationNumber);
                verified();
                break;
            case CHANGE_PASSWORD:
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationPassword);
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationPassword1);
                changePassword();
                break;
            case CHANGE_PHONE:
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationPhone);
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationSMSCode);
                changePhone();
                break;
        }
    }

    @Override
    public void onGetChangePhoneKeySuccess(LoginResult mLoginResult) {
        // Stores the key that moves the dialog to step two. It then dismisses and re-shows the
        // dialog in CHANGE_PHONE, so changePhone rebuilds the layout for the new number.
        changeKey = mLoginResult.getUniqueCode();
        dismiss();
        show(CHANGE_PHONE);
    }

    @Override
    public void onChangePhoneSuccess(LoginResult mLoginResult) {
        ToastUtil.show(getContext(), "手机换绑成功");

        // This lookup must run before modifyCacheInformation, which replaces the mobile in
        // MemoryCache with the new one. The saved account keyed by the old number is deleted and
        // saved again under the new number.
        AccountDataBean mAccountDataBean = null;
        if(SharePreferencesCache.getOptionalAccount().get(MemoryCache.getInstance().getMobile()) != null){
            mAccountDataBean = SharePreferencesCache.getOptionalAccount().get(MemoryCache.getInstance().getMobile());
        }
        if(mAccountDataBean != null){
            SharePreferencesCache.deleteOptionalAccount(MemoryCache.getInstance().getMobile());
            mAccountDataBean.setAccount(mLoginResult.getMobile());
            SharePreferencesCache.setOptionalAccount(mAccountDataBean);

        }

        modifyCacheInformation(mLoginResult);
    }
}
