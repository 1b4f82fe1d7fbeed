/*
 * Holds the server's real-name check, filled by HttpRequest.parse, which writes each field whose
 * name matches a key in the answer's data. Because of that, field names must match the JSON keys
 * exactly, and a missing key leaves the field at 0.
 */
package com.drametor.gamesdk.common.bean;

/**
 * The server's check of an ID number and name: valid (1), adult (1) and the age.
 */
public class CheckRealNameResult {
    private int isIdcard;
    private int isAdult;
    private int age;

    public int getIsIdcard() {
        return isIdcard;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public int getAge() {
        return age;
    }

    /**
     * This gives the three numbers for logging.
     */
    @Override
    public String toString() {
        return "CheckRealNameResult{isIdcard=" + isIdcard + ", isAdult=" + isAdult + ", age=" + age + "}";
    }
}
