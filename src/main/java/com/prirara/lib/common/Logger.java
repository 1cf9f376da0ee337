package com.prirara.lib.common;

import android.util.Log;

/**
 * Log output through android.util.Log. Callers check isDebug() before debug logging.
 */
public class Logger {
    private static final String TAG = "prirara";
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logMethod(String method) {
        Log.d(TAG, "method: " + method);
    }

    public static void logErrorMessage(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logAd(String tag, String adType, String page, String msg) {
        Log.i(tag, "adType=" + adType + " page=" + page + " " + msg);
    }

    public static void logDetail(String tag, String method, String adName, String adType, String page, String msg) {
        Log.i(tag, method + " name=" + adName + " adType=" + adType + " page=" + page + " " + msg);
    }
}
