/*
 * Shows Smaato banners in the app's auto-refreshing banner slot and caps how many displays one
 * instance may show. A display starts timing when the view is attached or becomes visible, and it
 * counts once it has lasted more than 5 seconds and the view is then detached, hidden or reloaded.
 * Each load unlocks counting for the next display. When the count passes maxShows the banner
 * pauses itself, reports not loaded and skips further loads.
 */
package com.utility.ad.smaato;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.utility.CULogUtil;
import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.view.AutoRefreshAdView;

import java.util.HashMap;

/**
 * Banner ad implemented with smaato
 */
public class SmaatoBannerAd extends AutoRefreshAdView {
    private BannerAdSize adSize;
    private String placementId;
    private BannerView bannerView;
    /**
     * Start of the current timed display in epoch milliseconds, or -1 when nothing is being timed.
     */
    private long shownTime = -1;
    /**
     * Counted displays; it only grows, so once over maxShows the instance stays over the cap.
     */
    private int shownCount;
    private int maxShows;
    private boolean countLocked;//set true once the current display is counted & reset by the next load

    SmaatoBannerAd(Context context, String placementId, int refreshPeriod) {
        super(refreshPeriod);
        this.placementId = placementId;
        initAdSize();
        bannerView = new BannerView(AdManager.getContext());
        // Load results arrive only through this listener, not from loadAd.
        bannerView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(BannerView bannerView) {
                CULogUtil.d("smaato adview loaded");
                // When a new creative arrives while the view is still attached, the old display is
                // closed out and timing restarts for the new one.
                if (SmaatoBannerAd.this.bannerView.getParent() != null) {
                    recordHide();
                    markShownTime();
                }
                // Unlocking comes after the recordHide call, so a display already counted is not
                // counted again when the next creative replaces it.
                countLocked = false;
                // A load that lands after the cap is reported as a failure.
                if (!isOverLimit())
                    onSuccess(SmaatoBannerAd.this);
                else
                    onFailure(SmaatoBannerAd.this);
            }

            @Override
            public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
                onFailure(SmaatoBannerAd.this);
            }

            @Override
            public void onAdImpression(BannerView bannerView) {

            }

            @Override
            public void onAdClicked(BannerView bannerView) {
                onClick(SmaatoBannerAd.this);
            }

            @Override
            public void onAdTTLExpired(BannerView bannerView) {
                onFailure(SmaatoBannerAd.this);
            }
        });

    }

    /**
     * Counts the current display only if timing is running and more than 5000 ms have passed:
     * shown at t and hidden at t+6000 counts, hidden at t+3000 leaves all state unchanged. With
     * maxShows 3, the fourth counted display makes shownCount 4, which passes the cap and calls
     * onPause with no activity.
     */
    private synchronized void recordHide() {
        if (!countLocked) {
            if (shownTime > 0 && (System.currentTimeMillis() - shownTime > 5000)) {
                shownCount++;
                shownTime = -1;
                countLocked = true;
                if (shownCount > maxShows)
                    onPause(null);
            }
        }
    }

    /**
     * Timing starts only for a visible view, so attaching a hidden banner does not begin a
     * display.
     */
    private synchronized void markShownTime() {
        if (bannerView.getVisibility() == View.VISIBLE)
            shownTime = System.currentTimeMillis();
    }

    @Override
    protected void _reloadAd() {
        // Over the cap, nothing is requested and no event is logged.
        if (isOverLimit()) {
            CULogUtil.d("smaato ad showing more than Max:" + shownCount + " and skip load");
            return;
        }
        bannerView.loadAd(placementId, adSize);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getID());

        FlurryAgent.logEvent("BannerAdRequest", params);
    }

    @Override
    public void addInViewGroup(ViewGroup viewGroup) {
        _addInViewGroup(viewGroup, bannerView);
        // Runs after attaching, so timing begins as the view enters a container.
        markShownTime();
    }

    @Override
    public String getID() {
        return placementId;
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_SMAATO;
    }

    @Override
    public boolean isLoaded() {
        // The cap overrides the base class's loaded state.
        if (isOverLimit())
            return false;

        return super.isLoaded();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        removeFromContainer();

        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void removeFromContainer() {
        _removeFromContainer(bannerView);
        // Removing the view closes out the current display.
        recordHide();
    }

    @Override
    public void setVisibility(int visibility) {
        if (bannerView == null)
            return;

        // Only visibility transitions matter. Becoming visible starts timing, and leaving visible
        // closes out the display. The view takes the new visibility first, since markShownTime
        // only times a visible banner.
        int previousVisibility = bannerView.getVisibility();
        bannerView.setVisibility(visibility);
        if (previousVisibility != View.VISIBLE && visibility == View.VISIBLE)
            markShownTime();
        else if (previousVisibility == View.VISIBLE && visibility != View.VISIBLE)
            recordHide();
    }

    /**
     * Strictly greater, so maxShows counted displays still pass: with maxShows 2, counts 1 and 2
     * pass and the third counted display trips the cap.
     */
    private boolean isOverLimit() {
        return shownCount > maxShows;
    }

    /**
     * Preferred sizes 3 and 5 give the 728x90 leaderboard; every other value, including 1, gives
     * 320x50.
     */
    private void initAdSize() {
        if (AdManager.getPreferedBannerSize() == 2 || AdManager.getPreferedBannerSize() == 4) {
            adSize = BannerAdSize.XX_LARGE_320x50;
        } else if (AdManager.getPreferedBannerSize() == 3 || AdManager.getPreferedBannerSize() == 5) {
            adSize = BannerAdSize.LEADERBOARD_728x90;
        } else {
            adSize = BannerAdSize.XX_LARGE_320x50;
        }
    }


    /**
     * Zero or negative, which includes a missing "maxshow" read as 0, becomes Integer.MAX_VALUE,
     * which an int count cannot exceed, so there is no cap.
     */
    public void setMaxShows(int maxShows) {
        if (maxShows <= 0) {
            this.maxShows = Integer.MAX_VALUE;
        } else {
            this.maxShows = maxShows;
        }
    }

    @Override
    protected boolean _isLoading() {
        return false;
    }

    @Override
    public String getDescription() {
        return "smaato";
    }
}
