/*
 * Reschedules every notification kept in Storage whenever this receiver gets a broadcast, by
 * passing each stored entry to FloatNotificationManager.SetNotification.
 */
package com.zb.notificationview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;

public class RebootManager extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Iterates the cached id set itself. Scheduling an entry adds its id back to that set, and
        // because the id is already present, the set does not change during iteration.
        Iterator<Integer> it = Storage.GetNotificationIds(context).iterator();
        Log.d("FloatNotification","RebootManager onReceive");
        while (it.hasNext()) {
            int id = it.next();
            NotificationParams params = Storage.GetNotification(context, id);
            // Skips ids that are listed but have no stored time.
            if (params == null || context == null) continue;
            FloatNotificationManager.SetNotification(context, params);
        }
    }
}
