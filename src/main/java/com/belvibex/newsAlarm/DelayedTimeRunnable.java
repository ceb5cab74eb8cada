/*
 * Works the same way as the day button tooltip and differs only in colour and text.
 */
package com.belvibex.newsAlarm;

import android.view.View;

/**
 * First launch only: the tooltip at a row's time.
 */
class DelayedTimeRunnable extends DelayedItemRunnable {
    DelayedTimeRunnable(final LayoutReadyListener listener, final View view) {
        super(listener, view, android.R.color.holo_blue_dark, "Tap the time to set it");
    }
}
