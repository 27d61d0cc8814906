package com.game.core;

import android.os.Environment;

/**
 * Storage figures for the game: the internal storage (data partition) in megabytes.
 */
public class ApiForCocos2d {
    private static final long MEGABYTE = 1024L * 1024L;

    public static long freeSpace() {
        return Environment.getDataDirectory().getFreeSpace() / MEGABYTE;
    }

    public static long totalSpace() {
        return Environment.getDataDirectory().getTotalSpace() / MEGABYTE;
    }
}
