/*
 * Reads screen size and density from the application context's display metrics and converts
 * between dp, px and sp with them. Each call fetches the metrics again, so AppUtil.init must have
 * run first.
 */
package com.gardenix.dallero.utils;

import android.util.DisplayMetrics;

/**
 * Screen size and unit conversions from the application's display metrics.
 */
public class ScreenUtil {

    private static DisplayMetrics getMetrics() {
        return AppUtil.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return getMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dp * getMetrics().density;
    }

    public static int dpToPxInt(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // then 5.0, then 5.
        return (int) (dpToPx(dp) + 0.5f);
    }

    public static float pxToDp(float px) {
        return px / getMetrics().density;
    }

    public static float pxToSp(float px) {
        // scaledDensity also includes the user's font size setting, so the result differs from
        // pxToDp when that setting is not the default.
        return px / getMetrics().scaledDensity;
    }
}
