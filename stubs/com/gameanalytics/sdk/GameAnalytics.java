package com.gameanalytics.sdk;

import android.util.Log;

/**
 * Stand-in for the GameAnalytics SDK (not served): the design event is logged, not sent.
 */
public class GameAnalytics {
    public static void addDesignEventWithEventId(String eventId, double value) {
        Log.d("GameAnalytics", "design event " + eventId + " = " + value);
    }
}
