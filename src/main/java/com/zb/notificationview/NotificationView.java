/*
 * Builds a floating notification and shows it immediately. The constructor inflates the layout and
 * attaches it to the window manager as a 200 dp strip at the top of the screen. It then applies
 * the theme chosen in preferences, sets the message and play text, and routes both buttons to the
 * caller's listener. The caller owns rootView and must remove it from the window manager.
 */
package com.zb.notificationview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class NotificationView {

    /**
     * The view attached in Create; it stays on screen until removed from the window manager.
     */
    public View rootView;

    /**
     * Indexed by type - 1, so with the default theme only types 1 to 3 have an icon; other types
     * show none.
     */
    private int [] imgIconIds = {
            R.drawable.ic_notification_word,
            R.drawable.ic_notification_word,
            R.drawable.ic_notification_daily_reward
    };

    public NotificationView(Context context, int type, String message, String play, View.OnClickListener listener) {
        rootView = Create(context);
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        int currentTheme = prefs.getInt(FloatNotificationManager.CURRENT_THEME_FOR_NOTIFICATION_VIEW, 0);
        // The dynamic theme ignores type and uses fixed artwork.
        if(currentTheme == 1) {
            rootView.setBackgroundResource(R.drawable.notification_dynamic_theme_bg);
            ImageView logoImg = rootView.findViewById(R.id.imageView);
            logoImg.setImageResource(R.drawable.notification_dynamic_theme_logo);
            ImageView rewardImg = rootView.findViewById(R.id.img_message);
            rewardImg.setBackgroundResource(R.drawable.notification_dynamic_theme_image1);
        }
        else
        {
            ImageView popIcon = rootView.findViewById(R.id.img_message);
            // Guards the type - 1 index, so type 0 or 4 leaves the icon unset.
            if (type >= 1 && type <= imgIconIds.length)
                popIcon.setBackgroundResource(imgIconIds[type - 1]);
        }

        Button btnPlay = rootView.findViewById(R.id.btn_play);
        btnPlay.setText(play);
        btnPlay.setOnClickListener(listener);
        rootView.findViewById(R.id.btn_close).setOnClickListener(listener);

        ((TextView) rootView.findViewById(R.id.tv_message)).setText(message);
    }

    /**
     * Attaches a new window on every call, so calling it twice shows two overlays.
     */
    public View Create(final Context context){
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_dialog, null);
        // Uses the system display density, not the context's. For example, density 2.75 gives 550
        // px.
        int notificationHeight = (int) (200 * Resources.getSystem().getDisplayMetrics().density);
        final WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, notificationHeight, WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchored at the top-left, so x and y of 0 place it at the top edge, full width.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        mWindowManager.addView(view, layoutParams);
        DragUtil.drag(view);
        return view;
    }
}
