/*
 * Deletes the activity's podcast file once playback reaches its end. For the placeholder sound no
 * such file exists, so delete just returns false.
 */
package com.belvibex.newsAlarm.alert;

import android.media.MediaPlayer;

class DeleteOnCompletionListener implements MediaPlayer.OnCompletionListener{
	final AlarmAlertActivity activity;

	DeleteOnCompletionListener(AlarmAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.podcastFile.delete();
	}
}
