package com.game.tos.sdk;

import android.content.Context;

/**
 * Reads texts from the SDK's string resources.
 */
public class ResourceUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
