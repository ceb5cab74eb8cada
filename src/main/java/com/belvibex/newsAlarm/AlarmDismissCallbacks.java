/*
 * Keeps the adapter list, the database and the undo state in step with ListAnimator. A swipe moves
 * the alarm from the adapter into pendingAlarms and records it in lastAlarm and pendingIndex for
 * UndoClickListener. An add puts an alarm at a position and restarts the alarm service; positions
 * are rebuilt there, and after a dismiss only in onAnimationsDone.
 */
package com.belvibex.newsAlarm;

import android.view.Gravity;
import android.view.View;

import com.belvibex.newsAlarm.database.AlarmDatabase;
import com.belvibex.newsAlarm.listanim.ListAnimatorCallbacks;

/**
 * The activity's side of ListAnimator: changes the adapter's list and the database as rows are
 * swiped away or added.
 */
class AlarmDismissCallbacks implements ListAnimatorCallbacks {
    final AlarmActivity activity;

    AlarmDismissCallbacks(final AlarmActivity activity) {
        this.activity = activity;
    }

    /**
     * The alarm is only held for undo here; it leaves the database when the undo popup closes.
     * Positions are not rebuilt yet, so the reorder still finds each row under its old id.
     */
    @Override
    public void onItemDismissed(final View view) {
        // Read before the remove, while the view still maps to its row.
        int position = activity.alarmList.getPositionForView(view);
        Alarm alarm = activity.alarmAdapter.getAlarms().remove(position);
        activity.lastAlarm = alarm;
        activity.pendingIndex = position;
        activity.pendingAlarms.add(alarm);
        activity.alarmAdapter.notifyDataSetChanged();
        activity.undoText.setText("Deleted " + alarm.getName());
        // Places the popup 30 dp above the bottom; for example, density 2 gives 60 px.
        activity.undoPopup.showAtLocation(activity.alarmList, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                (int) (activity.density * 30.0f));
        activity.showUndoPopup();
    }

    @Override
    public void setListEnabled(final boolean enabled) {
        // Null until the options menu has been created.
        if (activity.addMenuItem != null) {
            activity.addMenuItem.setEnabled(enabled);
        }
    }

    @Override
    public long getItemId(final int position) {
        return activity.alarmAdapter.getIdAt(position);
    }

    @Override
    public void onItemAdded(final int position, final Object item) {
        Alarm alarm = (Alarm) item;
        // An id below 1 marks an alarm that was never stored. An undone alarm keeps its id, so it
        // is not inserted twice.
        if (alarm.getId() < 1) {
            AlarmDatabase.initialize(activity.getApplicationContext());
            alarm.setId((int) AlarmDatabase.insertAlarm(alarm));
        }
        activity.alarmAdapter.getAlarms().add(position, alarm);
        activity.alarmAdapter.rebuildPositions();
        activity.alarmAdapter.notifyDataSetChanged();
        activity.startAlarmService();
    }

    @Override
    public void onAnimationsDone() {
        activity.alarmAdapter.rebuildPositions();
    }
}
