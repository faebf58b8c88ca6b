/*
 * Schedules floating notifications and holds the state that the display service shares. sendAtTime
 * sets a wake-up alarm whose broadcast goes to FloatNotificationReceiver, and it stores the
 * parameters through Storage so they can be scheduled again later. The static fields are written
 * by FloatNotificationService when a view is shown or clicked, and they are reset by
 * cancelAllSystemNotification. Entry points either take the current Unity activity as context or
 * accept an explicit one.
 */
package com.zb.notificationview;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class FloatNotificationManager {

    public static final String TAG = "FloatNotification";
    /**
     * Preference key read by NotificationView. A value of 1 selects the dynamic theme; any other
     * value selects the default.
     */
    public static final String CURRENT_THEME_FOR_NOTIFICATION_VIEW = "CURRENT_THEME_FOR_NOTIFICATION_VIEW";

    /**
     * The floating view currently attached to the window, or null. The service and this class
     * remove it and clear this field.
     */
    public static NotificationView sNotificationView;
    public static int sNotificationType;
    /**
     * Set to 1 by the service when it shows a view, and reset to 0 here.
     */
    public static int sHasNotificationShowed;
    /**
     * 1 after the play button, 2 after the close button, and 0 after a reset.
     */
    public static int sNotificationUserAction;

    public static void setCurrentTheme( Context context,  int value)
    {
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        // Written asynchronously. The theme applies to the next NotificationView that is built.
        prefs.edit().putInt(CURRENT_THEME_FOR_NOTIFICATION_VIEW,value).apply();
    }

    /**
     * Uses the current Unity activity for the window and notification services. It removes any
     * floating view, resets the three state fields, and then clears system notifications.
     */
    public static void cancelAllSystemNotification() {
        Context context = UnityPlayer.currentActivity;
        if (sNotificationView!= null) {
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.removeView(sNotificationView.rootView);
            sNotificationView = null;
        }
        sNotificationUserAction = 0;
        sHasNotificationShowed = 0;
        sNotificationType = 0;
        cancelAllSystemNotification(context);
    }

    public static void cancelAllSystemNotification(Context context){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification posted by this app, not only the floating ones.
        notificationManager.cancelAll();
    }

    /**
     * The delay is in milliseconds from now; for example, 60000 sets the alarm one minute ahead.
     * Does nothing when Unity has no current activity.
     */
    public static void send(final int id, final int type, final String message, final String play, long dealy) {
        final Activity context = UnityPlayer.currentActivity;
        if (context == null) return;
        sendAtTime(context,  id, type, message, play, System.currentTimeMillis() + dealy);
    }

    public static void test(){
        Log.d(TAG,"test:");
    }

    /**
     * Every exception is logged and swallowed. The analytics calls have their own catch, so the
     * alarm is set and stored even when the GameAnalytics class cannot be loaded.
     */
    public static void sendAtTime(Context context, final int id, final int type, final String message, final String play, final  long time) {

        try {
        Log.d(TAG, "FloatNotificationManager send");
            AlarmManager mAm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent notifyIntent = new Intent(context, FloatNotificationReceiver.class);
            notifyIntent.putExtra(FloatNotificationService.EXTRA_MESSAGE_TYPE, type);
            notifyIntent.putExtra(FloatNotificationService.EXTRA_MESSAGE, message);
            notifyIntent.putExtra(FloatNotificationService.EXTRA_ID, id);
            notifyIntent.putExtra(FloatNotificationService.EXTRA_PLAY, play);
            // Extras are not used when matching a PendingIntent. Only the request code, id, keeps
            // alarms apart, so a later call with the same id replaces the earlier alarm.
            notifyIntent.putExtra("FloatNotification.RequestCode",""+ System.currentTimeMillis());
            notifyIntent.putExtra("Notification.Id", id);

            //Check if an alarm for this id is already pending
            PendingIntent pi = PendingIntent.getBroadcast(context, id, notifyIntent,
                    PendingIntent.FLAG_NO_CREATE);
            try {
                if (pi != null) {
                    // The event number is id % 3 + 1. For example, id 7 gives
                    // "Notification:Float:2:Reset".
                    Class.forName("com.gameanalytics.sdk.GameAnalytics").getMethod("addDesignEventWithEventId", new Class[]{String.class, double.class}).invoke(null, String.format("Notification:Float:%d:Reset", id % 3 + 1), 1.0);
                }

                Class.forName("com.gameanalytics.sdk.GameAnalytics").getMethod("addDesignEventWithEventId", new Class[]{String.class, double.class}).invoke(null, String.format("Notification:Float:%d:Set", id % 3 + 1), 1.0);
            }
            catch (Exception ex){
                Log.w(TAG, "analytics event not sent", ex);
            }
            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent and replaces its extras, so
            // the set call below replaces a prior alarm for this id.
            pi = PendingIntent.getBroadcast(context, id, notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Wall-clock time that wakes the device. A time already in the past makes the alarm
            // fire immediately.
            mAm.set(AlarmManager.RTC_WAKEUP, time, pi);

            NotificationParams params = new NotificationParams();
            params.id = id;
            params.type = type;
            params.message = message;
            params.time = time;
            params.play = play;
            // Stored after the alarm is set, so if storing fails, the alarm still stands but is
            // not kept for rescheduling.
            Storage.AddNotification(context, params);

            // Logs the number of seconds until the alarm fires.
            Log.d(TAG, "FloatNotificationManager send end time" + (params.time-System.currentTimeMillis())/1000);
        }

        catch (Exception ex){
            Log.e(TAG, "FloatNotificationManager send failed", ex);
        }
    }

    /**
     * A null context falls back to the Unity activity. The stored time is absolute, so a time that
     * has already passed fires at once.
     */
    public static void SetNotification(Context context, NotificationParams params) {
        if (context == null) {
            context = UnityPlayer.currentActivity;
        }
        if (context == null || params == null) return;
        sendAtTime(context, params.id, params.type, params.message, params.play, params.time);
    }
}
