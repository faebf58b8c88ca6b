/*
 * Checks how a tap on MBMediaView is routed, using fields the tests set directly:
 * fullScreenEnabled, the player view's playing and halfLoadingVisible, isFullScreen,
 * activityContext and mediaEvents. Each result is read back from ShadowLog under the MBMediaView
 * and MediaEvents tags, so those log texts are what the tests pin down. JUnit makes a new instance
 * for each test, so each test starts with a fresh view.
 */
package com.mbridge.msdk.nativex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.iab.omid.library.mmadbridge.adsession.media.MediaEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MBMediaViewClickTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The view is made on the application context, which is the context the no-activity test
     * expects a click to use.
     */
    private final MBMediaView mediaView = new MBMediaView(app);

    /**
     * This keeps only the message text for tag, in the order it was logged.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * fullScreenEnabled is always set to true, so the playing and loading flags alone decide each
     * case.
     */
    private void playing(boolean playing, boolean loading) {
        mediaView.fullScreenEnabled = true;
        mediaView.playerView.playing = playing;
        mediaView.playerView.halfLoadingVisible = loading;
    }

    @Test
    public void entersFullScreenWhenEnabledAndPlaying() {
        playing(true, false);
        mediaView.performClick();
        assertTrue(mediaView.isFullScreen);
        assertTrue(logged("MBMediaView").contains("enter full screen"));
    }

    @Test
    public void staysPutWhileLoadingOrNotPlaying() {
        playing(true, true);
        mediaView.performClick();
        playing(false, false);
        mediaView.performClick();

        assertFalse(mediaView.isFullScreen);
        List<String> log = logged("MBMediaView");
        // One tap loads and the other doesn't play, so the skip message is expected once per tap,
        // exactly twice.
        assertEquals(2, log.stream().filter("is loading or no playing return;"::equals).count());
        assertFalse(log.stream().anyMatch(m -> m.startsWith("open ad click")));
    }

    @Test
    public void showsTheFullScreenUiWhenAlreadyFullScreen() {
        mediaView.isFullScreen = true;
        mediaView.performClick();
        assertTrue(logged("MBMediaView").contains("show full-screen UI"));
        assertTrue(mediaView.isFullScreen);
    }

    @Test
    public void opensTheAdClickWithTheActivityContextAndReportsTheInteraction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting activityContext is what makes the click use the activity rather than the view's
        // own context.
        mediaView.activityContext = activity;
        mediaView.mediaEvents = new MediaEvents();
        mediaView.performClick();

        assertTrue(logged("MBMediaView").contains("open ad click with " + activity));
        assertEquals(List.of("adUserInteraction CLICK"), logged("MediaEvents"));
    }

    @Test
    public void opensTheAdClickWithTheViewsContextWhenThereIsNoActivity() {
        // No activity context and no mediaEvents are set, so the click is expected to use the
        // application and to report no interaction.
        mediaView.performClick();
        assertTrue(logged("MBMediaView").contains("open ad click with " + app));
        assertTrue(logged("MediaEvents").isEmpty());
    }

    @Test
    public void aThrowInsideIsLoggedNotRaised() {
        // A null player view makes the tap throw a NullPointerException inside. performClick must
        // return normally, with the exception attached to the last log entry.
        mediaView.playerView = null;
        mediaView.performClick();

        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("MBMediaView");
        assertTrue(log.get(log.size() - 1).throwable instanceof NullPointerException);
    }
}
