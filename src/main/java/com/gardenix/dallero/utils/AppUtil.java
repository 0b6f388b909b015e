package com.gardenix.dallero.utils;

import android.content.Context;

/**
 * Keeps the application context for classes that have none of their own. init must run first,
 * in BlocklyApp.onCreate.
 */
public class AppUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }
}
