/*
 * Runs AdManager on a resumed launcher activity with a config per test and records every listener
 * event as "id event" in order. Time moves only when the tests idle the main looper. startAds
 * idles once so the first load answers arrive, and later idles pass the refresh, retry and reload
 * delays. The assertions pin the event order of each kind of ad, the 30 s retry, banner refresh
 * and pause, the maxshow limit, size preferences, and silence after destroy. endGame destroys the
 * activity where a test hasn't. AdManager's destroy hook then clears its static parsers and ads,
 * so no ad carries into the next test.
 */
package com.utility.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.smaato.sdk.core.SmaatoSdk;
import com.unity3d.player.UnityPlayerActivity;
import com.utility.ad.view.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Smaato banner times its displays with System.currentTimeMillis, which follows the looper's clock only in instrumented packages. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.utility.ad.smaato")
public class AdManagerTest {
    /**
     * This is a new list for each test, filled by the listener in the order the events arrive.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<UnityPlayerActivity> game;
    private FrameLayout container;

    @Before
    public void startGame() {
        // The SDK stand-in keeps its publisher for the process.
        SmaatoSdk.init(RuntimeEnvironment.getApplication(), null);
        // setup() leaves the activity resumed, so AdManager.init is always called on a running
        // activity.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        container = new FrameLayout(game.get());
        game.get().setContentView(container);
    }

    @After
    public void endGame() {
        // Some tests destroy the activity themselves, and this check keeps it from being taken
        // through pause, stop and destroy a second time.
        if (!game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
    }

    private void startAds(int bannerSize, String config) throws Exception {
        AdManager.init(game.get(), bannerSize, config, (ad, event) -> events.add(ad.getID() + " " + event));
        // Without this idle, the first load answers stay queued and no ad reports loaded.
        idle(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * refresh goes into "valid" and maxShow into "maxshow". For example, banner(30, 0) gives
     * banner "b" a 30 s refresh and a maxshow of 0.
     */
    private static String banner(int refresh, int maxShow) {
        return "{\"banner\": [{\"type\": \"smaato\", \"pub\": \"1100\", \"id\": \"b\", \"valid\": " + refresh
                + ", \"maxshow\": " + maxShow + "}]}";
    }

    @Test
    public void startReadsTheConfigInitsTheSdkAndLoadsEveryAd() throws Exception {
        startAds(0, "{\"banner\": [{\"type\": \"smaato\", \"pub\": \"1100\", \"id\": \"b\"}],"
                + " \"interstitial\": [{\"type\": \"smaato\", \"id\": \"i\"}, {\"type\": \"facebook\", \"id\": \"x\"}],"
                + " \"rewarded\": [{\"type\": \"smaato\", \"id\": \"r\"}]}");

        assertTrue(SmaatoSdk.isInitialized());
        // Ads are made and loaded in config order, one kind after another. Answers are expected in
        // that same order, so the facebook entry "x" falls between the two smaato ads.
        assertEquals(List.of("b loaded", "i loaded", "x loaded", "r loaded"), events);
    }

    @Test
    public void bannerIsPlacedRefreshedShownHiddenRemovedAndDestroyed() throws Exception {
        startAds(0, banner(30, 0));
        AdView banner = AdManager.showBanner(container);
        View bannerView = container.getChildAt(0);
        // Preference 0 is expected to give a 320 by 50 view.
        assertEquals(50, bannerView.getMinimumHeight());
        assertEquals(320, bannerView.getMinimumWidth());

        // At 30 s the refresh task finds no load under way and reloads, which gives the second "b
        // loaded".
        idle(30);
        assertEquals(List.of("b loaded", "b loaded"), events);
        bannerView.performClick();
        assertEquals("b clicked", events.get(2));

        banner.setVisibility(View.INVISIBLE);
        assertEquals(View.INVISIBLE, bannerView.getVisibility());
        banner.removeFromContainer();
        assertEquals(0, container.getChildCount());

        // On destroy, the banner's onDestroy removes its refresh task and AdManager drops its ads.
        // Two minutes of idling then add nothing, and the count stays at 3.
        game.pause().stop().destroy();
        idle(120);
        assertEquals(3, events.size());
    }

    @Test
    public void pauseStopsTheRefreshAndResumeStartsIt() throws Exception {
        startAds(0, banner(30, 0));
        // onPause sets paused and removes the refresh task, so the 120 s below bring no refresh.
        game.pause();
        idle(120);
        assertEquals(1, events.size());

        // onResume schedules a full period again, so exactly one refresh falls due in the next 30
        // s.
        game.resume();
        idle(30);
        assertEquals(List.of("b loaded", "b loaded"), events);
    }

