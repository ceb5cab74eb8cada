/*
 * Watches call state for AlarmAlertActivity and drives its shared mediaPlayer and interrupted
 * fields. The player stopped on ringing is prepared again on idle, and ResumeOnPreparedListener
 * starts it.
 */
package com.belvibex.newsAlarm.alert;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Stops the alarm sound when a call rings and restarts it when the line goes idle.
 */
class CallStateListener extends PhoneStateListener{
	
	CallStateListener(AlarmAlertActivity alarmAlertActivity) {
		activity = alarmAlertActivity;
	}

	final AlarmAlertActivity activity;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
        	try {
				// A stopped player must be prepared again before it can start. The flag is set
				// only if stop did not throw.
				activity.mediaPlayer.stop();
        		activity.interrupted = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
            break;
        case TelephonyManager.CALL_STATE_IDLE:
            // Registering the listener reports the current state, usually idle, right away. The
            // flag keeps that first report from preparing a player that was never stopped.
            if (activity.interrupted) {
				try {
					if (!activity.mediaPlayer.isPlaying()){
						activity.mediaPlayer.prepareAsync();
						activity.mediaPlayer.setOnPreparedListener( new ResumeOnPreparedListener(this) );
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
            }
            break;
        default:
            break;
        }
		super.onCallStateChanged(state, incomingNumber);
	}
}
