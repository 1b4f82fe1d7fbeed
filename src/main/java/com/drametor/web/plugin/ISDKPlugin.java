package com.drametor.web.plugin;

import android.app.Activity;

import com.drametor.web.ILife;

/**
 * @description SDK插件
 */
public interface ISDKPlugin extends ILife {
    // 初始化方法 用来实现各平台都需要的 初始化方法
    void initSDK(Activity activity);

    // 登录
    void login(Activity activity);

    // 切换账号login
    void switchAccount();

    // 购买
    void pay(String json);

    // 创建角色
    void createRole(String info);

    // 角色登录
    void loginRole(String roleInfoJson);

    // 等级日志
    void levelLog(String info);

    // 退出游戏
    void exit();

    /**
     * Address supplied by the channel plugin. SDKPlugin returns "" instead when no plugin is
     * loaded.
     */
    String getCpKeUrl();
}
