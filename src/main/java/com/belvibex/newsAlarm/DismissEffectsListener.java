/*
 * Dialog dismiss callback that restarts the activity's Ken Burns background animation when the
 * user's effects setting allows it.
 */
package com.belvibex.newsAlarm;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

class DismissEffectsListener implements DialogInterface.OnDismissListener {
    final AlarmActivity activity;

    DismissEffectsListener(final AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // The "effects" preference defaults to true, so when it has never been saved the animation
        // still resumes.
        if (PreferenceManager
                .getDefaultSharedPreferences(
                        activity.getApplicationContext()).getBoolean(
                        "effects", true)) {
            activity.resumeKenBurns();
        }
    }
}
