/*
 * Finds the earliest active alarm and schedules it, or, when no alarm is active, cancels the
 * pending alert and pre-download broadcasts and empties the files directory. Each start reloads
 * every alarm from AlarmDatabase, sorts the active ones in a TreeSet ordered by AlarmComparator,
 * and takes the first. The running flag makes a start that arrives during this work stop the
 * service instead. Both branches of onStartCommand call stopSelf and return START_NOT_STICKY, so
 * the service does no lasting work between starts.
 */
package com.belvibex.newsAlarm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belvibex.newsAlarm.Alarm;
import com.belvibex.newsAlarm.AlarmUtils;
import com.belvibex.newsAlarm.alert.AlarmAlertBroadcastReceiver;
import com.belvibex.newsAlarm.database.AlarmDatabase;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AlarmService extends Service{
	
	boolean running = false;
	
	/**
	 * Returns the active alarm with the smallest alarm time, or null when none is active; the
	 * database is initialized before it is read.
	 */
	private Alarm getNextAlarm() {
		List<Alarm> alarms;
		Set<Alarm> alarmSet = new TreeSet<Alarm>(new AlarmComparator(this));
		AlarmDatabase.initialize(getApplicationContext());
		alarms = AlarmDatabase.getAllAlarms();
		for(Alarm a : alarms)
			if(a.isActive())
				alarmSet.add(a);
		
		if(alarmSet.iterator().hasNext())
			return alarmSet.iterator().next();
		else return null;
	}

	/**
	 * Deletes every plain file under path and recurses into subdirectories, which are always
	 * removed themselves. Path is removed only when includeFiles is true, so the files directory
	 * itself survives the call made in onStartCommand.
	 */
	public static void deleteRecursively(File path, boolean includeFiles) {
		if (path.exists()) {
		    File[] files = path.listFiles();
		    // listFiles returns null for a plain file or on an I/O error, and the loop is then
		    // skipped.
		    if (files != null) {
		        for (int i = 0; i < files.length; i++) {
		            if (files[i].isDirectory())
		            	deleteRecursively(files[i], true);
		            else
		                files[i].delete();
		        }
		    }
		    if(includeFiles)
		    	path.delete();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		AlarmDatabase.closeDatabase();
		running = false;
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Alarm nextAlarm;

		if (running)
			this.stopSelf();
		else {
			running = true;
			nextAlarm =  getNextAlarm();
			
			// Defaults to false when the extra is absent; it is passed on to scheduleAlarm.
			boolean checkDownload = intent.getBooleanExtra("preDownload check", false);
			
			if(nextAlarm != null) {				
				AlarmUtils.getTimeUntilText(nextAlarm, this.getClass().getSimpleName());
				AlarmUtils.scheduleAlarm(this.getApplicationContext(), nextAlarm, checkDownload);
			} else {
				// AlarmManager.cancel matches on the intent's target and request code, not its
				// extras, so this removes any pending alert broadcast with request code 0 whatever
				// alarm id it carried.
				Intent alarmAlertIntent = new Intent(getApplicationContext(), AlarmAlertBroadcastReceiver.class);
				alarmAlertIntent.putExtra("alarm id", new Alarm().getId());
				PendingIntent pendingAlertIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmAlertIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alertManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				alertManager.cancel(pendingAlertIntent);				
				
				// The same matching applies here with request code 1 for the pre-download
				// broadcast.
				Intent downloaderIntent = new Intent(getApplicationContext(), PreAlarmDownloaderServiceBroadcastReceiver.class);
				downloaderIntent.putExtra("alarm id", new Alarm().getId());
				PendingIntent pendingDownloaderIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, downloaderIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager downloaderManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				downloaderManager.cancel(pendingDownloaderIntent);			
				
				// No active alarm left: remove all downloaded files
				deleteRecursively(new File(getApplicationContext().getFilesDir(), ""), false);
			}
			
			running = false;			
			// This start's work is done; the next startService creates the service again.
			this.stopSelf(startId);
		}
		
		return START_NOT_STICKY;
	}
}
