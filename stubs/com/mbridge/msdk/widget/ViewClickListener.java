package com.mbridge.msdk.widget;

import android.view.View;

/**
 * Stand-in for the ad SDK's click listener (the SDK is not served): hands each click to
 * onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    protected abstract void onViewClick(View view);
}
