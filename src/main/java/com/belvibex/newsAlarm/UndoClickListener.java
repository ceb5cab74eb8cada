/*
 * Order matters: the alarm leaves pendingAlarms before the popup is dismissed, so the dismissal
 * does not delete it. addItemAt then reinserts it through onItemAdded.
 */
package com.belvibex.newsAlarm;

import android.view.View;

/**
 * Brings the last swiped alarm back at its old place. Closing the popup deletes every other alarm
 * still held for undo.
 */
class UndoClickListener implements View.OnClickListener {
    final AlarmActivity activity;

    UndoClickListener(final AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.pendingAlarms.remove(activity.lastAlarm);
        activity.undoPopup.dismiss();
        activity.listAnimator.addItemAt(activity.lastAlarm, activity.pendingIndex);
    }
}
