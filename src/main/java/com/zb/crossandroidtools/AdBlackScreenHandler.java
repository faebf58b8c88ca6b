/*
 * Watches every activity in the app and checks whether an ad screen has stayed black. When an
 * activity whose class matches one of the listed ad activities is created, a check is posted to
 * run 3 seconds later on the main thread. The check draws the window into a bitmap, counts
 * near-black pixels below a top strip, stores the result in static fields and passes it to the
 * callback. If the window has no size yet, the activity is finished and reported as black. Nothing
 * is watched until init has been called, and a pending check is cancelled when its activity is
 * destroyed.
 */
package com.zb.crossandroidtools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class AdBlackScreenHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Updated only when the window had a size. The zero-size branch reports black to the callback
     * but leaves this field and latestAdsActivity unchanged.
     */
    public static boolean isLatestAdsActivityBlack = false;
    public static String latestAdsActivity = "";
    private static AdBlackScreenHandler instance = null;
    private static Callback callback = null;
    /**
     * Keyed by activity so that onActivityDestroyed can cancel the pending check. An entry stays
     * in the map after its check has run, until that activity is destroyed.
     */
    private final Map<Activity, Runnable> delayRunnableMap = new HashMap<>();
    /**
     * Bound to the main looper, so the delayed check runs on the UI thread, where drawing the
     * decor view is allowed.
     */
    private final Handler mainHandler;

    /**
     * Delay in milliseconds between creation of the ad activity and the pixel check.
     */
    private static final long DELAY_DETECT_BLACK_SCREEN = 3000;

    /**
     * Compared with equals against the exact runtime class name, so subclasses or renamed
     * activities are not checked.
     */
    private static final String[] ADS_ACTIVITY_NAME = {
            //AdMob广告被迫全屏
            "com.google.android.gms.ads.AdActivity",       //AdMob
            //ChartBoost广告弹板
            "com.chartboost.sdk.CBImpressionActivity",     //Chartboost
            "com.facebook.ads.AudienceNetworkActivity"     //faceBook
    };

    public interface Callback {
        /**
         * Runs on the main thread. The bitmap is null, and isBlackScreen is true, when the window
         * had no size.
         */
        void onDetectDone(@NonNull Activity activity, boolean isBlackScreen, @Nullable Bitmap bitmap);
    }

    /**
     * Registers on the application context, so callbacks arrive for every activity in the process.
     * Nothing in this class unregisters the instance.
     */
    private AdBlackScreenHandler(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Only the first call creates the instance; later calls are ignored, even with another
     * context. Ad activities created before this call are not checked.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            AdBlackScreenHandler.instance = new AdBlackScreenHandler(context);
        }
    }

    /**
     * Static and independent of init, so it can be set before or after init. Passing null stops
     * the reports.
     */
    public static synchronized void setCallback(Callback callback) {
        AdBlackScreenHandler.callback = callback;
    }

    /**
     * A fully transparent pixel is never counted as black. Otherwise each channel must be below 8
     * of 255, so 0xFF070707 counts and 0xFF080000 does not.
     */
    private static boolean isBlackColor(int color) {
        int alpha = Color.alpha(color);
        if (alpha == 0) {
            return false;
        }
        return Color.red(color) < 8
                && Color.green(color) < 8
                && Color.blue(color) < 8;
    }

    private void detectBlackScreenAndFinish(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        if (width > 0 && height > 0) {
            // ARGB_8888 keeps the alpha channel, which isBlackColor reads.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));

            //统计指定区域的像素色值
            int topCutHeight = dipToPix(activity, 30);
            int pixelCount = width * (height - topCutHeight);
            int blackPixelCount = 0;

            int[] pixels = new int[pixelCount];
            // The stride equals the width, so rows are packed one after another from row
            // topCutHeight down to the bottom.
            bitmap.getPixels(pixels, 0, width, 0, topCutHeight, width, height - topCutHeight);
            for (int pixel : pixels) {
                if (isBlackColor(pixel)) {
                    blackPixelCount++;
                }
            }
            // Percentage of the counted pixels (the rows below the strip), truncated. For example,
            // 960000 black of 1000000 pixels gives 96, which passes the >95 test, while 95 does not.
            int rate = (int) (((float) blackPixelCount / pixelCount) * 100);
            isLatestAdsActivityBlack = rate > 95;
            // Records which ad class produced the stored result.
            latestAdsActivity = activity.getComponentName().getClassName();
            if (callback != null) {
                callback.onDetectDone(activity, isLatestAdsActivityBlack, bitmap);
            }

        } else {
            // A zero-size window cannot be sampled, so the activity is closed and reported as
            // black with no bitmap.
            activity.finish();
            if (callback != null) {
                callback.onDetectDone(activity, true, null);
            }
        }
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        String actAdsName = activity.getComponentName().getClassName();

        boolean needDetect = false;
        // Stops at the first match, so needDetect stays true only when a listed name equals the
        // class name.
        for (String adsName : ADS_ACTIVITY_NAME) {
            needDetect = adsName.equals(actAdsName);
            if (needDetect) {
                break;
            }
        }

        if (!needDetect) {
            return;
        }

        Runnable delayRunnable = new Runnable() {
            @Override
            public void run() {
                // Captures the activity, which stays referenced until it runs or is removed on
                // destroy.
                detectBlackScreenAndFinish(activity);
            }
        };
        delayRunnableMap.put(activity, delayRunnable);
        mainHandler.postDelayed(delayRunnable, DELAY_DETECT_BLACK_SCREEN);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cancels a check that has not run yet, so it never draws a destroyed activity, and drops
        // the map's reference to that activity.
        Runnable delayRunnable = delayRunnableMap.remove(activity);
        if (delayRunnable != null) {
            mainHandler.removeCallbacks(delayRunnable);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Converts dip to pixels for this context's screen density.
     */
    private static int dipToPix(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return toPixelSize(dip, density * dip);
    }

    /**
     * Rounds half away from zero but never turns a nonzero dip into 0. For example, 0.1 dip at
     * density 1 gives 0.6, which truncates to 0, so 1 is returned.
     */
    private static int toPixelSize(float dip, float value) {
        int result = (int) (value >= 0 ? (value + 0.5f) : (value - 0.5f));
        if (result != 0) return result;
        if (dip == 0) return 0;
        if (dip > 0) return 1;
        return -1;
    }
}
