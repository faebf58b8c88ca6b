package com.utility.ad.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.utility.CULogUtil;

/**
 * Base of every ad. The adapters report their SDK's events through the public hooks, which hand
 * each one to the game's listener; subclasses add what the event means for loading.
 */
public abstract class AbstractAd {
    public enum ADProvider {
        ADP_FACEBOOK,
        ADP_SMAATO
    }

    /**
     * Gets every ad event: "loaded", "failed", "clicked", "shown", "dismissed" and "rewarded".
     */
    public interface Listener {
        void onAdEvent(AbstractAd ad, String event);
    }

    /** How long a failed load waits before it is tried again. */
    private static final long RETRY_DELAY_MS = 30 * 1000;

    private Listener listener;
    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            _reloadAd();
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract String getID();

    public abstract String getDescription();

    /** Adapters that don't name their provider give null. */
    public AbstractAd.ADProvider getProvider() {
        return null;
    }

    /** Starts loading. */
    public void loadAd() {
        _reloadAd();
    }

    /** Asks the SDK for an ad; the answer comes through the hooks. */
    protected abstract void _reloadAd();

    /** Tries the load again after RETRY_DELAY_MS, replacing a retry already waiting. */
    protected void retryLater() {
        retryHandler.removeCallbacks(retryTask);
        retryHandler.postDelayed(retryTask, RETRY_DELAY_MS);
    }

    public void onSuccess(AbstractAd ad) {
        report(ad, "loaded");
    }

    public void onFailure(AbstractAd ad) {
        report(ad, "failed");
    }

    public void onClick(AbstractAd ad) {
        report(ad, "clicked");
    }

    public void onShow(AbstractAd ad, String provider, String id) {
        CULogUtil.d("shown by " + provider + ", id " + id);
        report(ad, "shown");
    }

    public void onDismiss(AbstractAd ad) {
        report(ad, "dismissed");
    }

    public void onFinishWithReward(AbstractAd ad) {
        report(ad, "rewarded");
    }

    private void report(AbstractAd ad, String event) {
        CULogUtil.d(ad.getDescription() + " " + ad.getID() + ": " + event);
        if (listener != null) {
            listener.onAdEvent(ad, event);
        }
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    /** Ends any retry that is waiting. */
    public void onDestroy(Activity activity) {
        retryHandler.removeCallbacks(retryTask);
    }
}
