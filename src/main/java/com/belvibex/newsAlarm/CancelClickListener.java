/*
 * Click handler that closes the dialog it was built with; the clicked view is ignored, and the
 * stored activity plays no part in the click.
 */
package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AlarmActivity activity;
    private final Dialog dialog;

    CancelClickListener(final AlarmActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}
