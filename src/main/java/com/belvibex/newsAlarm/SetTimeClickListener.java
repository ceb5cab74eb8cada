/*
 * Switches the time dialog to clock-time entry. It sets the hour and minute wheels from the
 * selected alarm and swaps the hints for the wheel and button layouts. It then rebinds the set
 * button, so OK hands the wheels and the dialog to a new TimePickerClickListener.
 */
package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

/**
 * The "select time" choice: the wheels start at the alarm's hour and minute, the two choices give
 * way to the wheels and buttons, and OK sets the clock time.
 */
class SetTimeClickListener implements View.OnClickListener {
    final AlarmActivity activity;
    private final WheelView hoursWheel;
    private final WheelView minutesWheel;
    private final TextView firstHint;
    private final TextView secondHint;
    private final LinearLayout firstLayout;
    private final LinearLayout secondLayout;
    private final TextView setButton;
    private final Dialog dialog;

    SetTimeClickListener(final AlarmActivity activity, final WheelView hoursWheel, final WheelView minutesWheel,
                         final TextView summaryText, final TextView firstHint, final TextView secondHint,
                         final TextView resultLabel, final LinearLayout firstLayout, final LinearLayout secondLayout,
                         final TextView setButton, final Dialog dialog) {
        this.activity = activity;
        this.hoursWheel = hoursWheel;
        this.minutesWheel = minutesWheel;
        this.firstHint = firstHint;
        this.secondHint = secondHint;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.setButton = setButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // getAlarmTime gives the next ring, whose hour and minute are the stored ones. So an alarm
        // at 06:05 puts the wheels at items 6 and 5.
        Calendar time = activity.selectedAlarm.getAlarmTime();
        hoursWheel.setCurrentItem(time.get(Calendar.HOUR_OF_DAY));
        minutesWheel.setCurrentItem(time.get(Calendar.MINUTE));
        firstHint.setVisibility(View.GONE);
        secondHint.setVisibility(View.GONE);
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        // setOnClickListener replaces the button's previous listener, so after this click OK takes
        // the clock-time path.
        setButton.setOnClickListener(new TimePickerClickListener(this, hoursWheel, minutesWheel, dialog));
    }
}
