/*
 * Adapts the ISDKPlugin calls of the web layer to the Uwhy singleton. Each method either forwards
 * its arguments unchanged or, for payment, role and level reports, first parses a JSON string into
 * the separate fields Uwhy takes. initSDK reads gameId and appKey from H5KeConfig and calls Uwhy
 * init only when both are non-blank. Init and login results come back through anonymous callbacks
 * and are relayed to WebSDK's game callback. The Activity lifecycle methods at the end pass each
 * event straight through, so Uwhy sees whatever events the host forwards to this plugin.
 */
package com.drametor.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.web.WebSDK;
import com.drametor.web.config.H5KeConfig;
import com.drametor.web.utils.LogUtil;
import com.drametor.web.utils.ParamUtils;
import com.drametor.ywsdk.Uwhy;
import com.drametor.ywsdk.callback.ExitCallBack;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.PayStatusCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class TapWithYwSDKPlugin implements ISDKPlugin {

    /**
     * Version string passed as the fourth argument of Uwhy init.
     */
    private static final String SDK_VERSION = "1.0";

    @Override
    public void initSDK(Activity context) {
        H5KeConfig h5KeConfig = H5KeConfig.getInstance();
        if (h5KeConfig == null) {
            LogUtil.log("初始化失败：配置信息为空");
            return;
        }

        String gameId = h5KeConfig.getGameId();
        String appKey = h5KeConfig.getAppKey();
        // 先校验关键参数
        if (ParamUtils.isParamEmpty(gameId, appKey)) {
            LogUtil.log("初始化失败：gameId或appKey为空");
            return;
        }

        // 调用SDK初始化
        Uwhy.getInstance().init(context, gameId, appKey, SDK_VERSION, new InitCallBack() {
            @Override
            public void onInitSuccess() {
                // 初始化成功后触发游戏回调
                WebSDK.getInstance().getWebSDKCallback().onInitSuccess();
            }

            @Override
            public void onFail() {
                // 初始化失败后触发游戏回调
                WebSDK.getInstance().getWebSDKCallback().onInitFailed();
            }
        });
    }

    @Override
    public void login(Activity context) {
        // Both login results are relayed: login passes its data string through to onLoginSuccess
        // as received, and switchAccount reports onSwitchAccount with no data.
        Uwhy.getInstance().login(context, new LoginCallBack() {
            @Override
            public void login(String data) {
                WebSDK.getInstance().getWebSDKCallback().onLoginSuccess(data);
            }

            @Override
            public void switchAccount() {
                WebSDK.getInstance().getWebSDKCallback().onSwitchAccount();
            }
        });
    }

    @Override
    public void switchAccount() {
        Uwhy.getInstance().switchAccountLogin();
    }

    /**
     * Returns whatever MemoryCache holds; this class never writes that value.
     */
    @Override
    public String getCpKeUrl() {
        // 从缓存获取游戏URL
        return MemoryCache.getInstance().getCpKeUrl();
    }

    @Override
    public void pay(String payJson) {
        // 空参数校验
        if (ParamUtils.isParamEmpty(payJson)) {
            LogUtil.log("支付参数为空");
            return;
        }

        try {
            // 解析JSON参数
            JSONObject payJsonObject = new JSONObject(payJson);
            // Missing fields become "" (and level 0) rather than failing, so only text that is not
            // a JSON object reaches the catch; e.g. {"amount":"6"} still calls pay, with
            // cp_order_id "".
            String cpOrderId = payJsonObject.optString("cp_order_id", "");
            String amount = payJsonObject.optString("amount", "");
            String goodsId = payJsonObject.optString("goods_id", "");
            String goodsName = payJsonObject.optString("goods_name", "");
            String roleId = payJsonObject.optString("role_id", "");
            String roleName = payJsonObject.optString("role_name", "");
            String serverId = payJsonObject.optString("server_id", "");
            String serverName = payJsonObject.optString("server_name", "");
            // Here level is read with optInt, which also converts a numeric string: "12" gives 12
            // and "12.5" gives 12, while a non-numeric string gives 0.
            int level = payJsonObject.optInt("level", 0);
            String extendParams = payJsonObject.optString("extend_params", "");

            // 调用SDK支付接口
            Uwhy.getInstance().pay(cpOrderId, amount, goodsId, goodsName,
                    roleId, roleName, serverId, serverName, level,
                    extendParams, new PayStatusCallBack() {
                        // The pay outcome is only logged; nothing is reported back through WebSDK.
                        @Override
                        public void paySuccessful() {
                            LogUtil.log("支付成功");
                        }

                        @Override
                        public void payFailed() {
                            LogUtil.log("支付失败");
                        }

                        @Override
                        public void closePay() {
                            LogUtil.log("关闭支付");
                        }
                    });
        } catch (JSONException e) {
            LogUtil.log("支付参数解析异常: " + e.getMessage());
        }
    }

    @Override
    public void createRole(String roleInfoJson) {
        handleRoleInfo(roleInfoJson, true);
    }

    @Override
    public void loginRole(String roleInfoJson) {
        handleRoleInfo(roleInfoJson, false);
    }

    @Override
    public void levelLog(String levelJson) {
        // There is no blank check here; text that does not parse as a JSON object lands in the
        // catch and nothing is reported.
        try {
            JSONObject levelObj = new JSONObject(levelJson);
            String roleId = levelObj.optString("role_id", "");
            String serverId = levelObj.optString("server_id", "");
            String roleName = levelObj.optString("role_name", "");
            String serverName = levelObj.optString("server_name", "");
            int level = levelObj.optInt("level", 0);
            Uwhy.getInstance().levelLog(roleId, roleName, serverId, serverName, level,"");
        } catch (JSONException e) {
            LogUtil.log("等级上报参数解析异常: " + e.getMessage());
        }
    }

    @Override
    public void exit() {
        // The exit callback body is empty, so after Uwhy reports exit this class sends nothing to
        // the game.
        Uwhy.getInstance().exit(new ExitCallBack() {
            @Override
            public void exit() {
            }
        });
    }

    /**
     * Shared by createRole (isCreate true, so creatingRole is called) and loginRole (false, so
     * reportLoginRoleInfo is called); both read the same four string fields and take the level
     * from parseLevel.
     */
    private void handleRoleInfo(String roleInfoJson, boolean isCreate) {
        // 空参数校验
        if (ParamUtils.isParamEmpty(roleInfoJson)) {
            LogUtil.log("角色信息参数为空");
            return;
        }

        try {
            // 解析JSON参数（兼容数字和字符串类型的等级）
            JSONObject roleObj = new JSONObject(roleInfoJson);
            String roleId = roleObj.optString("role_id", "");
            String serverId = roleObj.optString("server_id", "");
            String roleName = roleObj.optString("role_name", "");
            String serverName = roleObj.optString("server_name", "");
            // 处理等级可能是字符串的情况
            int level = parseLevel(roleObj);

            // 调用相应的SDK接口
            if (isCreate) {
                Uwhy.getInstance().creatingRole(roleId, roleName, serverId, serverName, level,"");
            } else {
                Uwhy.getInstance().reportLoginRoleInfo(roleId, roleName, serverId, serverName, level);
            }
        } catch (JSONException e) {
            LogUtil.log("角色信息解析异常: " + e.getMessage());
        }
    }

    // 解析等级参数，支持数字和字符串类型
    private int parseLevel(JSONObject levelObj) throws JSONException {
        // level stays 0 when the key is missing, when its value is JSON null or a boolean, or when
        // a string fails to parse. For example, "12" gives 12, "12.5" gives 0 because parseInt
        // accepts no decimal point, and the number 12.9 gives 12 because intValue truncates.
        int level = 0;
        if (levelObj.has("level")) {
            Object levelValue = levelObj.get("level");
            if (levelValue instanceof String) {
                try {
                    level = Integer.parseInt((String) levelValue);
                } catch (NumberFormatException e) {
                    // 字符串转数字失败时使用默认值0
                }
            } else if (levelValue instanceof Number) {
                level = ((Number) levelValue).intValue();
            }
        }
        return level;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Uwhy.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onResume(Activity activity) {
        Uwhy.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Uwhy.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Uwhy.getInstance().onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Uwhy.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Uwhy.getInstance().onRestart(activity);
    }

    @Override
    public void onBackPressed() {
        Uwhy.getInstance().onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Uwhy.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Uwhy.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Uwhy.getInstance().onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uwhy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Uwhy.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Uwhy.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy(Activity activity) {
        Uwhy.getInstance().onDestroy(activity);
    }
}
