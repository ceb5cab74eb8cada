/*
 * Handles the alarm broadcast: it starts AlarmService, takes the wake lock, and opens
 * AlarmAlertActivity for the alarm id carried in the intent.
 */
package com.belvibex.newsAlarm.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvibex.newsAlarm.service.AlarmService;

public class AlarmAlertBroadcastReceiver extends BroadcastReceiver  {

    @Override
    public void onReceive( Context context, Intent intent ) {
    	
		Intent alarmService = new Intent(context, AlarmService.class);
		context.startService(alarmService);

		//we release the wakelock in the activity
        WakeLockManager.acquireWakeLock(context, 0);
        Bundle extras = intent.getExtras();
        // The "alarm id" key must match the key the activity reads. FLAG_ACTIVITY_NEW_TASK is
        // required to start an activity from a receiver context.
        int alarmId = extras.getInt("alarm id");
        Intent startIntent = new Intent(context, AlarmAlertActivity.class);
        startIntent.putExtra("alarm id", alarmId);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }
}
