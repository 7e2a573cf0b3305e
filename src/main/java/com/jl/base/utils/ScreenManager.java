package com.jl.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of live activities, pushed on create and popped on destroy (by the app's lifecycle
 * callbacks). The top is the current activity.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null) {
            activityStack.add(activity);
        }
    }

    /**
     * Only takes the activity off the stack; it is not finished here.
     */
    public synchronized void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * The top activity, or null when none is live.
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public synchronized int getActivitySize() {
        return activityStack.size();
    }

    /**
     * Finishes every activity on the stack.
     */
    public synchronized void popAllActivity() {
        // A copy, so a callback that pops while finishing cannot break the loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * true when the current activity is the bottom of the stack, i.e. no other screen of the app
     * lies behind it.
     */
    public synchronized boolean isMainAcBottom() {
        return activityStack.size() <= 1;
    }
}
