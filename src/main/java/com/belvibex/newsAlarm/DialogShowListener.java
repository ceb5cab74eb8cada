/*
 * Dialog show callback that turns the title and message text views visible once the dialog is on
 * screen.
 */
package com.belvibex.newsAlarm;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AlarmActivity activity;
    private final TextView titleText;
    private final TextView messageText;

    DialogShowListener(final AlarmActivity activity, final TextView titleText, final TextView messageText) {
        this.activity = activity;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // Both views are revealed here, not when the dialog is built, so they become visible only
        // after the show event fires.
        titleText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
    }
}
