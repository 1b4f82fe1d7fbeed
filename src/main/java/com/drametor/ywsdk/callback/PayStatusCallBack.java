/*
 * Three no-argument outcomes; none carries an order id or error detail.
 */
package com.drametor.ywsdk.callback;

/**
 * The outcome of Uwhy.pay.
 */
public interface PayStatusCallBack {
    void paySuccessful();

    void payFailed();

    /**
     * The pay page was closed before it was done.
     */
    void closePay();
}
