/*
 * Turns JSON ad entries of type "smaato" into banner, interstitial and rewarded wrappers and holds
 * the shared state they depend on. Interstitial and rewarded loads all go through one SDK listener
 * per format, built lazily here; each callback carries an ad space ID and is routed to the first
 * registered wrapper with that ID, so a wrapper receives results only if a parse method added it
 * to interAds or rewardedAds. The Activity most recently started or resumed is kept for showing
 * interstitials. SDK initialisation happens once per parser instance, from onInit, when a
 * publisher ID is present.
 */
package com.utility.ad.smaato;

import android.app.Activity;
import android.app.Application;

import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;
import com.utility.ad.AdManager;
import com.utility.ad.parser.AdParser;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse a smaato ad configuration
 */
public class SmaatoAdParser extends AdParser {
    /**
     * Static, so shared by all parser instances and read by SmaatoInterstitialAd.show; null until
     * onStart or onResume runs, and again after onDestroy.
     */
    private static Activity currentActivity;
    /**
     * Registries the listeners search by ad space ID. If two wrappers share an ID, only the one
     * added first gets callbacks, because each search stops at the first match.
     */
    private static ArrayList<SmaatoInterstitialAd> interAds;
    private static ArrayList<SmaatoRewardedAd> rewardedAds;
    /**
     * Singletons built on first use by the getters below and dropped by onDestroy.
     */
    private static EventListener interAdListener;
    private static com.smaato.sdk.rewarded.EventListener rewardAdListener;

    /**
     * Per instance, unlike the static fields: once set, later publisher IDs do not re-initialise
     * the SDK through this instance.
     */
    private boolean initialized = false;
    private String publisherId;

