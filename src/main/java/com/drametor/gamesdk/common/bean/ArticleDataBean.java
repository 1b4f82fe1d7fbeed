/*
 * Holds one announcement as a mutable pair of title and body, both null until set and never
 * checked.
 */
package com.drametor.gamesdk.common.bean;

/**
 * An announcement: its title and its body (plain HTML or a whole page).
 */
public class ArticleDataBean {
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