    @Test
    public void bannerSizePreferencePicksTheSmaatoSize() throws Exception {
        // Preference 3 is expected to give 728 by 90.
        startAds(3, banner(0, 0));
        AdManager.showBanner(container);
        assertEquals(90, container.getChildAt(0).getMinimumHeight());
        assertEquals(728, container.getChildAt(0).getMinimumWidth());
    }

    /**
     * Shown 6 s (counted), hidden over a refresh, shown again: 3 s (too short to count), then 7 s
     * until the next refresh closes it out.
     */
    private AdView bannerAfterThreeDisplays(int maxShow) throws Exception {
        // The refresh period is 10 s, so refreshes fall at 10 s and 20 s. The banner is shown 0 to
        // 6 s, hidden until 10 s, shown 10 to 13 s, then hidden and shown again at 13 s until 20
        // s.
        startAds(0, banner(10, maxShow));
        AdView banner = AdManager.showBanner(container);
        idle(6);
        banner.setVisibility(View.GONE);
        idle(4);
        banner.setVisibility(View.VISIBLE);
        idle(3);
        banner.setVisibility(View.GONE);
        // At 13 s the banner still holds the ad loaded at the 10 s refresh.
        assertTrue(banner.isLoaded());
        banner.setVisibility(View.VISIBLE);
        idle(7);
        return banner;
    }

    @Test
    public void pastMaxShowTheBannerSkipsLoadsAndIsNotLoaded() throws Exception {
        AdView banner = bannerAfterThreeDisplays(1);

        // With maxshow 1, the refresh at 20 s is expected to report failed. AutoRefreshAdView's
        // onFailure then makes isLoaded false.
        assertEquals(List.of("b loaded", "b loaded", "b failed"), events);
        assertFalse(banner.isLoaded());
        assertNull(AdManager.showBanner(new FrameLayout(game.get())));
        // Pause and resume schedule the refresh again, yet the 60 s that follow bring no event, so
        // the loads past the limit are expected to report nothing.
        game.pause();
        game.resume();
        idle(60);
        assertEquals(3, events.size());
    }

    @Test
    public void zeroMaxShowIsNoLimit() throws Exception {
        AdView banner = bannerAfterThreeDisplays(0);

        // A maxshow of 0 puts no limit on displays, so the refresh at 20 s loads as usual.
        assertEquals(List.of("b loaded", "b loaded", "b loaded"), events);
        assertTrue(banner.isLoaded());
    }

    @Test
    public void interstitialIsShownDismissedAndLoadedAgain() throws Exception {
        startAds(0, "{\"interstitial\": [{\"type\": \"smaato\", \"pub\": \"1100\", \"id\": \"i\"}]}");

        assertTrue(AdManager.showInterstitial());
        // The dismissal and the reload that follows it are posted, so they come only once the
        // looper idles.
        idle(0);
        assertEquals(List.of("i loaded", "i shown", "i dismissed", "i loaded"), events);
    }

    @Test
    public void rewardReachesTheGame() throws Exception {
        startAds(0, "{\"rewarded\": [{\"type\": \"smaato\", \"pub\": \"1100\", \"id\": \"r\"}]}");

        assertTrue(AdManager.showRewarded());
        idle(0);
        // The reward is expected before the dismissal, and the reload after it.
        assertEquals(List.of("r loaded", "r shown", "r rewarded", "r dismissed", "r loaded"), events);
    }

    @Test
    public void smaatoAnswersStillPendingWhenTheGameIsDestroyedAreDropped() throws Exception {
        // This calls init without idling, so every load answer is still queued when the activity
        // is destroyed.
        AdManager.init(game.get(), 0, "{\"interstitial\": [{\"type\": \"smaato\", \"pub\": \"1100\", \"id\": \"i\"}],"
                + " \"rewarded\": [{\"type\": \"smaato\", \"id\": \"r\"}]}", (ad, event) -> events.add(ad.getID() + " " + event));
        game.pause().stop().destroy();
        idle(0);
        assertTrue(events.isEmpty());
    }

    @Test
    public void eventsReachTheAdWhoseIdMatches() throws Exception {
        startAds(0, "{\"interstitial\": [{\"type\": \"smaato\", \"pub\": \"1100\", \"id\": \"i1\"},"
                + " {\"type\": \"smaato\", \"id\": \"i2\"}]}");
        // showInterstitial takes the first loaded interstitial in config order, which is i1, and
        // only i1 is expected to report shown.
        AdManager.showInterstitial();

        assertEquals(List.of("i1 loaded", "i2 loaded", "i1 shown"), events);
    }

