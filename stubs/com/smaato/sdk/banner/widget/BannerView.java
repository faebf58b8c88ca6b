package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.core.SmaatoSdk;

/**
 * Stand-in for the Smaato SDK's banner view (the SDK is not served). A load answers on the main
 * thread; a loaded banner takes the size asked for. A tap on it is the ad's click.
 */
public class BannerView extends FrameLayout {
    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private EventListener eventListener;

    public BannerView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) {
                    eventListener.onAdClicked(BannerView.this);
                }
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The adSpaceId argument is ignored and no network request is made, unlike the Smaato SDK,
     * which fetches an ad for that space; this stub never calls onAdImpression or onAdTTLExpired.
     */
    public void loadAd(String adSpaceId, final BannerAdSize bannerAdSize) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventListener == null) {
                    return;
                }
                if (!SmaatoSdk.isInitialized()) {
                    eventListener.onAdFailedToLoad(BannerView.this, BannerError.NOT_INITIALIZED);
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                setMinimumWidth((int) (bannerAdSize.width * density));
                setMinimumHeight((int) (bannerAdSize.height * density));
                eventListener.onAdLoaded(BannerView.this);
            }
        });
    }

    public void destroy() {
        eventListener = null;
    }
}
