/*
 * Exercises AdBlackScreenHandler's check of ad activities under Robolectric. An activity launched
 * under a watched class name is examined three seconds after creation. The handler then reports
 * through its callback whether the window looked black, with a bitmap, and updates its static
 * fields. Tests advance the main looper's clock past that delay and read both the recorded
 * callback values and the statics. Window colours probe the threshold. A zero-size window is
 * finished and reported black with no bitmap. Destroying the activity early, or using an unwatched
 * class name, yields no report.
 */
package com.zb.crossandroidtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Activities started under the listed ad activities' class names stand in for the ad SDKs'
 * activities.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlackScreenHandlerTest {
    /**
     * Class names the handler watches. Robolectric launches a plain Activity under them through
     * the intent's component.
     */
    private static final String ADMOB = "com.google.android.gms.ads.AdActivity";
    private static final String FACEBOOK = "com.facebook.ads.AudienceNetworkActivity";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recorded callback results. Each test has a fresh instance, so reports starts at 0 and
     * reportedBlack starts false. The count proves whether a check ran once or never.
     */
    private int reports;
    private Activity reportedActivity;
    private boolean reportedBlack;
    private Bitmap reportedBitmap;

    @Before
    public void init() throws Exception {
        // One handler lives per process; each test has a new Application to register with.
        Field instance = AdBlackScreenHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the private static field makes init below build a handler for this test's
        // Application.
        instance.set(null, null);
        // Without this reset, static results from an earlier test would leak into assertions on
        // them.
        AdBlackScreenHandler.isLatestAdsActivityBlack = false;
        AdBlackScreenHandler.latestAdsActivity = "";

        AdBlackScreenHandler.init(app);
        // Every field is overwritten on each report, so after several launches only the latest
        // report is visible.
        AdBlackScreenHandler.setCallback((activity, isBlackScreen, bitmap) -> {
            reports++;
            reportedActivity = activity;
            reportedBlack = isBlackScreen;
            reportedBitmap = bitmap;
        });
    }

    private ActivityController<Activity> start(String className, int windowColour) {
        // setup drives the activity through create, start, resume and visible, so its decor view
        // gets a real size.
        ActivityController<Activity> controller =
                Robolectric.buildActivity(Activity.class, new Intent().setClassName(app, className)).setup();
        // The drawable fills the window, so its colour is what the handler sees when it samples.
        controller.get().getWindow().setBackgroundDrawable(new ColorDrawable(windowColour));
        return controller;
    }

    private static void waitSeconds(int seconds) {
        // Advances the paused main looper's clock and runs each task that falls due, so delayed
        // checks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * Launches an AdMob-named activity in the given colour and returns the latest verdict after 3
     * s. The result is false if no report arrives.
     */
    private boolean judgedBlack(int windowColour) {
        start(ADMOB, windowColour);
        waitSeconds(3);
        return reportedBlack;
    }

    @Test
    public void blackWindowIsJudgedBlackThreeSecondsAfterCreation() {
        Activity ad = start(FACEBOOK, Color.BLACK).get();
        // At two seconds the check has not run. The third second crosses the delay, and exactly
        // one report follows.
        waitSeconds(2);
        assertEquals(0, reports);
        waitSeconds(1);

        assertEquals(1, reports);
        assertSame(ad, reportedActivity);
        assertTrue(reportedBlack);
        // The bitmap's width matches the decor view's width, so it spans the whole window.
        assertEquals(ad.getWindow().getDecorView().getWidth(), reportedBitmap.getWidth());
        assertTrue(AdBlackScreenHandler.isLatestAdsActivityBlack);
        assertEquals(FACEBOOK, AdBlackScreenHandler.latestAdsActivity);
    }

    @Test
    public void lightWindowIsNotBlack() {
        assertFalse(judgedBlack(Color.WHITE));
        assertNotNull(reportedBitmap);
        assertFalse(AdBlackScreenHandler.isLatestAdsActivityBlack);
    }

    @Test
    public void eachChannelBelowEightIsBlack() {
        // rgb(7, 7, 7) counts as black but rgb(8, 0, 0) does not, so a red value of 8 alone is
        // enough to fail.
        assertTrue(judgedBlack(Color.rgb(7, 7, 7)));
        assertFalse(judgedBlack(Color.rgb(8, 0, 0)));
    }

    @Test
    public void fullyTransparentIsNeverBlack() {
        // Color.TRANSPARENT is 0: every colour channel is 0, but alpha is 0 too, and the window is
        // not judged black.
        assertFalse(judgedBlack(Color.TRANSPARENT));
    }

    @Test
    public void zeroSizeWindowIsFinishedAndReportedBlack() {
        // create alone, with no resume or layout, leaves the decor view at 0 x 0.
        Activity ad = Robolectric.buildActivity(Activity.class, new Intent().setClassName(app, ADMOB)).create().get();
        waitSeconds(3);

        assertEquals(1, reports);
        assertTrue(reportedBlack);
        assertNull(reportedBitmap);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void destroyingTheActivityFirstCancelsTheCheck() {
        // Destroying the activity before the 3 s delay must drop the pending check.
        start(ADMOB, Color.BLACK).pause().stop().destroy();
        waitSeconds(3);
        assertEquals(0, reports);
    }

    @Test
    public void otherActivitiesAreNeverChecked() {
        // A class name outside the watched list gets no check, even with a black window.
        start("com.example.game.MainActivity", Color.BLACK);
        waitSeconds(3);
        assertEquals(0, reports);
    }
}
