/*
 * Dialog dismiss callback that tells the podcast adapter to cancel its load, so closing the dialog
 * in any way also stops the fetch that fills the list.
 */
package com.belvibex.newsAlarm;

import android.content.DialogInterface;

import com.belvibex.newsAlarm.listanim.PodcastAdapter;

class AlarmDialogDismissListener implements DialogInterface.OnDismissListener {
    final AlarmActivity activity;
    private final PodcastAdapter model;

    AlarmDialogDismissListener(final AlarmActivity activity, final PodcastAdapter model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        model.cancelLoad();
    }
}
