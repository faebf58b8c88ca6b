/*
 * Wraps a Facebook rewarded video in the app's retryable rewarded type and keeps a loaded ad
 * fresh. Each successful load schedules one reload an hour later on a Handler, and any explicit
 * reload cancels that pending one. SDK callbacks map to the base class: completion gives the
 * reward, the impression callback reports display, closing reports dismissal, and load, error and
 * click go to onSuccess, onFailure and onClick.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.flurry.android.FlurryAgent;
import com.utility.ad.rewarded.RetryableRewardedAd;

import java.util.HashMap;

/**
 * A RewardedAd implemented with Facebook's RewardedVideoAd
 */

public class FacebookRewardedAd extends RetryableRewardedAd {

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Kept so the impression callback can pass the placement ID to onShow.
     */
    private String placementId;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so construction needs a
     * thread with one; the listener reads this field only when a callback fires, after the
     * constructor has set it.
     */
    private Handler handler;
    private Runnable reloadTask;

    FacebookRewardedAd(Context context, String placementId) {
        this.placementId = placementId;

        rewardedVideoAd = new RewardedVideoAd(context, placementId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                onFinishWithReward(FacebookRewardedAd.this);
            }


            @Override
            public void onError(Ad ad, AdError adError) {
                onFailure(FacebookRewardedAd.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onSuccess(FacebookRewardedAd.this);
                handler.removeCallbacks(reloadTask);
                // Clearing first keeps at most one reload pending; the delay is 60 * 60 * 1000 =
                // 3,600,000 ms, one hour.
                handler.postDelayed(reloadTask, 60 * 60 * 1000);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClick(FacebookRewardedAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Display is reported from the impression callback, using the placement ID stored
                // at construction.
                onShow(FacebookRewardedAd.this, "facebook", FacebookRewardedAd.this.placementId);
            }

            @Override
            public void onRewardedVideoClosed() {
                onDismiss(FacebookRewardedAd.this);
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
        return rewardedVideoAd.isAdLoaded();
    }

    @Override
    protected void _reloadAd() {
        // Unlike the interstitial, there is no on-screen check, so this requests a new ad whenever
        // called; it only cancels the pending timed reload first.
        handler.removeCallbacks(reloadTask);
        rewardedVideoAd.loadAd();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", getID());
        FlurryAgent.logEvent("RewardedAdRequest", params);
    }

    @Override
    public String getDescription() {
        return "facebook";
    }


    @Override
    public String getID() {
        return rewardedVideoAd.getPlacementId();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        handler.removeCallbacks(reloadTask);
        rewardedVideoAd.destroy();
    }


    @Override
    public boolean show() {
        // Short-circuits: the SDK show runs only when the base class reports loaded, and the
        // result is false if either step fails.
        return isLoaded() && rewardedVideoAd.show();
    }
}
