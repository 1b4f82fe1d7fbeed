/*
 * Holds one saved login entry as a plain mutable bean with unchecked setters. Any field stays null
 * until it is set, so a reader must allow for a missing password or token.
 */
package com.drametor.gamesdk.common.bean;

/**
 * A saved account of the login box: its name, password and last token.
 */
public class AccountDataBean {
    private String account;
    private String password;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
