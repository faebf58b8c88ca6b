package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's rewarded video (the real SDK cannot load its ads on the JVM).
 * Showing it logs the impression and completes the video at once; the user's close follows WATCH_MS
 * later.
 */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!takeLoaded()) {
            return false;
        }
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoClosed();
                }
            }
        }, WATCH_MS);
        return true;
    }
}
