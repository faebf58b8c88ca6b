package com.utility.ad.facebook;

import com.utility.ad.AdManager;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.parser.AdParser;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse a facebook ad configuration: entries of type "facebook" with the placement "id", and for
 * a banner its refresh seconds in "valid".
 */
public class FacebookAdParser extends AdParser {

    /**
     * The placement id of a facebook entry; null for another provider's entry, or when "type" or
     * "id" is missing.
     */
    private static String placementId(JSONObject obj) {
        try {
            return "facebook".equals(obj.getString("type")) ? obj.getString("id") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AdView parseAdView(JSONObject obj) {
        String id = placementId(obj);
        return id == null ? null : new FacebookBannerAd(AdManager.getContext(), id, obj.optInt("valid"));
    }

    @Override
    public InterstitialAd parseInterstitialAd(JSONObject obj) {
        String id = placementId(obj);
        return id == null ? null : new FacebookInterstitialAd(AdManager.getContext(), id);
    }

    @Override
    public RewardedAd parseRewardedAd(JSONObject obj) {
        String id = placementId(obj);
        return id == null ? null : new FacebookRewardedAd(AdManager.getContext(), id);
    }
}
