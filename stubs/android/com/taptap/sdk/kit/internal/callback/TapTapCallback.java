package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

/**
 * Stand-in for the TapTap SDK: the outcome of a call (cancelled, failed or its result).
 */
public interface TapTapCallback<T> {

    void onCancel();

    void onFail(TapTapException exception);

    void onSuccess(T result);
}
