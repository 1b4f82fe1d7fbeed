package com.taptap.sdk.core;

/**
 * Stand-in for the TapTap SDK: the options the game starts the SDK with.
 */
public class TapTapSdkOptions {
    private final String mClientId;
    private final String mClientToken;
    private final int mRegion;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        mClientId = clientId;
        mClientToken = clientToken;
        mRegion = region;
    }
}
