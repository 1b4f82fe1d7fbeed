/*
 * Sends quit and role reports to the server through HttpRequest.post. The caller's listener goes
 * in through HttpRequest.data, and the fields follow it as alternating name and value strings.
 */
package com.drametor.gamesdk.module.data_log;

import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;

/**
 * The game's reports to the server.
 */
public class DataLogModule {

    /**
     * volatile, with the second null check inside the lock, makes getInstance build exactly one
     * instance even when threads race.
     */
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

    /**
     * 角色上报: the created role (REQ_CREATE_ROLE), the role entering the game (REQ_LOGIN_ROLE) or
     * its new level (REQ_LEVEL), for the user of the token.
     */
    public void reportRole(int requestType, String token, String roleId, String roleName, String serverId,
                           String serverName, int level, String extra, CallBackListener<Object> callBackListener) {
        // Any requestType other than REQ_CREATE_ROLE or REQ_LOGIN_ROLE goes to URL_LEVEL, e.g.
        // REQ_LEVEL, while the given type is still sent as the request's type.
        String path = requestType == Urls.REQ_CREATE_ROLE ? Urls.URL_CREATE_ROLE
                : requestType == Urls.REQ_LOGIN_ROLE ? Urls.URL_LOGIN_ROLE : Urls.URL_LEVEL;
        // The level travels as its decimal text, e.g. 35 as "35", like every other field.
        HttpRequest.post(requestType, Urls.getUrl(path), Object.class, HttpRequest.data(callBackListener),
                "token", token, "roleId", roleId, "roleName", roleName, "serverId", serverId,
                "serverName", serverName, "level", String.valueOf(level), "extra", extra);
    }
}
