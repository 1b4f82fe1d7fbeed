/*
 * Read-only answer whose url field HttpRequest.parse fills by name.
 */
package com.drametor.gamesdk.common.bean;

/**
 * The page the float window opens for a platform and channel.
 */
public class GetFloatViewUrlResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
