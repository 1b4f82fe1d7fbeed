package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the phone-number auth SDK (one-key login by the device's own number). There is no
 * carrier here: the device's number is what a run sets with {@link #setPhoneNumber}. The masked
 * number and the login token (the number in Base64, which the game server's user/phone-login
 * reads back) come from it; with no number both calls fail. Answers arrive on the main thread.
 */
public class PhoneNumberAuthHelper {
    private static String sPhoneNumber;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PhoneNumberAuthHelper(Context context) {
    }

    /**
     * The number of the device's SIM; null or empty: the device has none.
     */
    public static void setPhoneNumber(String phoneNumber) {
        sPhoneNumber = phoneNumber;
    }

    /**
     * Gets the number masked for the auth page, e.g. 138****5678.
     */
    public void getMaskedNumber(AuthResultListener listener) {
        answer(listener, number -> number.length() > 7
                ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
    }

    /**
     * Gets the login token of the device's number, after the user agreed on the auth page.
     */
    public void getLoginToken(AuthResultListener listener) {
        // Anyone can decode this token back into the number; the real SDK's token is opaque, and
        // only the auth service turns it into a number.
        answer(listener, number -> Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    private interface Result {
        String of(String number);
    }

    private void answer(AuthResultListener listener, Result result) {
        final String number = sPhoneNumber;
        mHandler.post(() -> {
            if (number == null || number.isEmpty()) {
                listener.onFailed("无法获取本机号码");
            } else {
                listener.onSuccess(result.of(number));
            }
        });
    }
}
