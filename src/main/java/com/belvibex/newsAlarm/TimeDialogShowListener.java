/*
 * Restores the dialog's first state each time it appears: the status text is shown and both choice
 * layouts are hidden. Without it, a dialog reopened after SetTimeClickListener made the layouts
 * visible would still show the wheels.
 */
package com.belvibex.newsAlarm;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Runs each time the dialog appears, so it always opens showing only the status text, whatever was
 * visible when it last closed.
 */
class TimeDialogShowListener implements DialogInterface.OnShowListener {
    final AlarmActivity activity;
    private final TextView statusText;
    private final LinearLayout firstLayout;
    private final LinearLayout secondLayout;

    TimeDialogShowListener(final AlarmActivity activity, final TextView statusText,
                           final LinearLayout firstLayout, final LinearLayout secondLayout) {
        this.activity = activity;
        this.statusText = statusText;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        statusText.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden layouts take no space.
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.GONE);
    }
}
