package com.utility.ad.interstitial;

import com.utility.ad.common.AbstractAd;

/**
 * A full-screen ad that the game shows when it chooses.
 */
public abstract class InterstitialAd extends AbstractAd {

    public boolean isLoaded() {
        return _isLoaded();
    }

    protected abstract boolean _isLoaded();

    /** Shows the loaded ad; false when there is none. */
    public abstract boolean show();
}
