package com.drametor.gamesdk.module.data_log;

import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;

/**
 * The game's reports to the server.
 */
public class DataLogModule {

    private static volatile DataLogModule INSTANCE;

    public static DataLogModule getInstance() {
        if (INSTANCE == null) {
            synchronized (DataLogModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataLogModule();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 上报退出
     */
    public void reportQuit(String token, CallBackListener<Object> callBackListener) {
        HttpRequest.post(Urls.REQ_QUIT, Urls.getUrl(Urls.URL_QUIT), Object.class, HttpRequest.data(callBackListener),
                "token", token);
    }
}
