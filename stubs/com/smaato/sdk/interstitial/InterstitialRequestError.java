package com.smaato.sdk.interstitial;

/**
 * Stand-in for the Smaato SDK's failed interstitial request (the SDK is not served).
 */
public class InterstitialRequestError {
    private final String adSpaceId;

    InterstitialRequestError(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }
}
