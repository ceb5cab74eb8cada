/*
 * Minutes-wheel change listener that rewrites the countdown summary from both wheels' current
 * positions, in the same way as HoursChangeListener.
 */
package com.belvibex.newsAlarm;

import android.widget.TextView;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class MinutesChangeListener implements OnWheelChangedListener {
    final PresetAlarmClickListener outer;
    private final WheelView hoursWheel;
    private final WheelView minutesWheel;
    private final TextView summaryText;

    MinutesChangeListener(final PresetAlarmClickListener presetAlarmClickListener,
                          final WheelView hoursWheel, final WheelView minutesWheel,
                          final TextView summaryText) {
        this.outer = presetAlarmClickListener;
        this.hoursWheel = hoursWheel;
        this.minutesWheel = minutesWheel;
        this.summaryText = summaryText;
    }

    /**
     * Both wheels are read, not newValue, so the summary shows the whole interval; for example,
     * hours 0 and minutes 15 give "Alarm will sound in 0 hours 15 minutes".
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 0 hours 0 minutes means a full day ahead
        if (hoursWheel.getCurrentItem() == 0
                && minutesWheel.getCurrentItem() == 0) {
            // This agrees with SetAlarmClickListener, which schedules 0 and 0 as 24 hours.
            summaryText.setText("Alarm will sound in 24 hours 0 minutes");
        } else {
            summaryText.setText("Alarm will sound in "
                    + hoursWheel.getCurrentItem() + " hours "
                    + minutesWheel.getCurrentItem() + " minutes");
        }
    }

}
