/*
 * Static getters and setters over one SharedPreferences file named "UwhyData", opened in private
 * mode. The file handle is a static field, set only when an instance is built with a Context and
 * init() is called. Before that, each put is dropped and each get returns its default. Besides
 * strings and booleans under KeyConfig keys, it keeps the saved accounts as one JSON array string,
 * rebuilt in full on each change.
 */
package com.drametor.web.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drametor.gamesdk.common.bean.AccountDataBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

public class SharePreferencesCache {

    private String mName = "UwhyData";
    private Context mContext;
    /**
     * Static, so the last init() from any instance decides the file that every static method uses.
     */
    private static SharedPreferences mSharedPreferences;



    public SharePreferencesCache(Context context){
        mContext = context;
    }

    /**
     * Stores the user name under SP_USERNAME; it does not change mName, the preferences file name.
     */
    public static void setName(String name) {
        putString(KeyConfig.SP_USERNAME, name);
    }


    public static String getName(){
        return getString(KeyConfig.SP_USERNAME);
    }



    /**
     * The login token; "" when none is saved.
     */
    public static void setToken(String token) {
        putString(KeyConfig.SP_TOKEN, token);
    }

    public static String getToken() {
        return getString(KeyConfig.SP_TOKEN);
    }

    /**
     * Whether the saved login came through TapTap.
     */
    public static void setIsTapLogin(boolean isTapLogin) {
        putBoolean(KeyConfig.SP_IS_TAP_LOGIN, isTapLogin);
    }

    public static boolean isTapLogin() {
        // Reads false until something sets it.
        return getBoolean(KeyConfig.SP_IS_TAP_LOGIN, false);
    }

    /**
     * The token of the account the SDK made at random for the user.
     */
    public static void setRandomAccount(String token) {
        putString(KeyConfig.SP_RANDOM_ACCOUNT, token);
    }

    public static String getRandomAccount() {
        return getString(KeyConfig.SP_RANDOM_ACCOUNT);
    }

    /**
     * The saved accounts by account name, oldest first (a JSON array under SP_OPTION_ACCOUNT).
     */
    public static LinkedHashMap<String, AccountDataBean> getOptionalAccount() {
        // A missing key reads as "[]", which gives an empty map. Missing fields become "" through
        // optString. Keys are account names, so two entries with the same name collapse into one
        // that keeps the first position and the later data. If parsing fails partway, the entries
        // read before the error are returned.
        LinkedHashMap<String, AccountDataBean> accounts = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(getString(KeyConfig.SP_OPTION_ACCOUNT, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AccountDataBean bean = new AccountDataBean();
                bean.setAccount(item.optString("account"));
                bean.setPassword(item.optString("password"));
                bean.setToken(item.optString("token"));
                accounts.put(bean.getAccount(), bean);
            }
        } catch (JSONException e) {
            LogUtil.e("账号列表解析失败: " + e.getMessage());
        }
        return accounts;
    }

    /**
     * Saves the account under its name as the newest, replacing one of the same name.
     */
    public static void setOptionalAccount(AccountDataBean accountDataBean) {
        // Remove before put moves the account to the end: stored [A, B] plus a new A gives [B, A].
        LinkedHashMap<String, AccountDataBean> accounts = getOptionalAccount();
        accounts.remove(accountDataBean.getAccount());
        accounts.put(accountDataBean.getAccount(), accountDataBean);
        putOptionalAccount(accounts);
    }

    public static void deleteOptionalAccount(String account) {
        LinkedHashMap<String, AccountDataBean> accounts = getOptionalAccount();
        // Removing a name that is not present still rewrites the same list.
        accounts.remove(account);
        putOptionalAccount(accounts);
    }

    private static void putOptionalAccount(LinkedHashMap<String, AccountDataBean> accounts) {
        JSONArray array = new JSONArray();
        try {
            // Written in map order, oldest first, so getOptionalAccount reads back the same order;
            // each object holds account, password and token.
            for (AccountDataBean bean : accounts.values()) {
                array.put(new JSONObject().put("account", bean.getAccount())
                        .put("password", bean.getPassword()).put("token", bean.getToken()));
            }
        } catch (JSONException e) {
            LogUtil.e("账号列表保存失败: " + e.getMessage());
        }
        // Runs even after an error, saving the entries that reached the array before it.
        putString(KeyConfig.SP_OPTION_ACCOUNT, array.toString());
    }

    public static void setAgreeGuide(boolean isAgree){
        putBoolean(KeyConfig.SP_AGREE_GUIDE, isAgree);
    }

    public static boolean getAgreeGuide(){
        return getBoolean(KeyConfig.SP_AGREE_GUIDE,false);
    }



    /**
     * Has to run before any static method can read or write; with a null Context it returns and
     * leaves the previous file, if any, in place.
     */
    public void init(){
        // 检查上下文是否为空
        if (mContext == null) {
            return;
        }

        // 若名称为空，使用包名作为默认名称
        if (mName.isEmpty()) {
            mName = mContext.getPackageName();
        }

        // 获取共享偏好设置实例
        mSharedPreferences = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);

    }




    public static void putString(String key, String value) {
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor sharedEdit = mSharedPreferences.edit();
        sharedEdit.putString(key, value);
        // apply() updates the in-memory values at once, so an immediate getString sees the new
        // value, and writes to disk in the background without reporting errors.
        sharedEdit.apply(); // 异步写入磁盘
    }


    /**
     * defaultValue is returned when init has not run or the key is missing.
     */
    public static String getString(String key, String defaultValue) {
        if (mSharedPreferences == null) {
            return defaultValue;
        }
        return mSharedPreferences.getString(key, defaultValue);
    }


    public static String getString(String key) {
        return getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor sharedEdit = mSharedPreferences.edit();
        sharedEdit.putBoolean(key, value);
        sharedEdit.apply(); // 异步写入磁盘
    }

    /**
     * 获取布尔值
     * @param key 键
     * @param defaultValue 默认值
     * @return 布尔值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (mSharedPreferences == null) {
            return defaultValue;
        }
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

}
