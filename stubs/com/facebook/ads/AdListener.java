package com.facebook.ads;

/**
 * Stand-in for Audience Network's ad events (the real SDK cannot load its ads on the JVM).
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
