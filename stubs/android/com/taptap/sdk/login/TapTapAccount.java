package com.taptap.sdk.login;

/**
 * Stand-in for the TapTap SDK: a logged-in TapTap account and its access token, which the game's
 * server checks by the token's kid and mac key.
 */
public class TapTapAccount {
    private final AccessToken mAccessToken;

    TapTapAccount(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public static class AccessToken {
        private final String mKid;
        private final String mMacKey;

        AccessToken(String kid, String macKey) {
            mKid = kid;
            mMacKey = macKey;
        }

        public String getKid() {
            return mKid;
        }

        public String getMacKey() {
            return mMacKey;
        }
    }
}
