/*
 * Reads total and currently available memory through ActivityManager, using the context kept by
 * AppUtil.
 */
package com.gardenix.dallero.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory sizes in bytes, as the system's ActivityManager reports them.
 */
public class MemoryUtil {

    /**
     * Builds a new MemoryInfo on each call, so every getter reports current figures; AppUtil.init
     * must have run or the context is null.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager manager = (ActivityManager) AppUtil.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemorySize() {
        return getMemoryInfo().totalMem;
    }

    public static long getAvailableMemory() {
        return getMemoryInfo().availMem;
    }
}
