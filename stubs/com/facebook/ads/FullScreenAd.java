package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for what Audience Network's interstitial and rewarded video share (the real SDK cannot
 * load its ads on the JVM): a load answers on the main thread, loaded for a placement id, an error
 * for an empty one; a shown ad is used up, and the user closes it WATCH_MS later unless it is
 * destroyed first.
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    static final long WATCH_MS = 5000;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    L listener;
    private boolean loaded;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    loaded = false;
                    listener.onError(FullScreenAd.this, new AdError());
                } else {
                    loaded = true;
                    listener.onAdLoaded(FullScreenAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Uses up the loaded ad; false when there is none to show. */
    boolean takeLoaded() {
        boolean wasLoaded = loaded && listener != null;
        loaded = false;
        return wasLoaded;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
