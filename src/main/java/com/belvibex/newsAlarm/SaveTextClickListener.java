/*
 * Save-button handler for the name dialog that copies the typed text onto the selected alarm as
 * its name, refreshes the list, saves the alarm, restarts the alarm service and closes the dialog.
 */
package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.belvibex.newsAlarm.database.AlarmDatabase;

class SaveTextClickListener implements View.OnClickListener {
    final AlarmActivity activity;
    private final EditText input;
    private final Dialog dialog;

    SaveTextClickListener(final AlarmActivity activity, final EditText input, final Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // The text is stored as typed, with no trimming or length check, so empty input gives an
        // empty name.
        activity.selectedAlarm.setName(input.getText().toString());
        activity.alarmAdapter.notifyDataSetChanged();
        // The database is initialized before the update, as the other save paths in this package
        // also do.
        AlarmDatabase.initialize(activity.getApplicationContext());
        AlarmDatabase.updateAlarm(activity.selectedAlarm);
        activity.startAlarmService();
        dialog.dismiss();
    }
}
