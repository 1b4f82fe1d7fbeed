/*
 * Reports whether the screen is in landscape; square or undefined orientations count as not
 * horizontal.
 */
package com.drametor.gamesdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;

public class CommonUtils {

    /**
     * Whether the screen is in landscape now.
     */
    public static boolean isHorizontalScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
