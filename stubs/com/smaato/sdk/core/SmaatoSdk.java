package com.smaato.sdk.core;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Smaato SDK (not served). It serves no real ads: a load succeeds once init has
 * had a publisher id, and fails before.
 */
public class SmaatoSdk {
    private static String publisherId;

    public static void init(Application application, String publisherId) {
        Log.d("SmaatoSdk", "init with publisher " + publisherId);
        SmaatoSdk.publisherId = publisherId;
    }

    public static boolean isInitialized() {
        return publisherId != null && !publisherId.isEmpty();
    }
}
