package com.utility.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.utility.ad.common.AbstractAd;

/**
 * A banner that loads a new ad every refreshPeriod seconds (0: never) while it is not paused.
 * isLoaded() follows the last load's success or failure.
 */
public abstract class AutoRefreshAdView extends AdView {
    private final int refreshPeriod;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!_isLoading()) {
                _reloadAd();
            }
            scheduleRefresh();
        }
    };
    private boolean loaded;
    private boolean paused;

    protected AutoRefreshAdView(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    /** Whether a load is under way, so that a refresh now would be skipped. */
    protected abstract boolean _isLoading();

    @Override
    public void loadAd() {
        super.loadAd();
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        if (refreshPeriod > 0 && !paused) {
            handler.postDelayed(refreshTask, refreshPeriod * 1000L);
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onSuccess(AbstractAd ad) {
        loaded = true;
        super.onSuccess(ad);
    }

    @Override
    public void onFailure(AbstractAd ad) {
        loaded = false;
        super.onFailure(ad);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        paused = true;
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        paused = false;
        scheduleRefresh();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        handler.removeCallbacks(refreshTask);
    }
}
