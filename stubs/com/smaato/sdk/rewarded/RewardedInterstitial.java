package com.smaato.sdk.rewarded;

import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.core.SmaatoSdk;

/**
 * Stand-in for the Smaato SDK's rewarded loader (the SDK is not served). The answer arrives on
 * the main thread: an ad once the SDK is initialized, a request error before.
 */
public class RewardedInterstitial {
    public static void loadAd(final String adSpaceId, final EventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (SmaatoSdk.isInitialized()) {
                    listener.onAdLoaded(new RewardedInterstitialAd(adSpaceId, listener));
                } else {
                    listener.onAdFailedToLoad(new RewardedRequestError(adSpaceId));
                }
            }
        });
    }
}
