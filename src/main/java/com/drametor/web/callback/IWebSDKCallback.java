/*
 * Callbacks a channel plugin fires after init, login or account switch.
 */
package com.drametor.web.callback;

/**
 * @description 游戏SDK回调
 */
public interface IWebSDKCallback {
    void onInitSuccess();

    void onInitFailed();

    void onLoginSuccess(String accessToken);

    void onSwitchAccount();
}
