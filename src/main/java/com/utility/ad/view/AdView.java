package com.utility.ad.view;

import android.view.View;
import android.view.ViewGroup;

import com.utility.ad.common.AbstractAd;

/**
 * A banner: an ad with a view that the game places in its own ViewGroup.
 */
public abstract class AdView extends AbstractAd {

    public abstract boolean isLoaded();

    public abstract void addInViewGroup(ViewGroup viewGroup);

    public abstract void removeFromContainer();

    public abstract void setVisibility(int visibility);

    /** Moves the ad's view into viewGroup, out of any container that held it. */
    protected void _addInViewGroup(ViewGroup viewGroup, View adView) {
        if (adView.getParent() == viewGroup) {
            return;
        }
        _removeFromContainer(adView);
        viewGroup.addView(adView);
    }

    protected void _removeFromContainer(View adView) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
