/*
 * Thin wrappers over android.util.Log. log and logDebug write at debug level, logInfo at info,
 * logMessage at warning, and logException and logError at error with the exception's text and
 * stack trace.
 */
package com.utils.tools;

import android.util.Log;

/**
 * The bridges' log, on the Android log.
 */
public class DebugLog {
    public static void log(String tag, String text) {
        Log.d(tag, text);
    }

    public static void logDebug(String tag, String text) {
        Log.d(tag, text);
    }

    public static void logInfo(String tag, String text) {
        Log.i(tag, text);
    }

    public static void logMessage(String tag, String text) {
        Log.w(tag, text);
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void logError(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
