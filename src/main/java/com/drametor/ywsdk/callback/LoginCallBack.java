package com.drametor.ywsdk.callback;

/**
 * Login results of Uwhy.login.
 */
public interface LoginCallBack {
    /**
     * The logged-in user's access token.
     */
    void login(String data);

    /**
     * The user left the account; the game goes back to its login.
     */
    void switchAccount();
}
