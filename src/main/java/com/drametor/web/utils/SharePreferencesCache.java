package com.drametor.web.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The static accessors read the SharedPreferences set by the most recent init(). Before any
 * init(), writes are dropped and reads return their defaults.
 */
public class SharePreferencesCache {

    /**
     * Non-empty by default, so the package-name fallback in init() applies only when this is
     * empty.
     */
    private String mName = "UwhyData";
    private Context mContext;
    private static SharedPreferences mSharedPreferences;



    public SharePreferencesCache(Context context){
        mContext = context;
    }

    /**
     * Stored under SP_USERNAME. getName returns "" until a value is stored, or while init() has
     * not run.
     */
    public static void setName(String name) {
        putString(KeyConfig.SP_USERNAME, name);
    }


    public static String getName(){
        return getString(KeyConfig.SP_USERNAME);
    }



    public static void setAgreeGuide(boolean isAgree){
        putBoolean(KeyConfig.SP_AGREE_GUIDE, isAgree);
    }

    public static boolean getAgreeGuide(){
        return getBoolean(KeyConfig.SP_AGREE_GUIDE,false);
    }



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
        sharedEdit.apply(); // 异步写入磁盘
    }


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
