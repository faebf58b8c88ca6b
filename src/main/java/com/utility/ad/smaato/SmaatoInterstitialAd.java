/*
 * Wraps a Smaato interstitial whose SDK object arrives asynchronously: _reloadAd requests an ad
 * with the parser's shared listener, which finds this wrapper by ad space ID, stores the loaded
 * SDK ad in interstitialAd and reports success. show then presents that stored ad over the
 * parser's current Activity.
 */
package com.utility.ad.smaato;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.utility.CULogUtil;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.interstitial.RetryableInterstitialAd;

import java.util.HashMap;

/**
 * Interstitial ad implemented with smaato
 */

public class SmaatoInterstitialAd extends RetryableInterstitialAd {
    /**
     * Package-private so SmaatoAdParser's listener can set it; null until the first load succeeds.
     */
    InterstitialAd interstitialAd;
    private String adSpaceId;

    SmaatoInterstitialAd(Context context, String adSpaceId) {
        this.adSpaceId = adSpaceId;

        interstitialAd = null;
    }

    @Override
    protected boolean _isLoaded() {
        return interstitialAd != null;
    }


    @Override
    protected void _reloadAd() {
        Interstitial.loadAd(adSpaceId, SmaatoAdParser.getInterAdListener());
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getID());
        FlurryAgent.logEvent("InterAdRequest", params);

        CULogUtil.d(String.format("reload inter ad, decs: %s", getDescription()));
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
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_SMAATO;
    }

    @Override
    public boolean show() {
        if (!isLoaded())
            return false;
        // Returns true once showAd has been called; what happens on screen comes back through the
        // shared listener.
        interstitialAd.showAd(SmaatoAdParser.getCurrentActivity());
        return true;
    }
}
