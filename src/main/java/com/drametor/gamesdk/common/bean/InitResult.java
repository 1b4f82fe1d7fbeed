/*
 * Holds the server's init settings, read-only, filled by HttpRequest.parse matching field names to
 * JSON keys. Flags are ints because parse fills int fields with optInt; a key the answer lacks
 * leaves 0 or null.
 */
package com.drametor.gamesdk.common.bean;

/**
 * The game's settings from the server's init answer.
 */
public class InitResult {
    private String cpKeUrl;
    private int phoneAuthLogin;
    private int bindMobileForce;
    private String tapClientId;
    private String tapClientToken;

    public String getCpKeUrl() {
        return cpKeUrl;
    }

    public int getPhoneAuthLogin() {
        return phoneAuthLogin;
    }

    public int getBindMobileForce() {
        return bindMobileForce;
    }

    public String getTapClientId() {
        return tapClientId;
    }

    public String getTapClientToken() {
        return tapClientToken;
    }
}
