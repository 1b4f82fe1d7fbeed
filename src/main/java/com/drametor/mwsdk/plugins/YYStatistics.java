/*
 * Posts named events to the statistics URL with the token saved in SharePreferencesCache. exitGame
 * is the one event shown, and every answer ends in a log line without reaching the caller.
 */
package com.drametor.mwsdk.plugins;

import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.mwsdk.utils.LogUtil;
import com.drametor.web.utils.SharePreferencesCache;

/**
 * The game's statistics events, sent to the game server.
 */
public class YYStatistics {

    /**
     * Lazily built once; volatile plus the locked second check keeps racing threads from making
     * two instances.
     */
    private static volatile YYStatistics INSTANCE;

    public static YYStatistics getInstance() {
        if (INSTANCE == null) {
            synchronized (YYStatistics.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YYStatistics();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 退出游戏事件
     */
    public void exitGame() {
        onEvent("exit_game");
    }

    /**
     * Sends the event with the saved token; the answer is only logged.
     */
    private void onEvent(final String event) {
        // The listener takes the ResponseResult wrapper directly instead of going through
        // HttpRequest.data. The token is read at send time, so each event carries whatever token
        // is stored at that moment.
        HttpRequest.post(Urls.REQ_STATISTICS, Urls.getUrl(Urls.URL_STATISTICS), Object.class,
                new CallBackListener<ResponseResult<Object>>() {
                    @Override
                    public void onSuccess(ResponseResult<Object> data) {
                        LogUtil.d("统计事件已上报: " + event);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogUtil.e("统计事件上报失败: " + event + " " + errorMessage);
                    }
                }, "event", event, "token", SharePreferencesCache.getToken());
    }
}
