/*
 * Single entry point that forwards game SDK calls and activity lifecycle events to one channel
 * plugin chosen at runtime. init reads a class name under H5KE_CHANNEL_PLUGIN from JsonFileConfig,
 * so H5KeConfig.loadConfig must fill that map first. It builds the plugin through
 * PluginUtils.newPlugin and falls back to GuideSDKPlugin if that yields null. Each forwarding
 * method copies the plugin into a local, returns early when none is loaded, and otherwise calls
 * the same-named method on it. Before init, or if even the fallback fails, calls are ignored,
 * getCpKeUrl returns an empty string, and initChannelSDK, login and onCreate show a "no channel
 * plugin" toast.
 */
package com.drametor.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.drametor.web.ILife;
import com.drametor.web.config.JsonFileConfig;
import com.drametor.web.utils.PluginUtils;

/**
 * @description 用于管理 插件各生命周期
 */
public class SDKPlugin implements ILife {
    // 单例处理
    private static volatile SDKPlugin INSTANCE;
    // 默认的插件名称
    private final static String DEF_PLUGIN = GuideSDKPlugin.class.getName();
    // 当前插件
    private ISDKPlugin sdkPlugin;

    /**
     * Double-checked locking on the volatile INSTANCE yields one instance even when the first
     * calls race.
     */
    public static SDKPlugin getInstance() {
        if (INSTANCE == null) {
            synchronized (SDKPlugin.class) {
                if (INSTANCE == null) {
                    INSTANCE =  new SDKPlugin();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Calling again replaces the current plugin with a new instance; a missing or empty key
     * selects DEF_PLUGIN directly.
     */
    public void init() {
        // 1、拿到要加载的SDK插件
        String pluginName = JsonFileConfig.getInstance().getData("H5KE_CHANNEL_PLUGIN", DEF_PLUGIN);
        // 2、加载插件类
        sdkPlugin = PluginUtils.newPlugin(pluginName, ISDKPlugin.class);
        // 2.1、未找到插件类 那么加载默认的总插件
        if (sdkPlugin == null) {
            // If this also returns null, sdkPlugin stays null and each forwarding method takes its
            // early-return path.
            sdkPlugin = PluginUtils.newPlugin(DEF_PLUGIN, ISDKPlugin.class);
        }
    }

    // 初始化方法 用来实现各平台都需要的 初始化方法
    public void initChannelSDK(Activity activity) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        // Shows a short toast on the given activity instead of calling through, so no init
        // callback is fired from here.
        if (plugin == null) {
            Toast.makeText(activity, "no channel plugin", Toast.LENGTH_SHORT).show();
            return;
        }
        // 2、初始化
        plugin.initSDK(activity);
    }

    // 登录
    public void login(Activity activity) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        // Same guard as initChannelSDK; without a plugin, no login success callback follows.
        if (plugin == null) {
            Toast.makeText(activity, "no channel plugin", Toast.LENGTH_SHORT).show();
            return;
        }
        // 2、登录
        plugin.login(activity);
    }

    // 切换账号login
    public void switchAccount() {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        // Unlike initChannelSDK and login, this and the remaining game calls return silently when
        // no plugin is loaded.
        if (plugin == null) {
            return;
        }
        // 2、切换账号
        plugin.switchAccount();
    }

    // 购买
    public void pay(String json) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        // The json string is passed on unparsed; its format is up to the plugin.
        if (plugin == null) {
            return;
        }
        // 2、购买
        plugin.pay(json);
    }

    // 创建角色
    public void createRole(String json) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、创建角色
        plugin.createRole(json);
    }

    // 角色登录
    public void loginRole(String roleInfoJson) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、角色登录
        plugin.loginRole(roleInfoJson);
    }

    // 等级日志
    public void levelLog(String info) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、等级日志
        plugin.levelLog(info);
    }

    // 退出游戏
    public void exit() {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、退出游戏
        plugin.exit();
    }

    public String getCpKeUrl(){
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return "";
        }
        // 2、返回插件提供的地址
        return plugin.getCpKeUrl();
    }

    /**
     * Of the lifecycle hooks, only onCreate toasts when no plugin is loaded; the rest return
     * silently.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            Toast.makeText(activity, "no channel plugin", Toast.LENGTH_SHORT).show();
            return;
        }
        // 2、调用这个插件的 onCreate
        plugin.onCreate(activity, savedInstanceState);
    }

    /**
     * SDKPlugin registers no lifecycle callbacks itself, so these forwards run only when the host
     * activity calls them from its own callbacks.
     */
    @Override
    public void onResume(Activity activity) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onResume
        plugin.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onPause
        plugin.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onStop
        plugin.onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onStart
        plugin.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onRestart
        plugin.onRestart(activity);
    }

    /**
     * Returns nothing, so the host cannot learn whether the plugin handled the back press.
     */
    @Override
    public void onBackPressed() {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onBackPressed
        plugin.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onNewIntent
        plugin.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onConfigurationChanged
        plugin.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onSaveInstanceState
        plugin.onSaveInstanceState(outState);
    }

    /**
     * Request and result codes pass through untouched, so the plugin must recognise its own codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onActivityResult
        plugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 权限结果
        plugin.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onWindowFocusChanged
        plugin.onWindowFocusChanged(hasFocus);
    }

    /**
     * The plugin reference is kept after onDestroy, so a later activity still reaches the same
     * instance.
     */
    @Override
    public void onDestroy(Activity activity) {
        // 1、获取插件 查看防止没有插件类的情况
        ISDKPlugin plugin = sdkPlugin;
        if (plugin == null) {
            return;
        }
        // 2、调用这个插件的 onDestroy
        plugin.onDestroy(activity);
    }
}
