package com.utility.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.utility.ad.common.AbstractAd;
import com.utility.ad.facebook.FacebookAdParser;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.parser.AdParser;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.smaato.SmaatoAdParser;
import com.utility.ad.view.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's entry to its ads. The game starts it once from its running activity with the ad
 * config, in this form (each entry is read by the parser of its "type"):
 * <pre>
 * {"banner":       [{"type": "smaato", "pub": "publisher id", "id": "ad space id", "valid": 30, "maxshow": 3}],
 *  "interstitial": [{"type": "smaato", "id": "ad space id"}, {"type": "facebook", "id": "placement id"}],
 *  "rewarded":     [{"type": "smaato", "id": "ad space id"}]}
 * </pre>
 * The activity's start, resume, pause and destroy then reach the parsers and the ads by
 * themselves.
 */
public class AdManager {
    private static final String[] KINDS = {"banner", "interstitial", "rewarded"};

    private static Activity activity;
    private static int preferedBannerSize;
    private static final List<AdParser> parsers = new ArrayList<>();
    private static final List<AbstractAd> ads = new ArrayList<>();

    public static Context getContext() {
        return activity;
    }

    /** The game's banner-size preference, which each banner adapter maps to its SDK's sizes. */
    public static int getPreferedBannerSize() {
        return preferedBannerSize;
    }

    /**
     * Makes the ads of the config and starts loading them. Every ad event reaches listener. The
     * activity is running, so the parsers are told it has started.
     */
    public static void init(Activity gameActivity, int bannerSize, String config, AbstractAd.Listener listener)
            throws JSONException {
        activity = gameActivity;
        preferedBannerSize = bannerSize;
        parsers.clear();
        ads.clear();
        parsers.add(new SmaatoAdParser());
        parsers.add(new FacebookAdParser());

        JSONObject json = new JSONObject(config);
        for (String kind : KINDS) {
            JSONArray entries = json.optJSONArray(kind);
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                for (AdParser parser : parsers) {
                    parser.onInit(entry);
                    AbstractAd ad = parse(parser, kind, entry);
                    if (ad != null) {
                        ad.setListener(listener);
                        ads.add(ad);
                    }
                }
            }
        }

        Application application = gameActivity.getApplication();
        application.unregisterActivityLifecycleCallbacks(LIFECYCLE);
        application.registerActivityLifecycleCallbacks(LIFECYCLE);
        for (AdParser parser : parsers) {
            parser.onStart(gameActivity);
        }
        for (AbstractAd ad : ads) {
            ad.loadAd();
        }
    }

    private static AbstractAd parse(AdParser parser, String kind, JSONObject entry) {
        switch (kind) {
            case "banner":
                return parser.parseAdView(entry);
            case "interstitial":
                return parser.parseInterstitialAd(entry);
            default:
                return parser.parseRewardedAd(entry);
        }
    }

    /** Places the first loaded banner in container and returns it; null when none is loaded. */
    public static AdView showBanner(ViewGroup container) {
        for (AbstractAd ad : ads) {
            if (ad instanceof AdView && ((AdView) ad).isLoaded()) {
                ((AdView) ad).addInViewGroup(container);
                return (AdView) ad;
            }
        }
        return null;
    }

    /** Shows the first loaded interstitial; false when none is loaded. */
    public static boolean showInterstitial() {
        for (AbstractAd ad : ads) {
            if (ad instanceof InterstitialAd && ((InterstitialAd) ad).isLoaded()) {
                return ((InterstitialAd) ad).show();
            }
        }
        return false;
    }

    /** Shows the first loaded rewarded ad; false when none is loaded. */
    public static boolean showRewarded() {
        for (AbstractAd ad : ads) {
            if (ad instanceof RewardedAd && ((RewardedAd) ad).isLoaded()) {
                return ((RewardedAd) ad).show();
            }
        }
        return false;
    }

    private static final Application.ActivityLifecycleCallbacks LIFECYCLE = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity started) {
            if (started != activity) return;
            for (AdParser parser : parsers) parser.onStart(started);
            for (AbstractAd ad : ads) ad.onStart(started);
        }

        @Override
        public void onActivityResumed(Activity resumed) {
            if (resumed != activity) return;
            for (AdParser parser : parsers) parser.onResume(resumed);
            for (AbstractAd ad : ads) ad.onResume(resumed);
        }

        @Override
        public void onActivityPaused(Activity paused) {
            if (paused != activity) return;
            for (AdParser parser : parsers) parser.onPause(paused);
            for (AbstractAd ad : ads) ad.onPause(paused);
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed != activity) return;
            for (AdParser parser : parsers) parser.onDestroy(destroyed);
            for (AbstractAd ad : ads) ad.onDestroy(destroyed);
            destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
            parsers.clear();
            ads.clear();
            activity = null;
        }

        @Override
        public void onActivityCreated(Activity created, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStopped(Activity stopped) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
        }
    };
}
