/*
 * Forwards a fired notification alarm to FloatNotificationService, copying its type, message, id
 * and play text into a service start intent.
 */
package com.zb.notificationview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FloatNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
       try{
           Log.d("FloatNotification", "FloatNotificationReceiver onReceive");
           // A missing type or id is sent on as 0, so the service's -1 check never rejects an
           // intent that came from here.
           int type = intent.getIntExtra(FloatNotificationService.EXTRA_MESSAGE_TYPE, 0);
           String message = intent.getStringExtra(FloatNotificationService.EXTRA_MESSAGE);
           int id = intent.getIntExtra(FloatNotificationService.EXTRA_ID,0);
           String play = intent.getStringExtra(FloatNotificationService.EXTRA_PLAY);
           Intent service = new Intent(context, FloatNotificationService.class);
           service.putExtra(FloatNotificationService.EXTRA_MESSAGE_TYPE, type);
           service.putExtra(FloatNotificationService.EXTRA_MESSAGE, message);
           service.putExtra(FloatNotificationService.EXTRA_ID, id);
           service.putExtra(FloatNotificationService.EXTRA_PLAY, play);
           // Where the platform forbids starting a service from the background, this throws; the
           // catch logs it and the notification is not shown.
           context.startService(service);
       }

       catch (Exception ex){
           Log.e("FloatNotification", "FloatNotificationReceiver could not start the service", ex);
       }
    }
}
