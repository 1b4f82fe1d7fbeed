/*
 * Receives the outcome of a TapTap login: success with the game's result, user cancel, or failure.
 */
package com.drametor.gamesdk.module.account.helper.tap;

import com.drametor.gamesdk.common.bean.LoginResult;

public interface ITapLoginCallback {
    void onLoginSuccess(LoginResult result);
    void onLoginCancel();
    void onLoginFailed();
}
