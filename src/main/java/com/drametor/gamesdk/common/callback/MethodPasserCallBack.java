/*
 * Reports whether the user confirmed a dialog (onPass) or turned it down (onFail).
 */
package com.drametor.gamesdk.common.callback;

/**
 * The user's answer to a confirm dialog.
 */
public interface MethodPasserCallBack {

    void onPass();

    void onFail();
}
