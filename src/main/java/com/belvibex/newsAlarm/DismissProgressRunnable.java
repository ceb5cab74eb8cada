/*
 * Runnable that closes the activity's download popup, catching and printing any exception the
 * dismiss throws.
 */
package com.belvibex.newsAlarm;

class DismissProgressRunnable implements Runnable {
    final AlarmActivity activity;

    DismissProgressRunnable(final AlarmActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            activity.downloadPopup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
