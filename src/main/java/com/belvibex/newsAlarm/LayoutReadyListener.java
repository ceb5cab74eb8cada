package com.belvibex.newsAlarm;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AlarmActivity activity;

    LayoutReadyListener(final AlarmActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Only needed once, after the first layout pass
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // API 16 renamed the removal method; the old name is used below that level.
            activity.alarmList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            activity.alarmList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // Needs a first row after layout; an empty list (the example alarms failed to save) shows
        // no tips.
        View parent = activity.alarmList.getChildAt(0);
        if (parent == null) {
            return;
        }
        // The delays stagger the runnables on the first row: the row at 500 ms, the time text at
        // 700 ms, the Sunday button at 1100 ms.
        new Handler().postDelayed(new DelayedItemRunnable(this, parent), 500L);
        View alarmText = parent.findViewById(R.id.textView_alarm_time);
        new Handler().postDelayed(new DelayedTimeRunnable(this, alarmText), 700L);
        View day = parent.findViewById(R.id.sunday_button);
        new Handler().postDelayed(new DelayedDayButtonRunnable(this, day), 1100L);
    }
}