    @Test
    public void withoutPubTheSdkIsNeverInitSoLoadsFailAndAreTriedAgain() throws Exception {
        // Without "pub" the SDK is never initialized, and each load fails at once.
        startAds(0, "{\"interstitial\": [{\"type\": \"smaato\", \"id\": \"i\"}],"
                + " \"rewarded\": [{\"type\": \"smaato\", \"id\": \"r\"}]}");
        assertFalse(SmaatoSdk.isInitialized());
        assertEquals(List.of("i failed", "r failed"), events);
        assertFalse(AdManager.showInterstitial());

        // A failed load retries after RETRY_DELAY_MS, 30 000 ms. At 29 s nothing has fired, and
        // the next second reaches 30 s and fails both ads again.
        idle(29);
        assertEquals(2, events.size());
        idle(1);
        assertEquals(List.of("i failed", "r failed", "i failed", "r failed"), events);
    }

    private static String facebook(String kind, String more) {
        // more is added inside the entry. For example, facebook("banner", ", \"valid\": 30") gives
        // a banner "f" that refreshes every 30 s.
        return "{\"" + kind + "\": [{\"type\": \"facebook\", \"id\": \"f\"" + more + "}]}";
    }

    @Test
    public void facebookBannerIsPlacedRefreshedClickedAndDestroyed() throws Exception {
        // FacebookAdParser reads "valid" as the refresh period, so the second load comes at 30 s.
        startAds(0, facebook("banner", ", \"valid\": 30"));
        AdView banner = AdManager.showBanner(container);
        View bannerView = container.getChildAt(0);
        idle(30);
        bannerView.performClick();
        assertEquals(List.of("f loaded", "f loaded", "f clicked"), events);

        banner.setVisibility(View.GONE);
        assertEquals(View.GONE, bannerView.getVisibility());
        // Unlike the smaato banner test, nothing removes the banner before destroy, and its view
        // is still expected to be out of the container once the activity is destroyed.
        game.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
        idle(120);
        assertEquals(3, events.size());
    }

    private View facebookBannerView(int bannerSize) throws Exception {
        startAds(bannerSize, facebook("banner", ""));
        // Each call starts the ads again, and init clears AdManager's list but not this container.
        // Removing the earlier banner views keeps child 0 the banner just shown.
        container.removeAllViews();
        AdManager.showBanner(container);
        return container.getChildAt(0);
    }

    @Test
    public void facebookBannerSizeFollowsThePreference() throws Exception {
        // {preference, min width (0: fills the container), height} on the 470 dp high screen.
        int[][] sizes = {{1, 0, 50}, {3, 0, 90}, {4, 320, 50}, {5, 768, 90}, {2, 0, 50}};
        // Every pass calls init again on the same activity. init unregisters its lifecycle
        // callbacks before registering them, so they are never registered twice.
        for (int[] size : sizes) {
            View bannerView = facebookBannerView(size[0]);
            assertEquals("width for " + size[0], size[1], bannerView.getMinimumWidth());
            assertEquals("height for " + size[0], size[2], bannerView.getMinimumHeight());
        }
        // A taller screen is expected to make preference 1 give a 90-high banner instead of a
        // 50-high one.
        RuntimeEnvironment.setQualifiers("h800dp");
        assertEquals(90, facebookBannerView(1).getMinimumHeight());
    }

    @Test
    public void facebookInterstitialIsShownDismissedAndLoadedAgain() throws Exception {
        startAds(0, facebook("interstitial", ""));
        assertTrue(AdManager.showInterstitial());
        idle(5);
        assertEquals(List.of("f loaded", "f shown", "f dismissed", "f loaded"), events);
    }

    @Test
    public void facebookHourlyReloadIsKeptSingleAndWaitsWhileTheAdShows() throws Exception {
        startAds(0, facebook("interstitial", ""));
        // The show starts at 10 s, and after the next idle the clock stands at 15 s, with the
        // dismissal and its reload done.
        idle(10);
        AdManager.showInterstitial();
        idle(5);
        // Loaded at 0 s and, after the dismissal, at 15 s: only the later hourly reload is left.
        idle(3597);
        assertEquals(List.of("f loaded", "f shown", "f dismissed", "f loaded"), events);

        // Shown from 3612 s to 3617 s: the hourly reload at 3615 s makes no request.
        AdManager.showInterstitial();
        idle(5);
        // subList(4, …) skips the first show's four events, so the check covers only the second
        // show.
        assertEquals(List.of("f shown", "f dismissed", "f loaded"), events.subList(4, events.size()));
    }

    @Test
    public void facebookRewardComesOnCompletionOnly() throws Exception {
        startAds(0, facebook("rewarded", ""));
        assertTrue(AdManager.showRewarded());
        // The reward is expected during show() itself, before any idling. The dismissal and the
        // reload need the five seconds that follow.
        assertEquals(List.of("f loaded", "f shown", "f rewarded"), events);
        idle(5);
        assertEquals(List.of("f loaded", "f shown", "f rewarded", "f dismissed", "f loaded"), events);
    }
}
