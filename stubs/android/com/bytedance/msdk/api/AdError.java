package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore mediation ad SDK: a load or show error. The stand-in is its own ad
 * network, so the network's ("third SDK") code and message are the same as its own.
 */
public class AdError {
    public final int code;
    public final String message;
    public final int thirdSdkErrorCode;
    public final String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
        this.thirdSdkErrorCode = code;
        this.thirdSdkErrorMessage = message;
    }
}
