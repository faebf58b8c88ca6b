package com.smaato.sdk.banner.widget;

/**
 * Stand-in for the Smaato SDK's banner error (the SDK is not served).
 */
public enum BannerError {
    NOT_INITIALIZED
}
