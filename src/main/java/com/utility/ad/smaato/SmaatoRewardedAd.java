/*
 * Wraps a Smaato rewarded ad loaded through the parser's shared rewarded listener, which matches
 * this wrapper by ad space ID, stores the loaded SDK ad in rewardedAd and reports success, start,
 * reward, click and close.
 */
package com.utility.ad.smaato;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.utility.ad.rewarded.RetryableRewardedAd;

import java.util.HashMap;

/**
 * Rewarded ad implemented with smaato
 */

public class SmaatoRewardedAd extends RetryableRewardedAd {
    /**
     * Package-private so SmaatoAdParser's listener can set it; null until the first load succeeds.
     */
    RewardedInterstitialAd rewardedAd;
    private String adSpaceId;

    SmaatoRewardedAd(Context context, String adSpaceId) {
        this.adSpaceId = adSpaceId;

        rewardedAd = null;
    }

    @Override
    protected boolean _isLoaded() {
        return rewardedAd != null;
    }

    @Override
    protected void _reloadAd() {
        RewardedInterstitial.loadAd(adSpaceId, SmaatoAdParser.getRewardAdListener());
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getID());
        FlurryAgent.logEvent("RewardedAdRequest", params);
    }

    @Override
    public String getDescription() {
        return "smaato";
    }

    @Override
    public String getID() {
        return adSpaceId;
    }


    @Override
    public boolean show() {
        if (!isLoaded())
            return false;
        // No Activity is passed, unlike the interstitial; true means only that showAd was called.
        rewardedAd.showAd();
        return true;
    }
}
