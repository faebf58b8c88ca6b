package com.iab.omid.library.mmadbridge.adsession.media;

import android.util.Log;

/**
 * Stand-in for the OMID library's media events (not served): a reported interaction is logged.
 */
public class MediaEvents {
    public void adUserInteraction(InteractionType interactionType) {
        Log.d("MediaEvents", "adUserInteraction " + interactionType);
    }
}
