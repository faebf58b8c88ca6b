/*
 * Keeps scheduled notifications in the default SharedPreferences. A comma-separated id list is
 * stored under "zbNotification", and each field is stored under "zbNotification.<field>.<id>". The
 * id list is cached in a static set that each read merges the stored list into. An id leaves the
 * cache only through RemoveNotification. GetNotificationIds returns the cache itself, and
 * AddNotification and RemoveNotification change it directly before writing it back.
 */
package com.zb.notificationview;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Storage {
    /**
     * Created on first use and handed directly to callers, so any change a caller makes is a
     * change to the cache.
     */
    private static Set<Integer> ids;

    public static NotificationParams GetNotification(Context context, int id) {

        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        NotificationParams params = new NotificationParams();
        // The time key marks a stored entry. Without it, null is returned even if other keys
        // exist.
        if(!prefs.contains("zbNotification.time." + id))
            return null;
        params.type = prefs.getInt("zbNotification.type." + id, 0);
        params.message = prefs.getString("zbNotification.message." + id, null);
        params.id = id;
        params.time = prefs.getLong("zbNotification.time." + id, 0);
        params.play = prefs.getString("zbNotification.play." + id, null);
        return params;
    }

    public static void RemoveNotification(Context context, int id) {
        Set<Integer> ids = GetNotificationIds(context);
        if (ids.size() == 0)
            return;
        // Arrays.asList(id) boxes the int, so only that one Integer is removed.
        ids.removeAll(Arrays.asList(id));
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(context).edit();
        // When the set becomes empty this writes an empty string, which a later parse skips.
        editor.putString("zbNotification", TextUtils.join(",", ids));
        editor.remove("zbNotification.type." + id);
        editor.remove("zbNotification.message." + id);
        editor.remove("zbNotification.time." + id);
        editor.remove("zbNotification.play." + id);
        editor.apply();
    }

    public static void AddNotification(Context context, NotificationParams params) {
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Changes the static set that ids refers to, so the next line writes the list with the new
        // id. Adding an id that is already present changes nothing.
        GetNotificationIds(context).add(params.id);
        editor.putString("zbNotification", TextUtils.join(",", ids));
        editor.putInt("zbNotification.type." + params.id, params.type);
        editor.putString("zbNotification.message." + params.id, params.message);
        editor.putLong("zbNotification.time." + params.id, params.time);
        editor.putString("zbNotification.play." + params.id, params.play);
        editor.apply();
    }

    public static Set<Integer> GetNotificationIds(Context context)
    {
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        String idsString = prefs.getString("zbNotification", null);
        // The cache is merged with the stored list, not replaced, so ids already in memory stay
        // there.
        if (ids == null){
            ids = new HashSet<Integer>();
        }
        if (idsString == null) {
            return ids;
        } else {
            for(String split_id : idsString.split(",")) {
                try {
                    ids.add(Integer.parseInt(split_id));
                }
                catch(NumberFormatException e){}
            }
            return ids;
        }
    }
}
