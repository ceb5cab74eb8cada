/*
 * Keeps a view, a colour resource id and a text until run, then passes them to the activity
 * reached through the listener's activity field. The subclasses change nothing but the colour and
 * text they give to the four-argument constructor.
 */
package com.belvibex.newsAlarm;

import android.view.View;

/**
 * First launch only: shows one tooltip at its view once the list has been laid out. This one tells
 * how to delete a row; the time and day runnables show their own text.
 */
class DelayedItemRunnable implements Runnable {
    final LayoutReadyListener listener;
    private final View view;
    private final int colour;
    private final String text;

    DelayedItemRunnable(final LayoutReadyListener listener, final View view) {
        this(listener, view, android.R.color.holo_red_dark, "Swipe an alarm sideways to delete it");
    }

    DelayedItemRunnable(final LayoutReadyListener listener, final View view, final int colour, final String text) {
        this.listener = listener;
        this.view = view;
        this.colour = colour;
        this.text = text;
    }

    @Override
    public void run() {
        listener.activity.showTooltip(view, colour, text);
    }
}
