package com.smaato.sdk.rewarded;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a loaded Smaato rewarded ad (the SDK is not served). Showing it starts it and
 * grants the reward at once, as if watched to the end; the user's close follows on the main
 * thread.
 */
public class RewardedInterstitialAd {
    private final String adSpaceId;
    private final EventListener listener;

    RewardedInterstitialAd(String adSpaceId, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.listener = listener;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void showAd() {
        listener.onAdStarted(this);
        listener.onAdReward(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed(RewardedInterstitialAd.this);
            }
        });
    }
}
