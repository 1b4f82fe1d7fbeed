/*
 * Callbacks that AccountPresenter uses for the profile-editing requests, with failures arriving
 * through IBaseView.onRequestFailed.
 */
package com.drametor.gamesdk.module.account.mvp;

import com.drametor.gamesdk.common.bean.LoginResult;

/**
 * ModifyInformationDialog's requests' results. onSuccess comes first on every success.
 */
public interface IModifyInfoDialogV extends IBaseView {

    void onSuccess();

    /**
     * Takes no data, because the SMS-code answer is parsed as a plain Object and dropped.
     */
    void onGetSmsCodeSuccess();

    void onBindPhoneSuccess(LoginResult loginResult);

    void onRealNamSuccess(LoginResult loginResult);

    void onChangePasswordSuccess(LoginResult loginResult);

    /**
     * The result's uniqueCode is the key for binding the new phone.
     */
    void onGetChangePhoneKeySuccess(LoginResult loginResult);

    void onChangePhoneSuccess(LoginResult loginResult);
}
