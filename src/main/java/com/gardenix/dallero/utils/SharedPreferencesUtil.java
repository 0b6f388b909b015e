package com.gardenix.dallero.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's preferences file of the given name. Needs AppUtil.init first.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences mSharedPreferences;

    public static void init(String name) {
        mSharedPreferences = AppUtil.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
