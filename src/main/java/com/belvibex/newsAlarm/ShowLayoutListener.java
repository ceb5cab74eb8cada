/*
 * Dialog show callback that makes a layout and its label visible when the dialog appears.
 */
package com.belvibex.newsAlarm;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ShowLayoutListener implements DialogInterface.OnShowListener {
    final AlarmActivity activity;
    private final LinearLayout layout;
    private final TextView labelText;

    ShowLayoutListener(final AlarmActivity activity, final LinearLayout layout, final TextView labelText) {
        this.activity = activity;
        this.layout = layout;
        this.labelText = labelText;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // The layout and the label are shown together in this show event, so they stay hidden
        // while the dialog is being built.
        layout.setVisibility(View.VISIBLE);
        labelText.setVisibility(View.VISIBLE);
    }
}
