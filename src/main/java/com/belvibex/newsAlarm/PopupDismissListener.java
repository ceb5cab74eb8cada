/*
 * Popup dismiss callback that has the activity dismiss its pending alarms once the popup closes.
 */
package com.belvibex.newsAlarm;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AlarmActivity activity;

    PopupDismissListener(final AlarmActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        activity.dismissPendingAlarms();
    }
}
