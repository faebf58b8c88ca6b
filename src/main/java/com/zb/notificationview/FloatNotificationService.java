/*
 * Displays a floating notification each time it is started with a valid type and id. It removes
 * any floating view already showing, deletes the id from Storage, records state in
 * FloatNotificationManager's static fields, builds a NotificationView, sends an analytics event
 * and may set the launcher badge. One listener handles both buttons: close removes the view, and
 * play opens the app's launch activity and then removes the view. Both buttons first clear the
 * app's system notifications.
 */
package com.zb.notificationview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class FloatNotificationService extends Service {

    public static final String EXTRA_MESSAGE_TYPE = "type";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_PLAY = "play";

    /**
     * Set in onCreate, which runs before any onStartCommand, so DestroyNotificationView can use
     * it.
     */
    private WindowManager mWindowManager;

    public FloatNotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("FloatNotification", "FloatNotificationService onStartCommand");
        if(intent != null){
            // Only one floating view is kept at a time, so an earlier one is removed before
            // anything else.
            DestroyNotificationView();
            int type = intent.getIntExtra(EXTRA_MESSAGE_TYPE,-1);
            String message = intent.getStringExtra(EXTRA_MESSAGE);
            String play = intent.getStringExtra(EXTRA_PLAY);
            int id = intent.getIntExtra(EXTRA_ID, -1);
            // Starts without a type or id show nothing. The earlier view has already been removed
            // by this point.
            if(id == -1 || type == -1) return super.onStartCommand(intent, flags, startId);
            // Removed from storage before it is shown, so a later rescheduling pass does not set
            // it again.
            Storage.RemoveNotification(this, id);
            FloatNotificationManager.sHasNotificationShowed = 1;
            FloatNotificationManager.sNotificationType = type;
            try {
                // The NotificationView constructor adds the view to the window, so it is visible
                // once this returns.
                FloatNotificationManager.sNotificationView = new NotificationView(this, type, message, play, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FloatNotificationManager.cancelAllSystemNotification(v.getContext());

                        if(v.getId() == R.id.btn_close) {
                            FloatNotificationManager.sNotificationUserAction = 2;
                            DestroyNotificationView();
                        }
                        else if (v.getId() == R.id.btn_play){
                            FloatNotificationManager.sNotificationUserAction = 1;
                            Context context = v.getContext();
                            Intent launchIntentMain = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            // NEW_TASK is needed to start an activity from a service context.
                            launchIntentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntentMain);
                            DestroyNotificationView();
                        }

                    }
                });
                // Looked up by reflection. A failure here is logged, and the badge is still set.
                try {
                    Class.forName("com.gameanalytics.sdk.GameAnalytics").getMethod("addDesignEventWithEventId", new Class[] {String.class, double.class}).invoke(null, String.format("Notification:Float:%d:Pop", id%3+1), 1.0);
                }
                catch (Exception ex){
                    Log.w("FloatNotification", "analytics event not sent", ex);
                }
                // Controlled by the string "true" under AllowShowBadger in the BadgerTest
                // preferences.
                if (allowShowBadger(this)) {
                    Class.forName("me.leolin.shortcutbadger.ShortcutBadger").getMethod("applyCount", new Class[]{Context.class, int.class}).invoke(null, this, 1);
                }
            }
            catch (Exception ex){}
        }
        // A null intent, as on a sticky restart, is covered by the check at the top.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {

        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes down any floating view when the service stops.
        DestroyNotificationView();
    }

    /**
     * The field is cleared after removal, so neither this path nor the manager's path removes the
     * same view twice.
     */
    private void DestroyNotificationView(){
        if (FloatNotificationManager.sNotificationView != null) {
            mWindowManager.removeView(FloatNotificationManager.sNotificationView.rootView);
            FloatNotificationManager.sNotificationView = null;
        }
    }

    private boolean allowShowBadger(Context context){
        SharedPreferences sp=context.getSharedPreferences("BadgerTest",Context.MODE_PRIVATE);
        String value=sp.getString("AllowShowBadger","");
        // A missing value or any value other than "true" means no badge.
        if(value.equals("true")) return true;
        else return false;
    }
}
