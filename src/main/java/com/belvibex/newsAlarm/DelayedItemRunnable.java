package com.belvibex.newsAlarm;

import android.view.View;

/**
 * First launch only: shows one tooltip at its view once the list has been laid out.
 */
class DelayedItemRunnable implements Runnable {
    final LayoutReadyListener listener;
    private final View view;

    DelayedItemRunnable(final LayoutReadyListener listener, final View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        listener.activity.showTooltip(view, android.R.color.holo_red_dark, "Swipe an alarm sideways to delete it");
    }
}
