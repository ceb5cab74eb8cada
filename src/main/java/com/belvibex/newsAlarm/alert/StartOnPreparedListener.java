/*
 * Starts playback when the asynchronous preparation begun in startPlayback finishes. The stored
 * activity is not read here.
 */
package com.belvibex.newsAlarm.alert;

import android.media.MediaPlayer;

class StartOnPreparedListener implements MediaPlayer.OnPreparedListener{
	final AlarmAlertActivity activity;

	StartOnPreparedListener(AlarmAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
