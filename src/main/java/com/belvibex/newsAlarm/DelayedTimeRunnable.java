package com.belvibex.newsAlarm;

import android.view.View;

/**
 * First launch only: shows one tooltip at its view once the list has been laid out.
 */
class DelayedTimeRunnable implements Runnable {
    final LayoutReadyListener listener;
    private final View view;

    DelayedTimeRunnable(final LayoutReadyListener listener, final View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        listener.activity.showTooltip(view, android.R.color.holo_blue_dark, "Tap the time to set it");
    }
}
