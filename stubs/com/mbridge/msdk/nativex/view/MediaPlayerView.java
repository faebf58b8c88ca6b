package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mbridge.msdk.foundation.tools.LogUtil;

/**
 * Stand-in for the ad SDK's video player view (the SDK is not served): it plays nothing; its state
 * is what the media view's click handler reads.
 */
public class MediaPlayerView extends FrameLayout {
    public boolean playing;
    public boolean halfLoadingVisible;

    public MediaPlayerView(Context context) {
        super(context);
    }

    public void showSoundIndicator(boolean show) {
        LogUtil.log("MediaPlayerView", "showSoundIndicator " + show);
    }

    public void showProgressView(boolean show) {
        LogUtil.log("MediaPlayerView", "showProgressView " + show);
    }

    public boolean halfLoadingViewisVisible() {
        return halfLoadingVisible;
    }

    public boolean isPlaying() {
        return playing;
    }
}
