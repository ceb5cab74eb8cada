/*
 * Handles local stop broadcasts. When the id extra equals the current alarm's uri, which
 * onHandleIntent sets to the alarm id, or stopAny is true, it marks the service cancelled,
 * broadcasts the cancel message and stops the service; otherwise it does nothing.
 */
package com.belvibex.newsAlarm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StopDownloadReceiver extends BroadcastReceiver {

	final PreAlarmDownloaderService service;
	
	StopDownloadReceiver(PreAlarmDownloaderService preAlarmDownloaderService) {
		service = preAlarmDownloaderService;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra("id");
		boolean stopAny = intent.getBooleanExtra("stopAny", false);

		if(!service.alarm.getAlarmUri().equals(id) && !stopAny) {
			if(Integer.toString(service.alarm.getId()).equals(id)) {
				return;
			}
		} else {
			service.cancelled = true;
			service.broadcastProgress(service.cancelMessage);
			service.stopSelf();
		}
	}
}
