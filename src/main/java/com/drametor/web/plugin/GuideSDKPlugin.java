/*
 * Demo channel plugin that SDKPlugin falls back to when no other plugin is configured or loadable.
 * initSDK and login show dialogs that cannot be cancelled; their confirm button reports success
 * through WebSDK's callback, as onInitSuccess or as onLoginSuccess with a fixed token. exit asks
 * for confirmation, then ends the process. Account switching, roles, payment, level logging and
 * all lifecycle hooks are empty here, so those calls do nothing.
 */
package com.drametor.web.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drametor.web.WebSDK;

/**
 * @description 演示 插件
 */
public class GuideSDKPlugin implements ISDKPlugin {

    // 初始化方法 用来实现各平台都需要的 初始化方法
    @Override
    public void initSDK(Activity activity) {
        // The negative button serves as the single confirm button.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("初始化")
                .setMessage("调用了初始化\n当前为SDK演示！！\n点击确认将模拟初始化成功")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 回调 初始化成功
                        WebSDK.getInstance().getWebSDKCallback().onInitSuccess();
                        // The callback runs before dismiss, while the dialog is still on screen.
                        dialog.dismiss();
                    }
                })
                .create();
        // Back presses and outside taps cannot close it, so confirming, and with it the success
        // callback, is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void login(Activity activity) {
        // Same pattern as initSDK; confirming passes the fixed token "abc" to onLoginSuccess.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setMessage("调用了登录\n当前为SDK演示！！\n点击确认将模拟登录成功跳转百度")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 回调 登录成功
                        WebSDK.getInstance().getWebSDKCallback().onLoginSuccess("abc");
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    // 切换账号login
    @Override
    public void switchAccount() {
    }

    // 角色登录
    @Override
    public void loginRole(String roleInfoJson) {

    }

    // 等级日志
    @Override
    public void levelLog(String info) {

    }

    /**
     * Empty, so payment requests routed here are dropped.
     */
    @Override
    public void pay(String json) {

    }

    @Override
    public void createRole(String json) {

    }

    // 退出游戏
    @Override
    public void exit() {
        // Built on WebSDK's current activity, because exit receives no activity parameter.
        new AlertDialog.Builder(WebSDK.getInstance().getActivity())
                .setTitle("退出")
                .setMessage("是否确认退出游戏？")
                .setPositiveButton("确定", (dialog, i) -> {
                    // Finishes the activity and then ends the whole process, so no later code in
                    // this handler should be expected to run.
                    WebSDK.getInstance().getActivity().finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }).setNegativeButton("取消", (dialog, i) -> {
                    dialog.dismiss();
                }).setCancelable(false).create().show();
    }

    @Override
    public String getCpKeUrl() {
        // Fixed demo address returned to callers of SDKPlugin.getCpKeUrl.
        return "https://www.baidu.com";
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
