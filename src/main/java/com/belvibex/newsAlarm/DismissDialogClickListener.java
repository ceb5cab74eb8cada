/*
 * Click handler whose only effect is to dismiss the dialog given to its constructor; the view
 * argument and the stored activity are not read.
 */
package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final AlarmActivity activity;
    private final Dialog dialog;

    DismissDialogClickListener(final AlarmActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
