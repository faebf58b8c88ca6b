/*
 * Wraps a Facebook interstitial in the app's retryable interstitial type and keeps a loaded ad
 * fresh. Each successful load schedules one reload an hour later on a Handler, and reloads are
 * skipped while the ad is on screen, tracked by the showing flag that the display and dismiss
 * callbacks set. SDK callbacks are forwarded to the base class's onShow, onDismiss, onFailure,
 * onSuccess and onClick.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.interstitial.RetryableInterstitialAd;

import java.util.HashMap;

/**
 * An InterstitialAd implemented with Facebook's InterstitialAd
 */

public class FacebookInterstitialAd extends RetryableInterstitialAd {
    private final InterstitialAd interstitialAd;
    /**
     * True between the SDK's displayed and dismissed callbacks; _reloadAd reads it to avoid
     * loading over a visible ad.
     */
    private boolean showing = false;
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so the ad
     * must be created on a thread with a Looper, and the delayed reload runs there.
     */
    private Handler handler;
    private Runnable reloadTask;

    FacebookInterstitialAd(Context context, String placementId) {
        interstitialAd = new InterstitialAd(context, placementId);
        // The listener reads handler and reloadTask only when a callback fires, by which time the
        // constructor below has assigned both.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                showing = true;
                onShow(FacebookInterstitialAd.this, "facebook", ad.getPlacementId());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                showing = false;
                onDismiss(FacebookInterstitialAd.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onFailure(FacebookInterstitialAd.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onSuccess(FacebookInterstitialAd.this);
                // Clearing first keeps at most one reload pending; the delay is 60 * 60 * 1000 =
                // 3,600,000 ms, one hour.
                handler.removeCallbacks(reloadTask);
                handler.postDelayed(reloadTask, 60 * 60 * 1000);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClick(FacebookInterstitialAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        reloadTask = new Runnable() {
            @Override
            public void run() {
                _reloadAd();
            }
        };

        handler = new Handler();
    }

    @Override
    protected boolean _isLoaded() {
        return interstitialAd.isAdLoaded();
    }


    @Override
    protected void _reloadAd() {
        // A request made while the ad is displayed is dropped, not queued; otherwise any pending
        // timer is cancelled so a manual reload is not followed by the scheduled one.
        if (showing) return;
        handler.removeCallbacks(reloadTask);
        interstitialAd.loadAd();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", getID());
        FlurryAgent.logEvent("InterAdRequest", params);
    }


    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public String getID() {
        return interstitialAd.getPlacementId();
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_FACEBOOK;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        handler.removeCallbacks(reloadTask);
        interstitialAd.destroy();

    }

    @Override
    public boolean show() {
        // Short-circuits: the SDK show runs only when the base class reports loaded, and the
        // result is false if either step fails.
        return isLoaded() && interstitialAd.show();
    }
}
