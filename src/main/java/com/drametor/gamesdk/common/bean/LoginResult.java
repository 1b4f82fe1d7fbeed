/*
 * Holds the user data from a login or an account change answer, filled by HttpRequest.parse, which
 * sets each field whose name is a key in the data object. There are no setters, so the field names
 * are the contract with the server's JSON. A flag left out of the answer stays 0 (no), and a
 * string left out stays null.
 */
package com.drametor.gamesdk.common.bean;

/**
 * The user as the game server returns him after a login or an account change. The flags are 1
 * for yes.
 */
public class LoginResult {
    private String uid;
    private String name;
    private String mobile;
    private String accessToken;
    private int isIdcard;
    private int isAdult;
    private int canPlay;
    /**
     * The key the server gives for changing the bound phone (only in that answer).
     */
    private String uniqueCode;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getIsIdcard() {
        return isIdcard;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public int getCanPlay() {
        return canPlay;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    /**
     * accessToken and uniqueCode are left out, so the string can go to the log without the token
     * or the change-phone key.
     */
    @Override
    public String toString() {
        return "LoginResult{uid=" + uid + ", name=" + name + ", mobile=" + mobile + ", isIdcard=" + isIdcard
                + ", isAdult=" + isAdult + ", canPlay=" + canPlay + "}";
    }
}
