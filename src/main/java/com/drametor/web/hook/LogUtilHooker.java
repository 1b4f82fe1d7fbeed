/*
 * Turns on logging in the game SDK's LogUtil class by setting its static openLog and sapiOpenLog
 * fields to true through reflection.
 */
package com.drametor.web.hook;

import java.lang.reflect.Field;

public class LogUtilHooker {
    public static void setLogEnable() {
        try {
            Class clazz = Class.forName("com.drametor.gamesdk.common.utils.LogUtil");

            Field openLogField = clazz.getDeclaredField("openLog");
            openLogField.setAccessible(true);
            openLogField.setBoolean(null, true);

            Field sapiOpenLogField = clazz.getDeclaredField("sapiOpenLog");
            sapiOpenLogField.setAccessible(true);
            sapiOpenLogField.setBoolean(null, true);
        } catch (Exception e) {
            // A missing class or field is printed, not thrown, so the caller carries on.
            e.printStackTrace();
        }
    }
}
