/*
 * Routes debug, warning and error messages to Android's log behind one static switch that starts
 * false, so nothing is written until setEnabled(true) is called.
 */
package com.game.tos.sdk;

import android.util.Log;

import com.game.tos.ElnoRex;

public class Logger {

    /**
     * Plain static flag shared by all callers, defaulting to false and not synchronized.
     */
    public static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void logDebug(String msg) {
        if (enabled) {
            // All levels share the ElnoRex simple class name as their tag.
            Log.d(ElnoRex.class.getSimpleName(), msg);
        }
    }

    public static void logWarning(String msg) {
        if (enabled) {
            Log.w(ElnoRex.class.getSimpleName(), msg);
        }
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e(ElnoRex.class.getSimpleName(), msg);
        }
    }
}
