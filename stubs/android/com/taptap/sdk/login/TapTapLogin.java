package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

/**
 * Stand-in for the TapTap SDK's login: there is no TapTap app or page, so a login after
 * TapTapSdk.init succeeds at once with a new account (a fresh kid and mac key each time), which
 * stays the current account until logout. A login before init fails. The answer arrives on the
 * main thread.
 */
public class TapTapLogin {
    private static TapTapAccount sCurrentAccount;

    public static TapTapAccount getCurrentTapAccount() {
        return sCurrentAccount;
    }

    /**
     * The activity and the scopes are ignored and no authorization page is shown, unlike TapTap,
     * whose login asks the user to grant the listed scopes.
     */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TapTapSdk.getOptions() == null) {
                callback.onFail(new TapTapException("TapTap SDK is not initialised"));
                return;
            }
            String kid = UUID.randomUUID().toString();
            String macKey = UUID.randomUUID().toString().replace("-", "");
            sCurrentAccount = new TapTapAccount(new TapTapAccount.AccessToken(kid, macKey));
            callback.onSuccess(sCurrentAccount);
        });
    }

    public static void logout() {
        sCurrentAccount = null;
    }
}
