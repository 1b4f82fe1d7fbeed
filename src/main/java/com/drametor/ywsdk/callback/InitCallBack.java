/*
 * Either outcome is reported with no argument describing why.
 */
package com.drametor.ywsdk.callback;

/**
 * The result of Uwhy.init.
 */
public interface InitCallBack {
    void onInitSuccess();

    void onFail();
}
