/*
 * Starts the player again once it has been prepared after a call ends. The stored call listener is
 * not read.
 */
package com.belvibex.newsAlarm.alert;

import android.media.MediaPlayer;

class ResumeOnPreparedListener implements MediaPlayer.OnPreparedListener {
	final CallStateListener listener;

	ResumeOnPreparedListener(CallStateListener callStateListener) {
		listener = callStateListener;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
