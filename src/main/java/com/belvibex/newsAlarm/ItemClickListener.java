/*
 * Snooze list click handler that stores the chosen snooze on the selected alarm, refreshes the
 * list, saves the alarm, restarts the alarm service and closes the dialog.
 */
package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.belvibex.newsAlarm.database.AlarmDatabase;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AlarmActivity activity;
    private final Dialog dialog;

    ItemClickListener(final AlarmActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        // The row position indexes SnoozeChoice.values() directly, so the rows must follow the
        // enum's declaration order; position 2 selects the third constant.
        activity.selectedAlarm.setSnooze(SnoozeChoice.values()[position]);
        activity.alarmAdapter.notifyDataSetChanged();
        // The database is initialized with the application context before the update, so the save
        // does not depend on earlier setup.
        AlarmDatabase.initialize(activity.getApplicationContext());
        AlarmDatabase.updateAlarm(activity.selectedAlarm);
        activity.startAlarmService();
        dialog.dismiss();
    }
}
