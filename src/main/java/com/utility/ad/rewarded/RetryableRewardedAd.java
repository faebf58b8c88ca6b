package com.utility.ad.rewarded;

import com.utility.ad.common.AbstractAd;

/**
 * A rewarded ad that tries a failed load again after a delay and loads the next ad once the
 * shown one is dismissed.
 */
public abstract class RetryableRewardedAd extends RewardedAd {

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
