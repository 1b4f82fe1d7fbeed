/*
 * Reads the TapTap client id, client token and server URL from the application's manifest
 * meta-data by key. Each lookup returns an empty string when the context is null, the package
 * lookup fails or the key is absent. REQ_LOGIN and URL_LOGIN are mutable public statics that other
 * code can read.
 */
package com.drametor.gamesdk.module.account.helper.tap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelConstant {
    private static final String CLIENT_ID = "ywxs_tap_client_id";
    private static final String CLIENT_TOKEN = "ywxs_tap_client_token";

    public static int REQ_LOGIN = 7000;
    public static String URL_LOGIN = "user/taptap-login";
    private static final String SERVER_URL = "ywxs_tap_server_url";

    public static String getClientId(Context context) {
        return getMetaString(context,CLIENT_ID);
    }

    public static String getClientToken(Context context) {
        return getMetaString(context,CLIENT_TOKEN);
    }

    /**
     * Never returns null, because a failed lookup or missing meta-data falls back to an empty
     * Bundle.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return new Bundle();
    }
    public static String getMetaString(Context context, String key) {
        if (context == null) return "";

        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return "";
        }
        // Bundle.getString returns the default when there is no mapping or the stored value is not
        // a String, so a value the manifest parser stores as a number also comes back as "".
        return metaData.getString(key, "");

    }

    public static String getServerUrl(Context context) {
        return getMetaString(context,SERVER_URL);
    }
}
