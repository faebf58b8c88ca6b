package com.smaato.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a loaded Smaato interstitial (the SDK is not served). Showing it opens it and
 * counts an impression at once; the user's close follows on the main thread.
 */
public class InterstitialAd {
    private final String adSpaceId;
    private final EventListener listener;

    InterstitialAd(String adSpaceId, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.listener = listener;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void showAd(Activity activity) {
        listener.onAdOpened(this);
        listener.onAdImpression(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed(InterstitialAd.this);
            }
        });
    }
}
