package com.facebook.ads;

/**
 * Stand-in for Audience Network's rewarded video events (the real SDK cannot load its ads on the
 * JVM).
 */
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