    /**
     * Runs at most once per instance and only with a non-empty publisherId. The flag is set before
     * the Application check, so a context that is not an Application still uses up the one
     * attempt.
     */
    private void initSdk() {
        if (!initialized &&
                publisherId != null &&
                !publisherId.isEmpty()) {
            initialized = true;
            if (AdManager.getContext().getApplicationContext() instanceof Application) {
                SmaatoSdk.init((Application) AdManager.getContext().getApplicationContext(), publisherId);
            }
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Lazily creates the one listener passed to every interstitial request.
     */
    public static EventListener getInterAdListener() {
        if (interAdListener == null) {
            interAdListener = new EventListener() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    for (SmaatoInterstitialAd ad : interAds) {
                        if (ad.getID().equals(interstitialAd.getAdSpaceId())) {
                            // Storing the SDK ad is what makes SmaatoInterstitialAd._isLoaded
                            // true; it is set before onSuccess is reported.
                            ad.interstitialAd = interstitialAd;
                            ad.onSuccess(ad);
                            break;
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(InterstitialRequestError interstitialRequestError) {
                    for (SmaatoInterstitialAd ad : interAds) {
                        if (ad.getID().equals(interstitialRequestError.getAdSpaceId())) {
                            ad.onFailure(ad);
                            break;
                        }
                    }
                }

                // Display is reported on impression, with the ad space ID as the placement.
                @Override
                public void onAdImpression(InterstitialAd interstitialAd) {
                    for (SmaatoInterstitialAd ad : interAds) {
                        if (ad.getID().equals(interstitialAd.getAdSpaceId())) {
                            ad.onShow(ad, "smaato", ad.getID());
                            break;
                        }
                    }
                }

                @Override
                public void onAdClicked(InterstitialAd interstitialAd) {
                    for (SmaatoInterstitialAd ad : interAds) {
                        if (ad.getID().equals(interstitialAd.getAdSpaceId())) {
                            ad.onClick(ad);
                            break;
                        }
                    }
                }

                @Override
                public void onAdTTLExpired(InterstitialAd interstitialAd) {
                    // An expired ad is reported to its wrapper as a failure.
                    for (SmaatoInterstitialAd ad : interAds) {
                        if (ad.getID().equals(interstitialAd.getAdSpaceId())) {
                            ad.onFailure(ad);
                            break;
                        }
                    }
                }

                @Override
                public void onAdError(InterstitialAd interstitialAd, InterstitialError interstitialError) {

                }

                @Override
                public void onAdOpened(InterstitialAd interstitialAd) {

                }

                @Override
                public void onAdClosed(InterstitialAd interstitialAd) {
                    for (SmaatoInterstitialAd ad : interAds) {
                        if (ad.getID().equals(interstitialAd.getAdSpaceId())) {
                            ad.onDismiss(ad);
                            break;
                        }
                    }
                }
            };
        }
        return interAdListener;
    }


    /**
     * Lazily creates the one listener passed to every rewarded request; routing works as for
     * interstitials.
     */
    public static com.smaato.sdk.rewarded.EventListener getRewardAdListener() {
        if (rewardAdListener == null) {
            rewardAdListener = new com.smaato.sdk.rewarded.EventListener() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                    for (SmaatoRewardedAd ad : rewardedAds) {
                        if (ad.getID().equals(rewardedInterstitialAd.getAdSpaceId())) {
                            // Storing the SDK ad is what makes SmaatoRewardedAd._isLoaded true; it
                            // is set before onSuccess is reported.
                            ad.rewardedAd = rewardedInterstitialAd;
                            ad.onSuccess(ad);
                            break;
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(RewardedRequestError rewardedRequestError) {
                    for (SmaatoRewardedAd ad : rewardedAds) {
                        if (ad.getID().equals(rewardedRequestError.getAdSpaceId())) {
                            ad.onFailure(ad);
                            break;
                        }
                    }
                }

                @Override
                public void onAdStarted(RewardedInterstitialAd rewardedInterstitialAd) {
                    // Rewarded display is reported when playback starts.
                    for (SmaatoRewardedAd ad : rewardedAds) {
                        if (ad.getID().equals(rewardedInterstitialAd.getAdSpaceId())) {
                            ad.onShow(ad, "smaato", ad.getID());
                            break;
                        }
                    }
                }

                @Override
                public void onAdError(RewardedInterstitialAd rewardedInterstitialAd, RewardedError rewardedError) {

                }

                @Override
                public void onAdReward(RewardedInterstitialAd rewardedInterstitialAd) {
                    // The SDK's reward callback becomes the wrapper's onFinishWithReward.
                    for (SmaatoRewardedAd ad : rewardedAds) {
                        if (ad.getID().equals(rewardedInterstitialAd.getAdSpaceId())) {
                            ad.onFinishWithReward(ad);
                            break;
                        }
                    }
                }

                @Override
                public void onAdTTLExpired(RewardedInterstitialAd rewardedInterstitialAd) {
                    // An expired rewarded ad is reported to its wrapper as a failure.
                    for (SmaatoRewardedAd ad : rewardedAds) {
                        if (ad.getID().equals(rewardedInterstitialAd.getAdSpaceId())) {
                            ad.onFailure(ad);
                            break;
                        }
                    }
                }

                @Override
                public void onAdClosed(RewardedInterstitialAd rewardedInterstitialAd) {
                    for (SmaatoRewardedAd ad : rewardedAds) {
                        if (ad.getID().equals(rewardedInterstitialAd.getAdSpaceId())) {
                            ad.onDismiss(ad);
                            break;
                        }
                    }
                }

                @Override
                public void onAdClicked(RewardedInterstitialAd rewardedInterstitialAd) {
                    for (SmaatoRewardedAd ad : rewardedAds) {
                        if (ad.getID().equals(rewardedInterstitialAd.getAdSpaceId())) {
                            ad.onClick(ad);
                            break;
                        }
                    }
                }
            };
        }
        return rewardAdListener;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Clears all shared state. Listeners are rebuilt lazily. The ad lists are emptied, not
        // dropped, so an SDK answer still pending finds no ad; the next parse call fills them.
        currentActivity = null;
        interAdListener = null;
        interAds = new ArrayList<>();
        rewardAdListener = null;
        rewardedAds = new ArrayList<>();
    }

    /**
     * Only an entry typed "smaato" with a non-empty "pub" triggers initialisation; a missing
     * "type" throws JSONException, which is swallowed, leaving the SDK uninitialised.
     */
    @Override
    public void onInit(JSONObject obj) {
        super.onInit(obj);
        try {

            if (!"smaato".equals(obj.getString("type"))) {
                return;
            }

            // optString gives an empty string for a missing key, so the isEmpty check is what
            // catches an absent "pub".
            String smaato_pub = obj.optString("pub");
            if (smaato_pub == null || smaato_pub.isEmpty())
                return;
            publisherId = smaato_pub;

            initSdk();

        } catch (JSONException e) {
            /* Ignore */
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Both onStart and onResume refresh the shared Activity, so interstitials are shown over
        // the one most recently brought forward.
        currentActivity = activity;
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        currentActivity = activity;
    }

    /**
     * Returns null for other types or when "type" or "id" is missing. Missing "valid" and
     * "maxshow" read as 0, and a maxshow of 0 becomes no cap inside setMaxShows. Banners are not
     * registered, since each gets results from its own view's listener.
     */
    @Override
    public AdView parseAdView(JSONObject obj) {
        try {

            if (!"smaato".equals(obj.getString("type"))) {
                return null;
            }

            String id = obj.getString("id");
            int refreshPeriod = obj.optInt("valid");
            int maxShow = obj.optInt("maxshow");

            SmaatoBannerAd bannerAd = new SmaatoBannerAd(AdManager.getContext(), id, refreshPeriod);
            bannerAd.setMaxShows(maxShow);
            return bannerAd;
        } catch (JSONException e) {
            /* Ignore */
        }

        return null;
    }

    @Override
    public com.utility.ad.interstitial.InterstitialAd parseInterstitialAd(JSONObject obj) {
        try {

            if (!"smaato".equals(obj.getString("type"))) {
                return null;
            }

            String id = obj.getString("id");

            // The value is only stored; this method does not call initSdk, so it takes effect only
            // if initSdk runs later for this instance.
            String smaato_pub = obj.optString("pub");
            if (smaato_pub != null && !smaato_pub.isEmpty()) {
                publisherId = smaato_pub;
            }

            SmaatoInterstitialAd interAd = new SmaatoInterstitialAd(AdManager.getContext(), id);

            // Created lazily because onDestroy is the only other place the list is built.
            if (interAds == null) {
                interAds = new ArrayList<>();
            }

            interAds.add(interAd);

            return interAd;
        } catch (JSONException e) {
            /* Ignore */
        }
        return null;
    }

    @Override
    public RewardedAd parseRewardedAd(JSONObject obj) {
        try {

            if (!"smaato".equals(obj.getString("type"))) {
                return null;
            }

            String id = obj.getString("id");

            // Unlike interstitial parsing, the "pub" field is not read here.
            SmaatoRewardedAd rewardedAd = new SmaatoRewardedAd(AdManager.getContext(), id);

            if (rewardedAds == null) {
                rewardedAds = new ArrayList<>();
            }

            rewardedAds.add(rewardedAd);

            return rewardedAd;

        } catch (JSONException e) {
            /* Ignore */
        }
        return null;
    }
}
