/*
 * Swipe-to-dismiss callbacks for the alarm list that animate a row away and use the list's enabled
 * flag to gate further swipes.
 */
package com.belvibex.newsAlarm;

import android.view.View;
import android.widget.ListView;

import com.belvibex.newsAlarm.listanim.DismissCallbacks;

class ListItemListener implements DismissCallbacks {
    final AlarmActivity activity;

    ListItemListener(final AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final ListView listView, final View itemView) {
        // Disabling the list first makes canDismiss return false until something re-enables it, so
        // a second swipe can't start during the animation.
        activity.alarmList.setEnabled(false);
        activity.listAnimator.animateDismiss(activity.alarmList, itemView);
    }

    @Override
    public boolean canDismiss(final int position) {
        // Asking whether a row can be dismissed also closes the undo popup, as a side effect.
        activity.undoPopup.dismiss();
        return activity.alarmList.isEnabled();
    }
}
