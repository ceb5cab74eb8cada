/*
 * Click handler that dismisses the dialog passed at construction, whichever view triggers it; the
 * stored activity is not read when the click happens.
 */
package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final AlarmActivity activity;
    private final Dialog dialog;

    CancelDialogClickListener(final AlarmActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
