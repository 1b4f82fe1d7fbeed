/*
 * Key names for SharedPreferences entries, several of them used by SharePreferencesCache. The
 * string value, not the field name, is what gets stored, so SP_DEVICE_ID and SP_AGREE_GUIDE save
 * under strings unlike their names, and changing any string leaves values saved under the old one
 * unread.
 */
package com.drametor.web.utils;

public class KeyConfig {
    public static String SP_TOKEN = "SP_TOKEN";
    public static String SP_RANDOM_ACCOUNT = "SP_RANDOM_ACCOUNT";
    public static String SP_USERNAME = "SP_USERNAME";
    public static String SP_AGREE_CHECK = "SP_AGREE_CHECK";
    public static String SP_OPTION_ACCOUNT = "SP_OPTION_ACCOUNT";
    public static String SP_IS_TAP_LOGIN = "SP_IS_TAP_LOGIN";

    public static String SP_PHONE_LOGIN_NUMBER = "SP_PHONE_LOGIN_NUMBER";

    public static String SP_DEVICE_ID = "KEY_SP_DEVICE_ID";

    public static String SP_AGREE_GUIDE = "SP_AGREE_Guild";
}
