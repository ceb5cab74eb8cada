/*
 * Runnable that closes the activity's undo popup, catching and printing any exception instead of
 * letting it escape.
 */
package com.belvibex.newsAlarm;

class DismissRunnable implements Runnable {
    final AlarmActivity activity;

    DismissRunnable(final AlarmActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            activity.undoPopup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
