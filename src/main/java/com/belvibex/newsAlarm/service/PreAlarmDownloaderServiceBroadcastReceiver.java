/*
 * Fires at a pre-download time: takes a wake lock, then starts PreAlarmDownloaderService with the
 * same alarm id. The lock is released when the service restarts AlarmService.
 */
package com.belvibex.newsAlarm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvibex.newsAlarm.alert.WakeLockManager;

public class PreAlarmDownloaderServiceBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		WakeLockManager.acquireWakeLock(context, 1);
		
		int id = intent.getExtras().getInt("alarm id");
		
		Intent downloaderIntent = new Intent(context, PreAlarmDownloaderService.class);				
		downloaderIntent.putExtra("alarm id", id);
		context.startService(downloaderIntent);
	}
}
