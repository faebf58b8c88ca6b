package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.iab.omid.library.mmadbridge.adsession.media.MediaEvents;
import com.mbridge.msdk.foundation.tools.LogUtil;

/**
 * Stand-in for the ad SDK's media view (the SDK is not served): it holds the state that its click
 * handler, MBMediaView$11, reads, and each step that the handler calls only logs itself, except
 * entering full screen, which also sets isFullScreen.
 */
public class MBMediaView extends FrameLayout {
    public boolean isFullScreen;
    public boolean fullScreenEnabled;
    public View fullScreenView;
    public Context activityContext;
    public MediaPlayerView playerView;
    public MediaEvents mediaEvents;

    public MBMediaView(Context context) {
        super(context);
        playerView = new MediaPlayerView(context);
        addView(playerView);
        setOnClickListener(new MBMediaView$11(this));
    }

    /** Runs on every click made outside full screen. */
    static void access$34000(MBMediaView mediaView) {
        LogUtil.log("MBMediaView", "clicked outside full screen");
    }

    /** Enters full screen. */
    static void access$34100(MBMediaView mediaView) {
        LogUtil.log("MBMediaView", "enter full screen");
        mediaView.isFullScreen = true;
    }

    /** Shows the full-screen controls. */
    static void access$34200(MBMediaView mediaView) {
        LogUtil.log("MBMediaView", "show full-screen UI");
    }

    /** Opens the ad's click target with the given context. */
    static void access$31600(MBMediaView mediaView, Context context) {
        LogUtil.log("MBMediaView", "open ad click with " + context);
    }
}
