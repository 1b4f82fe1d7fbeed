/*
 * Reads string values from the <meta-data> entries of the app's own manifest, with fixed keys for
 * client id, client token and server URL. Each lookup falls back to "" instead of null.
 */
package com.drametor.web.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaParamUtils {

    private static final String CLIENT_ID = "ywxs_tap_client_id";
    private static final String CLIENT_TOKEN = "ywxs_tap_client_token";
    private static final String SERVER_URL = "ywxs_tap_server_url";

    public static String getClientId(Context context) {
        return getMetaString(context, CLIENT_ID);
    }

    public static String getClientToken(Context context) {
        return getMetaString(context, CLIENT_TOKEN);
    }

    public static String getServerUrl(Context context) {
        return getMetaString(context, SERVER_URL);
    }


    /**
     * Returns "" for a null context, a missing key, or a key whose value the manifest stores as a
     * number or boolean, since Bundle.getString returns the default when the stored object is not
     * a String.
     */
    public static String getMetaString(Context context, String key) {
        if (context == null) {
            return "";
        }
        Bundle data = getMetaData(context);
        if (data == null) {
            return "";
        }
        return data.getString(key, "");
    }

    /**
     * Never returns null: when the package info cannot be found or has no metaData, an empty
     * Bundle is returned, and every key then reads as "".
     */
    protected static Bundle getMetaData(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );
            if (ai != null && ai.metaData != null) {
                return ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return new Bundle();
    }
}
