/*
 * Set-button handler that turns the chosen hours and minutes into an absolute alarm time counted
 * from now. It marks that weekday as a repeat day and activates the alarm with a 45-minute
 * download offset. It then saves the alarm, restarts the service and shows how long until the
 * alarm sounds. The wheels and the activity come from the PresetAlarmClickListener that created
 * it.
 */
package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.belvibex.newsAlarm.database.AlarmDatabase;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

class SetAlarmClickListener implements View.OnClickListener {
    final PresetAlarmClickListener outer;
    private final WheelView hoursWheel;
    private final WheelView minutesWheel;
    private final Dialog dialog;

    SetAlarmClickListener(final PresetAlarmClickListener presetAlarmClickListener,
                          final WheelView hoursWheel, final WheelView minutesWheel,
                          final Dialog dialog) {
        this.outer = presetAlarmClickListener;
        this.hoursWheel = hoursWheel;
        this.minutesWheel = minutesWheel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        int hours = hoursWheel.getCurrentItem();
        int mins = minutesWheel.getCurrentItem();
        // 0 hours 0 minutes means a full day ahead
        if (hours == 0 && mins == 0) {
            hours = 24;
        }
        // Calendar.add carries into the next day; for example, 22:30:45 on a Tuesday plus 8 hours
        // 0 minutes gives 06:30:00 on Wednesday, with seconds cleared but milliseconds kept.
        Calendar setTime = Calendar.getInstance();
        setTime.add(Calendar.HOUR_OF_DAY, hours);
        setTime.add(Calendar.MINUTE, mins);
        setTime.set(Calendar.SECOND, 0);
        DayOfWeek day = null;
        // The weekday is taken from the computed alarm time, not from today, so an alarm that
        // crosses midnight repeats on the day it actually fires.
        switch (setTime.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                day = DayOfWeek.SUNDAY;
                break;
            case Calendar.MONDAY:
                day = DayOfWeek.MONDAY;
                break;
            case Calendar.TUESDAY:
                day = DayOfWeek.TUESDAY;
                break;
            case Calendar.WEDNESDAY:
                day = DayOfWeek.WEDNESDAY;
                break;
            case Calendar.THURSDAY:
                day = DayOfWeek.THURSDAY;
                break;
            case Calendar.FRIDAY:
                day = DayOfWeek.FRIDAY;
                break;
            case Calendar.SATURDAY:
                day = DayOfWeek.SATURDAY;
                break;
            default:
                break;
        }

        AlarmUtils.addRepeatDay(day, outer.activity.selectedAlarm);
        outer.activity.selectedAlarm.setAlarmTime(setTime);
        // Every alarm scheduled through this path gets the same FORTY_FIVE download offset,
        // whatever was set before.
        outer.activity.selectedAlarm.setDownloadOffset(SnoozeDuration.FORTY_FIVE);
        outer.activity.selectedAlarm.setActive(true);
        outer.activity.alarmAdapter.notifyDataSetChanged();
        // The alarm is saved and the service restarted before the dialog closes, so the new
        // schedule is in place when the toast appears.
        AlarmDatabase.initialize(outer.activity.getApplicationContext());
        AlarmDatabase.updateAlarm(outer.activity.selectedAlarm);
        outer.activity.startAlarmService();
        dialog.dismiss();
        // The toast text is computed from the alarm after it has been updated, and the class's
        // simple name is passed along with the alarm.
        Toast.makeText(outer.activity, AlarmUtils.getTimeUntilText(outer.activity.selectedAlarm, getClass().getSimpleName()), Toast.LENGTH_LONG).show();
    }

}
