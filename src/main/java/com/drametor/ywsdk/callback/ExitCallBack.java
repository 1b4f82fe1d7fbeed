/*
 * Single-method callback, exit, taking no arguments and returning nothing.
 */
package com.drametor.ywsdk.callback;

/**
 * Called once the user has confirmed the exit and the quit is reported.
 */
public interface ExitCallBack {
    void exit();
}
