/*
 * Sends the TapTap login as a POST of macKey and kid. The result reaches the caller's listener
 * through HttpRequest.data.
 */
package com.drametor.gamesdk.module.account.helper.tap.net;

import android.text.TextUtils;

import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.module.account.helper.tap.ChannelConstant;

/**
 * The TapTap login at the game server.
 */
public class ChannelModel {

    /**
     * Logs in by the TapTap access token, at the manifest's ywxs_tap_server_url when set, else at
     * the game server's user/taptap-login. A failure comes with the type ChannelConstant.REQ_LOGIN.
     */
    public void loadLogin(String macKey, String kid, CallBackListener<LoginResult> callBackListener) {
        String url = ChannelConstant.getServerUrl(MemoryCache.getInstance().getApplicationContext());
        // A missing or empty configured server URL makes the request fall back to the game
        // server's own login path from Urls.
        if (TextUtils.isEmpty(url)) {
            url = Urls.getUrl(ChannelConstant.URL_LOGIN);
        }
        // Parameters go as alternating name and value strings.
        HttpRequest.post(ChannelConstant.REQ_LOGIN, url, LoginResult.class, HttpRequest.data(callBackListener),
                "macKey", macKey, "kid", kid);
    }
}
