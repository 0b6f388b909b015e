package com.dallero.odevble.util;

import android.util.Log;

/**
 * Static wrappers over android.util.Log, all gated by one flag.
 */
public class Logger {

    /**
     * Returned in place of Log's byte count when logging is off.
     */
    private static final int DEFAULT_RETURN = -1;
    /**
     * Always false, so every method returns -1 without logging. Callers still pay for building the
     * message arguments.
     */
    private static final boolean sIsDebug = false;

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param tag The Tag used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int v(String tag, String msg) {
        return sIsDebug ? Log.v(tag, msg) : DEFAULT_RETURN;
    }

    /**
     * Send a {@link Log#INFO} log message.
     *
     * @param tag The Tag used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int i(String tag, String msg) {
        return sIsDebug ? Log.i(tag, msg) : DEFAULT_RETURN;
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param tag The Tag used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        return sIsDebug ? Log.d(tag, msg) : DEFAULT_RETURN;
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param tag The Tag used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int e(String tag, String msg) {
        return sIsDebug ? Log.e(tag, msg) : DEFAULT_RETURN;
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag The Tag used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int w(String tag, String msg) {
        return sIsDebug ? Log.w(tag, msg) : DEFAULT_RETURN;
    }

}
