package com.mbridge.msdk.foundation.tools;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger (the SDK is not served): writes to the Android log.
 */
public class LogUtil {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
