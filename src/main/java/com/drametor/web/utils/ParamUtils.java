/*
 * Blank check over any number of strings: true as soon as one is null, empty or only whitespace,
 * e.g. ("id", " "); with no arguments it is false.
 */
package com.drametor.web.utils;

public class ParamUtils {

    public static boolean isParamEmpty(String... params) {
        for (String param : params) {
            if (param == null || param.trim().isEmpty()) {
                return true; // 只要有一个为空就返回true
            }
        }
        return false; // 所有参数都有效返回false
    }
}
