package com.utility.ad.parser;

import android.app.Activity;

import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import org.json.JSONObject;

/**
 * Makes the ads of one provider from the entries of the ad config. Every entry goes to onInit and
 * then to the parse method of its kind; an entry that is not this provider's gives null.
 */
public abstract class AdParser {

    public void onInit(JSONObject obj) {
    }

    public AdView parseAdView(JSONObject obj) {
        return null;
    }

    public InterstitialAd parseInterstitialAd(JSONObject obj) {
        return null;
    }

    public RewardedAd parseRewardedAd(JSONObject obj) {
        return null;
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
