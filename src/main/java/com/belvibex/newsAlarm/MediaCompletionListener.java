/*
 * Playback completion callback that stops and releases the finished player, then clears the
 * activity's reference to it.
 */
package com.belvibex.newsAlarm;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final AlarmActivity activity;

    MediaCompletionListener(final AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field keeps the activity from holding a released player; if stop or
            // release throws, the field is left unchanged.
            activity.mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
