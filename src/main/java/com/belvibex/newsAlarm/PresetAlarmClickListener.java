/*
 * Click handler for the preset option that puts the time wheels at 8 hours and 0 minutes, reveals
 * the picker area, and wires the wheels and the set button. The two change listeners keep the
 * summary text in step with the wheels, and the set button's SetAlarmClickListener reads the same
 * wheels when it schedules the alarm. The activity reaches the nested listeners through this
 * object's activity field.
 */
package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

class PresetAlarmClickListener implements View.OnClickListener {
    final AlarmActivity activity;
    private final WheelView hoursWheel;
    private final WheelView minutesWheel;
    private final TextView summaryText;
    private final TextView firstHint;
    private final TextView secondHint;
    private final TextView resultLabel;
    private final LinearLayout firstLayout;
    private final LinearLayout secondLayout;
    private final TextView setButton;
    private final Dialog dialog;

    PresetAlarmClickListener(final AlarmActivity activity, final WheelView hoursWheel, final WheelView minutesWheel,
                             final TextView summaryText, final TextView firstHint, final TextView secondHint,
                             final TextView resultLabel, final LinearLayout firstLayout, final LinearLayout secondLayout,
                             final TextView setButton, final Dialog dialog) {
        this.activity = activity;
        this.hoursWheel = hoursWheel;
        this.minutesWheel = minutesWheel;
        this.summaryText = summaryText;
        this.firstHint = firstHint;
        this.secondHint = secondHint;
        this.resultLabel = resultLabel;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.setButton = setButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // The wheels are positioned before any change listener is attached, so these moves do not
        // update the summary; that is why the text for 8 hours 0 minutes is written directly
        // below.
        hoursWheel.setCurrentItem(8);
        minutesWheel.setCurrentItem(0);
        summaryText.setText("Alarm will sound in 8 hours 0 minutes");
        // Both hints are hidden and the result label and both layouts are shown, switching the
        // dialog from its hint view to the picker view.
        firstHint.setVisibility(View.GONE);
        secondHint.setVisibility(View.GONE);
        resultLabel.setVisibility(View.VISIBLE);
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        // The change listeners are attached only after the defaults are set, so from here on every
        // wheel move rewrites the summary.
        hoursWheel.addChangingListener(new HoursChangeListener(this, hoursWheel,
                minutesWheel, summaryText));
        minutesWheel.addChangingListener(new MinutesChangeListener(this, hoursWheel,
                minutesWheel, summaryText));
        // The set button gets its scheduling handler only here, so it has no click action from
        // this code until the preset is tapped.
        setButton
                .setOnClickListener(new SetAlarmClickListener(this, hoursWheel,
                        minutesWheel, dialog));
    }
}
