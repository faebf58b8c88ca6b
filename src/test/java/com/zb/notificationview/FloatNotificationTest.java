/*
 * Drives the floating notification end to end under Robolectric. FloatNotificationManager.send
 * stores an entry by id in Storage and sets an alarm. fireAlarm fires it, replays the service
 * intent that the receiver requested, and returns the overlay the manager keeps in a static field.
 * Tests then read the overlay's views along with the manager's static flags for shown, type and
 * user action. Those statics and Storage's id set outlive a test, so startGame clears them and
 * sets up the game activity. Other tests cover themes, dragging, close and cancel, reboot
 * rescheduling, Storage's preference keys and the service's handling of incomplete requests.
 */
package com.zb.notificationview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gameanalytics.sdk.GameAnalytics;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class FloatNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void startGame() {
        // Storage and the manager keep static state across tests.
        Storage.GetNotificationIds(app).clear();
        FloatNotificationManager.sNotificationView = null;
        FloatNotificationManager.sNotificationUserAction = 0;
        FloatNotificationManager.sHasNotificationShowed = 0;
        // Every test begins with the game's activity created and resumed.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private static int colourOf(android.graphics.drawable.Drawable drawable) {
        // Images are compared by their top-left pixel, which suits single-colour bitmaps. A
        // drawable that is not a BitmapDrawable would throw ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /** Android's part: the alarm goes off, and the service that the receiver asks for starts. */
    private View fireAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        // Fires the alarm on demand, whatever its delay. The idle lets the receiver handle the
        // broadcast and request the service.
        shadowOf(alarmManager).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        // Fails unless the receiver asked for FloatNotificationService specifically.
        assertEquals(FloatNotificationService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the intent is replayed by hand: create,
        // then onStartCommand with start id 1.
        Robolectric.buildService(FloatNotificationService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The returned view is the one added to the window, so isAttachedToWindow shows whether it
        // is still on screen.
        return FloatNotificationManager.sNotificationView.rootView;
    }

    @Test
    public void sendSetsOneAlarmPerIdAndStoresIt() {
        // Two sends share id 5. The second replaces the first's alarm and stored entry, so three
        // sends leave two alarms.
        FloatNotificationManager.send(5, 1, "first", "Play", 60_000);
        FloatNotificationManager.send(5, 2, "again", "Play", 90_000);
        FloatNotificationManager.send(6, 3, "other", "Go", 60_000);

        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals("again", Storage.GetNotification(app, 5).message);
        assertEquals(3, Storage.GetNotification(app, 6).type);
    }

    /** The analytics library failing, as when the game ships without it. */
    @Implements(GameAnalytics.class)
    public static class ShadowFailingGameAnalytics {
        @Implementation
        protected static void addDesignEventWithEventId(String eventId, double value) {
            throw new IllegalStateException("no analytics");
        }
    }

    /**
     * The shadow replaces GameAnalytics only because its package is instrumented. send must
     * survive the exception and still store the entry and schedule the alarm.
     */
    @Test
    @Config(shadows = ShadowFailingGameAnalytics.class, instrumentedPackages = "com.gameanalytics.sdk")
    public void sendStillSchedulesWhenAnalyticsFails() {
        FloatNotificationManager.send(5, 1, "first", "Play", 60_000);

        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals("first", Storage.GetNotification(app, 5).message);
    }

    @Test
    public void firedAlarmShowsTheOverlayAndDropsTheStoredEntry() {
        FloatNotificationManager.send(9, 3, "Your reward is ready", "Collect", 1_000);
        View overlay = fireAlarm();

        assertEquals("Your reward is ready", ((TextView) overlay.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("Collect", ((Button) overlay.findViewById(R.id.btn_play)).getText().toString());
        // For type 3, the message icon's bitmap has this top-left colour.
        assertEquals(0xffffb300, colourOf(overlay.findViewById(R.id.img_message).getBackground()));
        assertEquals(1, FloatNotificationManager.sHasNotificationShowed);
        assertEquals(3, FloatNotificationManager.sNotificationType);
        // Showing drops id 9 from Storage, so GetNotification returns null.
        assertNull(Storage.GetNotification(app, 9));
        assertTrue(overlay.isAttachedToWindow());
    }

    @Test
    public void typeWithoutAnIconStillShowsARemovableOverlay() {
        // Type 4 gives img_message no background, yet close still detaches the overlay.
        FloatNotificationManager.send(3, 4, "Come back", "Play", 1_000);
        View overlay = fireAlarm();

        assertNull(overlay.findViewById(R.id.img_message).getBackground());
        overlay.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isAttachedToWindow());
    }

    @Test
    public void dynamicThemeShowsItsImages() {
        // Theme 1 is saved before the notification is sent and shown. The overlay background, main
        // image and message icon then carry that theme's colours.
        FloatNotificationManager.setCurrentTheme(app, 1);
        FloatNotificationManager.send(1, 1, "Word of the day", "Play", 1_000);
        View overlay = fireAlarm();

        assertEquals(0xff263238, colourOf(overlay.getBackground()));
        assertEquals(0xff43a047, colourOf(((ImageView) overlay.findViewById(R.id.imageView)).getDrawable()));
        assertEquals(0xffe53935, colourOf(overlay.findViewById(R.id.img_message).getBackground()));
    }

    @Test
    public void playOpensTheGame() {
        FloatNotificationManager.send(2, 1, "Word of the day", "Play", 1_000);
        View overlay = fireAlarm();
        // Clears the activities started so far, including the game's launch in startGame, so the
        // next one read comes from the play click.
        shadowOf(app).clearNextStartedActivities();

        overlay.findViewById(R.id.btn_play).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Play records user action 1 and clears the manager's overlay reference.
        assertEquals(1, FloatNotificationManager.sNotificationUserAction);
        assertNull(FloatNotificationManager.sNotificationView);
    }

    @Test
    public void closeRemovesTheOverlayAndSystemNotifications() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A system notification posted beforehand must also be gone after close, which records
        // user action 2.
        notifications.notify(1, new Notification.Builder(app, "game").setSmallIcon(R.drawable.ic_notification_word).build());
        FloatNotificationManager.send(2, 2, "Word of the day", "Play", 1_000);
        View overlay = fireAlarm();

        overlay.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, FloatNotificationManager.sNotificationUserAction);
        assertFalse(overlay.isAttachedToWindow());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void overlayFollowsTheFinger() {
        FloatNotificationManager.send(2, 2, "Word of the day", "Play", 1_000);
        View overlay = fireAlarm();

        // Down at (2, 2), then a move to (32, 82), is a drag of (30, 80). The asserted window
        // position equals that distance.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 32, 82, 0));

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(80, params.y);
    }

    @Test
    public void cancelAllRemovesTheOverlayAndZeroesTheFlags() {
        FloatNotificationManager.send(4, 1, "Word of the day", "Play", 1_000);
        View overlay = fireAlarm();

        // Cancelling removes the overlay, clears its reference, and resets the shown and type
        // flags to 0.
        FloatNotificationManager.cancelAllSystemNotification();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(overlay.isAttachedToWindow());
        assertNull(FloatNotificationManager.sNotificationView);
        assertEquals(0, FloatNotificationManager.sHasNotificationShowed);
        assertEquals(0, FloatNotificationManager.sNotificationType);
    }

    @Test
    public void rebootSchedulesEveryStoredNotificationAgain() {
        // Entries written straight into Storage, each due 60 s from now, without any alarm set.
        for (int id : new int[] {11, 12}) {
            NotificationParams params = new NotificationParams();
            params.id = id;
            params.type = 1;
            params.message = "stored " + id;
            params.play = "Play";
            params.time = System.currentTimeMillis() + 60_000;
            Storage.AddNotification(app, params);
        }

        // The boot broadcast reaches the receiver, which sets one alarm per stored id: two here.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void storageSkipsUnparseableIdsAndRemoveDropsEveryKey() {
        // Ids are stored as a comma-separated string under zbNotification. "x" does not parse and
        // is skipped, leaving 4 and 7.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("zbNotification", "4,x,7").commit();
        assertEquals(new HashSet<>(Arrays.asList(4, 7)), Storage.GetNotificationIds(app));

        NotificationParams params = new NotificationParams();
        params.id = 4;
        params.message = "hello";
        params.play = "Play";
        // After removing id 4, no preference key may end in ".4", and the id string must be left
        // as just "7".
        Storage.AddNotification(app, params);
        Storage.RemoveNotification(app, 4);

        for (String key : PreferenceManager.getDefaultSharedPreferences(app).getAll().keySet()) {
            assertFalse(key, key.endsWith(".4"));
        }
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(app).getString("zbNotification", null));
    }

    @Test
    public void serviceIgnoresARequestWithoutIdOrType() {
        // One intent carries only an id and the other only a type. Neither may show an overlay or
        // set the shown flag.
        Intent noType = new Intent(app, FloatNotificationService.class).putExtra(FloatNotificationService.EXTRA_ID, 3);
        Robolectric.buildService(FloatNotificationService.class, noType).create().startCommand(0, 1);
        Intent noId = new Intent(app, FloatNotificationService.class).putExtra(FloatNotificationService.EXTRA_MESSAGE_TYPE, 1);
        Robolectric.buildService(FloatNotificationService.class, noId).create().startCommand(0, 1);

        assertNull(FloatNotificationManager.sNotificationView);
        assertEquals(0, FloatNotificationManager.sHasNotificationShowed);
    }
}
