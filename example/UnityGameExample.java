/*
 * Runs the game's native calls in order against one activity, the one UnityPlayer.currentActivity
 * holds after the launcher starts, and prints each result: share images, a floating notification,
 * the ad black-screen check, a media-view tap and the ad manager. All work runs on the paused main
 * looper, so every step that posts work is followed by idling that looper before its result is
 * read. The AlarmManager and application shadows do Android's part by firing the alarm and handing
 * back the service intent. The ads come last because destroying the launcher at the end ends them.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.nativex.view.MBMediaView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.utility.ad.AdManager;
import com.zb.askfriendimage.AskFriendImageBuilder;
import com.zb.crossandroidtools.AdBlackScreenHandler;
import com.zb.notificationview.FloatNotificationManager;
import com.zb.notificationview.FloatNotificationService;
import com.zb.notificationview.R;
import com.zb.notificationview.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the Unity game's part under Robolectric: the launcher activity starts, then the calls
 * that the game's scripts make. Not a test: it asserts nothing and prints what came back.
 * Run it with: mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    /**
     * The ads list is built kind by kind and entry by entry, and each show call takes the first
     * loaded ad of its kind, so the facebook "100_inter" entry is tried before the smaato one, and
     * the smaato entry comes first for the banner and the rewarded ad.
     */
    private static final String AD_CONFIG = "{"
            + "\"banner\": [{\"type\": \"smaato\", \"pub\": \"1100000000\", \"id\": \"130000001\", \"valid\": 30, \"maxshow\": 3},"
            + " {\"type\": \"facebook\", \"id\": \"100_banner\", \"valid\": 30}],"
            + "\"interstitial\": [{\"type\": \"facebook\", \"id\": \"100_inter\"}, {\"type\": \"smaato\", \"id\": \"130000002\"}],"
            + "\"rewarded\": [{\"type\": \"smaato\", \"id\": \"130000003\"}, {\"type\": \"facebook\", \"id\": \"100_reward\"}]}";

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due, delayed posts
     * included; idle(0) runs only what is already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * The body asserts nothing, so the run passes unless one of the calls throws.
     */
    @Test
    public void play() throws Exception {
        // setup() takes the launcher through create, start, postCreate, resume and visible, and
        // the controller is kept so the launcher can be destroyed at the end.
        ActivityController<UnityPlayerActivity> launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Every later call uses this activity, so it must be set by the time setup() returns.
        Activity game = UnityPlayer.currentActivity;

        // Share image: one per theme (0 space, 1 dynamic).
        for (int theme = 0; theme <= 1; theme++) {
            // The constructor's three numbers are passed as they stand, and theme is the only
            // thing that differs between the two runs of the loop.
            AskFriendImageBuilder builder = new AskFriendImageBuilder(theme, game, 10, 8, 6);
            builder.setTableItem(0, 0, 'C');
            builder.setTableItem(1, 0, 'A');
            builder.setTableItem(2, 0, 'T');
            // With the calls above, the grid gets letters, not-found cells and a special cell, so
            // each of the three setters is used.
            builder.setTableItemNotFound(3, 0);
            builder.setTableItemSpecial(4, 0);
            builder.setTableItemNotFound(0, 1);
            String keys = "CATDOG";
            // Key i gets the i-th character of "CATDOG", so the indices run from 0 to 5.
            for (int i = 0; i < keys.length(); i++) {
                builder.setKeyChar(i, keys.charAt(i));
            }
            // The theme number is part of the file name, so the two runs of the loop name
            // different files.
            String path = builder.saveAsExternalFiles("ask_friend_" + theme + ".jpg", "Player One",
                    "Scan the code to help me with this level");
            print("share image, theme " + theme + ": " + path);
        }

        // Floating notification: the game schedules one with the dynamic theme.
        FloatNotificationManager.setCurrentTheme(game, 1);
        FloatNotificationManager.send(7, 3, "Your daily reward is waiting", "Collect", 5_000);
        // This reads the alarms that send left behind. The delay printed is the trigger time minus
        // now, so a trigger 2000 ms ahead prints 2000.
        AlarmManager alarmManager = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            print("alarm scheduled in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) + " ms");
        }
        // This is printed before the alarm fires so it can be compared with the ids printed once
        // the service has run.
        print("stored notification ids: " + Storage.GetNotificationIds(game));
        // Android's part: the alarm goes off and the service that the receiver asks for starts.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service without creating it, so the service is built here
        // from the recorded intent and given one start command with flags 0 and startId 1.
        Intent service = shadowOf(game.getApplication()).getNextStartedService();
        Robolectric.buildService(FloatNotificationService.class, service).create().startCommand(0, 1);
        // The overlay is read through the manager's static view, which onStartCommand has filled.
        TextView message = FloatNotificationManager.sNotificationView.rootView.findViewById(R.id.tv_message);
        print("overlay shows: " + message.getText() + ", stored ids now: " + Storage.GetNotificationIds(game));
        // Clicking Close is expected to record the user's choice in the static
        // sNotificationUserAction.
        FloatNotificationManager.sNotificationView.rootView.findViewById(R.id.btn_close).performClick();
        print("user action after Close: " + FloatNotificationManager.sNotificationUserAction);

        // Ad black-screen check. An ad SDK then opens its activity, which renders nothing.
        AdBlackScreenHandler.init(game);
        // The callback prints the activity's class name, which comes from the intent's component,
        // and a null bitmap is printed as "no bitmap".
        AdBlackScreenHandler.setCallback((activity, isBlackScreen, bitmap) -> print("black-screen check: "
                + activity.getComponentName().getClassName() + " black=" + isBlackScreen
                + (bitmap == null ? ", no bitmap" : ", bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight())));
        Activity adActivity = Robolectric.buildActivity(Activity.class,
                new Intent().setClassName(game, "com.facebook.ads.AudienceNetworkActivity")).setup().get();
        // The window gets only a black background and no content.
        adActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Three seconds of idling let any check posted with a delay of up to three seconds run and
        // report to the callback.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        // Media view of a native ad: the player taps it while its video plays, then taps again.
        MBMediaView mediaView = new MBMediaView(game);
        // The tap is driven by setting the view's fields directly, as MBMediaViewClickTest does.
        mediaView.fullScreenEnabled = true;
        mediaView.playerView.playing = true;
        // When full screen is enabled and the video is playing, the first tap is expected to set
        // isFullScreen.
        mediaView.performClick();
        print("media view after a tap: full screen=" + mediaView.isFullScreen);
        mediaView.performClick();
        List<ShadowLog.LogItem> mediaLog = ShadowLog.getLogsForTag("MBMediaView");
        // The view is already full screen, so the second tap is reported through its last
        // MBMediaView log line.
        print("media view after another tap: " + mediaLog.get(mediaLog.size() - 1).msg);

        // Ads: the game hands over its activity, banner-size preference, config and listener.
        AdManager.init(game, 0, AD_CONFIG, (ad, event) ->
                print("ad event: " + ad.getDescription() + " " + ad.getID() + " " + event));
        // The answers to the load requests are posted to the main looper. Banners report loaded
        // only once these run, and until then showBanner finds nothing.
        idle(0);
        FrameLayout layout = new FrameLayout(game);
        // The layout becomes the activity's content, so a banner placed in it joins the window's
        // view tree.
        game.setContentView(layout);
        // This prints false when no banner has loaded, because showBanner then returns null.
        print("banner placed: " + (AdManager.showBanner(layout) != null));
        // The players close each full-screen ad within 5 s.
        print("interstitial shown: " + AdManager.showInterstitial());
        // The five seconds let the ad be dismissed, and a dismissal can start the next load.
        idle(5);
        print("rewarded shown: " + AdManager.showRewarded());
        idle(5);
        // When game is this launcher's activity, AdManager's destroy hook runs here. It calls each
        // parser's and ad's onDestroy, unregisters itself and clears its ads, so later idling
        // brings no new ad events.
        launcher.pause().stop().destroy();
        // AdManagerTest expects a facebook banner to leave its container on destroy, and this
        // prints whatever child count is left.
        print("game closed, ads in its layout: " + layout.getChildCount());
    }
}
