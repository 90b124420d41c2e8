/*
 * Lazily creates one shared logger whose d and e hand the tag, message and throwable straight to
 * android.util.Log at debug and error level.
 */
package com.sdk.wisetracker.base.common.base;

import android.util.Log;

public class BaseLogUtil {

    private static BaseLogUtil instance = null;

    public static BaseLogUtil getInstance() {
        if (instance == null) {
            instance = new BaseLogUtil();
        }
        return instance;
    }

    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
