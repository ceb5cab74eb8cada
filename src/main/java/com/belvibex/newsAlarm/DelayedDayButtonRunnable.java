/*
 * Supplies only the colour and text; DelayedItemRunnable's run shows the tooltip.
 */
package com.belvibex.newsAlarm;

import android.view.View;

/**
 * First launch only: the tooltip at a row's day buttons.
 */
class DelayedDayButtonRunnable extends DelayedItemRunnable {
    DelayedDayButtonRunnable(final LayoutReadyListener listener, final View view) {
        super(listener, view, android.R.color.holo_green_dark, "Tap the days to repeat the alarm on them");
    }
}
