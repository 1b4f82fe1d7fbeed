/*
 * Keeps the SDK's process-wide session in one lazily made singleton that any class reaches through
 * getInstance. Login code writes the user's uid, phone, real-name and play flags and the init
 * answer's switches here, and other classes read them back. For example, Urls reads the
 * application context to find the server address, so the context must be set before the first
 * request. The string fields start as "" rather than null, though a setter can still store null.
 */
package com.drametor.gamesdk.common.cache;

import android.content.Context;

/**
 * The SDK's state for this process: the application context, the logged-in user and the game's
 * settings from the server. Nothing here is saved; SharePreferencesCache keeps what must last.
 */
public class MemoryCache {

    /**
     * volatile makes a thread see the fully built instance once the double-checked lock below has
     * published it.
     */
    private static volatile MemoryCache INSTANCE;

    private Context mApplicationContext;
    private String mUid = "";
    private String mMobile = "";
    private boolean mIdCard;
    private boolean mAdult;
    private boolean mCanPlay;
    private boolean mLogin;
    /**
     * A TapTap login asked for before the TapTap SDK finished its init.
     */
    private boolean mWantLogin;
    private boolean mShowPhoneAuthLogin;
    private boolean mBindMobileForce;
    private String mCpKeUrl = "";

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from making two instances.
     */
    public static MemoryCache getInstance() {
        if (INSTANCE == null) {
            synchronized (MemoryCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MemoryCache();
                }
            }
        }
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setApplicationContext(Context context) {
        // Only the application context is kept, so no activity is held for the life of the
        // process, and null clears it.
        mApplicationContext = context == null ? null : context.getApplicationContext();
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    /**
     * Whether the user has passed the real-name check.
     */
    public boolean isIdCard() {
        return mIdCard;
    }

    public void setIdCard(boolean idCard) {
        mIdCard = idCard;
    }

    public boolean isAdult() {
        return mAdult;
    }

    public void setAdult(boolean adult) {
        mAdult = adult;
    }

    /**
     * Whether the anti-addiction rules let the user play now.
     */
    public boolean isCanPlay() {
        return mCanPlay;
    }

    public void setCanPlay(boolean canPlay) {
        mCanPlay = canPlay;
    }

    public boolean isLogin() {
        return mLogin;
    }

    public void setLogin(boolean login) {
        mLogin = login;
    }

    public boolean isWantLogin() {
        return mWantLogin;
    }

    public void setWantLogin(boolean wantLogin) {
        mWantLogin = wantLogin;
    }

    /**
     * The server's switch for the phone-number one-key login page.
     */
    public boolean isShowPhoneAuthLogin() {
        return mShowPhoneAuthLogin;
    }

    public void setShowPhoneAuthLogin(boolean showPhoneAuthLogin) {
        mShowPhoneAuthLogin = showPhoneAuthLogin;
    }

    /**
     * The server's switch making the phone bind after login compulsory.
     */
    public boolean isBindMobileForce() {
        return mBindMobileForce;
    }

    public void setBindMobileForce(boolean bindMobileForce) {
        mBindMobileForce = bindMobileForce;
    }

    /**
     * The game's page address from the server's init answer.
     */
    public String getCpKeUrl() {
        return mCpKeUrl;
    }

    public void setCpKeUrl(String cpKeUrl) {
        mCpKeUrl = cpKeUrl;
    }
}
