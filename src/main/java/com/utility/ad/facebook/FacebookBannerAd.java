/*
 * Wraps a Facebook Audience Network banner view in the app's auto-refreshing banner type. The
 * constructor picks a size, builds the SDK view and forwards its load, error and click callbacks
 * to the base class's onSuccess, onFailure and onClick. Each refresh the base class triggers lands
 * in _reloadAd, which requests a new ad and logs a Flurry event. Attaching, detaching, visibility
 * and teardown all act on the one SDK view held in adView.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.flurry.android.FlurryAgent;
import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.view.AutoRefreshAdView;

import java.util.HashMap;

/**
 * An AdView implemented with Facebook's AdView
 */
public class FacebookBannerAd extends AutoRefreshAdView {
    /**
     * Built once in the constructor with a size fixed at that point, so a different size needs a
     * new instance; its placement ID is also this banner's ID.
     */
    private final AdView adView;

    FacebookBannerAd(Context context, String placementId, int refreshPeriod) {
        super(refreshPeriod);
        adView = new AdView(context, placementId, getBannerSize());
        // Load results come back only through this listener, never as a return value of loadAd.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                onSuccess(FacebookBannerAd.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onFailure(FacebookBannerAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClick(FacebookBannerAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Chooses the banner height from AdManager's preferred size setting. Setting 1 gives the 90
     * height only on tall screens, measured in dp from the system display metrics: 1920 px at
     * density 2.0 is 960 dp, above 720, so BANNER_HEIGHT_90; 1280 px at density 2.0 is 640 dp and
     * falls through to BANNER_HEIGHT_50. Settings 3, 4 and 5 map to fixed sizes, and every other
     * value ends at BANNER_HEIGHT_50.
     */
    private AdSize getBannerSize() {
        if (AdManager.getPreferedBannerSize() == 1) {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int heightPixels = displayMetrics.heightPixels;
            float density = displayMetrics.density;
            int heightDp = (int) (heightPixels / density);
            if (heightDp > 720) {
                return AdSize.BANNER_HEIGHT_90;
            }
        }

        if (AdManager.getPreferedBannerSize() == 3) {
            return AdSize.BANNER_HEIGHT_90;
        } else if (AdManager.getPreferedBannerSize() == 4) {
            return AdSize.fromWidthAndHeight(320, 50);
        } else if (AdManager.getPreferedBannerSize() == 5) {
            return AdSize.fromWidthAndHeight(768, 90);
        }
        return AdSize.BANNER_HEIGHT_50;
    }


    @Override
    protected boolean _isLoading() {
        return false;
    }

    @Override
    protected void _reloadAd() {
        // Only starts the request; success or failure reaches the base class later through the
        // constructor's listener.
        adView.loadAd();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", getID());
        FlurryAgent.logEvent("BannerAdRequest", params);
    }

    @Override
    public void addInViewGroup(@NonNull ViewGroup viewGroup) {
        _addInViewGroup(viewGroup, adView);
    }


    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public String getID() {
        return adView.getPlacementId();
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_FACEBOOK;
    }

    /**
     * The view is taken out of its container before the SDK view is destroyed, so no container
     * keeps a destroyed view.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        removeFromContainer();
        adView.destroy();
    }

    @Override
    public void removeFromContainer() {
        _removeFromContainer(adView);
    }

    @Override
    public void setVisibility(int visibility) {
        adView.setVisibility(visibility);
    }


}
