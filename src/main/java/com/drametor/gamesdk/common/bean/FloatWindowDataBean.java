/*
 * Immutable name–value pair; both parts are set once by the constructor and may be null.
 */
package com.drametor.gamesdk.common.bean;

/**
 * A row of the float window's detail panel: a name and its value ("navbar" names a spacer).
 */
public class FloatWindowDataBean {
    private final String name;
    private final String value;

    public FloatWindowDataBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
