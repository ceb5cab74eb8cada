/*
 * Media player callback that starts playback as soon as the player reports that it is prepared.
 */
package com.belvibex.newsAlarm;

import android.media.MediaPlayer;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final AlarmActivity activity;

    MediaPreparedListener(final AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        mediaPlayer.start();

    }
}
