package com.smaato.sdk.rewarded;

/**
 * Stand-in for the Smaato SDK's failed rewarded request (the SDK is not served).
 */
public class RewardedRequestError {
    private final String adSpaceId;

    RewardedRequestError(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }
}
