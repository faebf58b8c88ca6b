package com.utility.ad.interstitial;

import com.utility.ad.common.AbstractAd;

/**
 * An interstitial that tries a failed load again after a delay and loads the next ad once the
 * shown one is dismissed.
 */
public abstract class RetryableInterstitialAd extends InterstitialAd {

    @Override
    public void onFailure(AbstractAd ad) {
        super.onFailure(ad);
        retryLater();
    }

    @Override
    public void onDismiss(AbstractAd ad) {
        super.onDismiss(ad);
        _reloadAd();
    }
}
