package com.drametor.gamesdk.common.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name, so its code does not depend on the app's R class.
 */
public class MappingDerUtil {

    /**
     * The id of the resource of this type ("layout", "id", "style", ...) and name in the app's
     * package, or 0 when there is none.
     */
    public static int getResource(Context context, String type, String name) {
        // getIdentifier searches the context's package, where the SDK's resources sit once merged
        // into the app; a 0 result makes calls such as setContentView throw
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
