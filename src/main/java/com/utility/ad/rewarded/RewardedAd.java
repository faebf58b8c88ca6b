package com.utility.ad.rewarded;

import com.utility.ad.common.AbstractAd;

/**
 * A full-screen ad that rewards the player for watching it.
 */
public abstract class RewardedAd extends AbstractAd {

    public boolean isLoaded() {
        return _isLoaded();
    }

    protected abstract boolean _isLoaded();

    /** Shows the loaded ad; false when there is none. */
    public abstract boolean show();
}
