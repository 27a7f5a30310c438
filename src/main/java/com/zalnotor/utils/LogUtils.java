/*
 * Logs an exception's message, or its toString when it has none, with the stack trace.
 */
package com.zalnotor.utils;

import android.content.Context;
import android.util.Log;

public class LogUtils {

    public static void log(Context context, Exception e) {
        Log.e(Constants.LOG_TAG, e.getMessage() == null ? e.toString() : e.getMessage(), e);
    }
}
