package com.gardenix.dallero.core;

import android.app.Activity;

import java.util.Stack;

/**
 * The open screens, in the order they were created, so all of them can be closed at once.
 */
public class ActiivtyStack {

    private static ActiivtyStack instance;
    private Stack<Activity> mActivityStack = new Stack<>();

    public static ActiivtyStack getScreenManager() {
        if (instance == null) {
            instance = new ActiivtyStack();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        mActivityStack.push(activity);
    }

    public void popActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * Finishes every open screen, newest first.
     */
    public void clearAllActivity() {
        while (!mActivityStack.isEmpty()) {
            mActivityStack.pop().finish();
        }
    }
}
