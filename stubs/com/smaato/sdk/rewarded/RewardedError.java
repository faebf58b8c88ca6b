package com.smaato.sdk.rewarded;

/**
 * Stand-in for the Smaato SDK's rewarded error (the SDK is not served). The stand-in raises no
 * display errors, so it has no values.
 */
public enum RewardedError {
}
