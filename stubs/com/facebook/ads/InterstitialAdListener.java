package com.facebook.ads;

/**
 * Stand-in for Audience Network's interstitial events (the real SDK cannot load its ads on the
 * JVM).
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
