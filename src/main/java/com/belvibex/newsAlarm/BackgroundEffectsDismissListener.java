/*
 * Reads the preference at each dismissal rather than once, so a change to the effects setting made
 * while the dialog was open decides whether the animation resumes.
 */
package com.belvibex.newsAlarm;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * After the dialog closes, resumes the Ken Burns effect only if the "effects" preference is on;
 * unset counts as on.
 */
class BackgroundEffectsDismissListener implements DialogInterface.OnDismissListener {
    final AlarmActivity activity;

    BackgroundEffectsDismissListener(final AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        if (PreferenceManager
                .getDefaultSharedPreferences(
                        activity.getApplicationContext()).getBoolean(
                        "effects", true)) {
            activity.resumeKenBurns();
        }
    }
}
