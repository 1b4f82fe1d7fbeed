/*
 * Read-only answer filled by HttpRequest.parse through field names; GoodReputationDialog shows
 * content and opens url.
 */
package com.drametor.gamesdk.common.bean;

/**
 * The good-review prompt: its text and the link it leads to.
 */
public class FindContentByGoodReputationResult {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
