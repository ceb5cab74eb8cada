/*
 * When confirmed, reads the hour and minute wheels and puts that time, on the current date, on the
 * selected alarm. It then refreshes the list, saves the alarm to the database, restarts the alarm
 * service and closes the dialog.
 */
package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;

import com.belvibex.newsAlarm.database.AlarmDatabase;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

class TimePickerClickListener implements View.OnClickListener
{
    final SetTimeClickListener owner;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private final Dialog dialog;

    TimePickerClickListener(SetTimeClickListener owner, WheelView hourWheel,
                            WheelView minuteWheel, Dialog dialog)
    {
        this.owner = owner;
        this.hourWheel    = hourWheel;
        this.minuteWheel  = minuteWheel;
        this.dialog       = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Each wheel's item index is used directly as the value, so the wheels must list hours
        // 0–23 and minutes 0–59 starting from zero.
        int hour   = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();

        // The date stays today's even if the chosen time has already passed; milliseconds keep
        // their current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        owner.activity.selectedAlarm.setAlarmTime(calendar);
        owner.activity.alarmAdapter.notifyDataSetChanged();

        AlarmDatabase.initialize(owner.activity.getApplicationContext());
        AlarmDatabase.updateAlarm(owner.activity.selectedAlarm);

        owner.activity.startAlarmService();

        dialog.dismiss();
    }
}
