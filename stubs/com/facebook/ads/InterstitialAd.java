package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's interstitial (the real SDK cannot load its ads on the JVM).
 * Showing it displays it at once; the user's dismissal follows WATCH_MS later.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!takeLoaded()) {
            return false;
        }
        listener.onInterstitialDisplayed(this);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        }, WATCH_MS);
        return true;
    }
}
