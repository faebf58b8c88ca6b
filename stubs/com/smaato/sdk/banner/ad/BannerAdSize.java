package com.smaato.sdk.banner.ad;

/**
 * Stand-in for the Smaato SDK's banner sizes (the SDK is not served), in dp.
 */
public enum BannerAdSize {
    XX_LARGE_320x50(320, 50),
    LEADERBOARD_728x90(728, 90);

    public final int width;
    public final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
