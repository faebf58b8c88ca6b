package com.zb.notificationview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Lets the user move an overlay window with a finger. The view must already be added to the
 * WindowManager, so that its layout params are the window's. Touches that a child such as a button
 * handles never reach this listener, so taps on the buttons still work.
 */
public class DragUtil {

    public static void drag(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downRawX;
            private float downRawY;
            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downX = params.x;
                        downY = params.y;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = downX + (int) (event.getRawX() - downRawX);
                        params.y = downY + (int) (event.getRawY() - downRawY);
                        WindowManager windowManager = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
                        windowManager.updateViewLayout(v, params);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
