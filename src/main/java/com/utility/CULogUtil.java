package com.utility;

import android.util.Log;

/**
 * The ad layer's debug log.
 */
public class CULogUtil {
    public static final String TAG = "CULog";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
