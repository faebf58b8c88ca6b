/*
 * A click listener tied to one MBMediaView: each click shows the player's sound indicator and
 * progress view, then takes one of three branches depending on the full-screen flags and the
 * player's state.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.widget.ViewClickListener;

final class MBMediaView$11 extends ViewClickListener {
    /**
     * Set once by the constructor; every field the click handler reads comes from this view.
     */
    final MBMediaView mediaView;

    MBMediaView$11(MBMediaView mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Enters full screen when allowed and the video is playing; otherwise,
     * outside full screen, reports the click.
     */
    @Override
    protected final void onViewClick(View view) {
        try {
            if (!this.mediaView.isFullScreen) {
                MBMediaView.access$34000(this.mediaView);
            }
            this.mediaView.playerView.showSoundIndicator(true);
            this.mediaView.playerView.showProgressView(true);
            // Also requires that no full-screen view is still attached to a parent, so a repeat
            // click while one is shown falls through to the later branches.
            if (this.mediaView.fullScreenEnabled && !this.mediaView.isFullScreen && (this.mediaView.fullScreenView == null || this.mediaView.fullScreenView.getParent() == null)) {
                // Returning here skips both other branches, so the click is not reported.
                if (this.mediaView.playerView.halfLoadingViewisVisible() || !this.mediaView.playerView.isPlaying()) {
                    LogUtil.log("MBMediaView", "is loading or no playing return;");
                    return;
                }
                MBMediaView.access$34100(this.mediaView);
            } else if (this.mediaView.isFullScreen) {
                LogUtil.log("MBMediaView", "fullScreenShowUI");
                MBMediaView.access$34200(this.mediaView);
            } else {
                // Prefers the stored activity context and falls back to the clicked view's
                // context.
                if (this.mediaView.activityContext != null) {
                    MBMediaView.access$31600(this.mediaView, this.mediaView.activityContext);
                } else {
                    MBMediaView.access$31600(this.mediaView, view.getContext());
                }
                // Media events may be absent; then the interaction report is skipped.
                if (this.mediaView.mediaEvents != null) {
                    this.mediaView.mediaEvents.adUserInteraction(InteractionType.CLICK);
                }
            }
        } catch (Throwable e) {
            // Any throwable is logged and swallowed, so it never propagates out of the click
            // callback.
            LogUtil.log("MBMediaView", e.getMessage(), e);
        }
    }
}
