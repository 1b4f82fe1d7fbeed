package com.taptap.sdk.kit.internal.exception;

/**
 * Stand-in for the TapTap SDK: why a call failed.
 */
public class TapTapException extends Exception {

    public TapTapException(String message) {
        super(message);
    }
}
