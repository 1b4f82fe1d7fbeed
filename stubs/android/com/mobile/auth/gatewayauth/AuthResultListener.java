package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the phone-number auth SDK: the answer of a call, its result or why it failed.
 */
public interface AuthResultListener {

    void onSuccess(String result);

    void onFailed(String reason);
}
