package com.smaato.sdk.interstitial;

/**
 * Stand-in for the Smaato SDK's interstitial error (the SDK is not served). The stand-in raises
 * no display errors, so it has no values.
 */
public enum InterstitialError {
}
