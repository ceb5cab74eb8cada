/*
 * Runs on the IntentService worker thread for each pre-download broadcast. It loads the alarm by
 * id, waits for FeedItemParser to find the feed's current media URL, and downloads it through
 * Downloader when the URL changed or the file is missing. It then moves the download offset
 * through FORTY_FIVE, THIRTY, TEN and FIVE. After FIVE it resets to FORTY_FIVE, saves and returns;
 * otherwise it copies the results onto the stored alarm and restarts AlarmService.
 * ProgressRunnable broadcasts progressMessage on the main-thread handler, while
 * StopDownloadReceiver sets cancelled, which the worker reads.
 */
package com.belvibex.newsAlarm.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.belvibex.newsAlarm.Alarm;
import com.belvibex.newsAlarm.SnoozeDuration;
import com.belvibex.newsAlarm.alert.WakeLockManager;
import com.belvibex.newsAlarm.database.AlarmDatabase;
import com.belvibex.newsAlarm.feed.FeedItemParser;

import java.io.File;

public class PreAlarmDownloaderService extends IntentService {

	/**
	 * Set in onHandleIntent; Downloader, StopDownloadReceiver and onDestroy read it.
	 */
	Alarm alarm;
	final Handler handler = new Handler();
	Intent progressIntent;
	String progressMessage = "";
	String cancelMessage = "Download cancelled";
	/**
	 * Written by StopDownloadReceiver on the main thread and read in the download loop on the
	 * worker thread.
	 */
	volatile boolean cancelled = false;
	
	private BroadcastReceiver stopReceiver = new StopDownloadReceiver(this);
	
	private Runnable progressRunnable = new ProgressRunnable(this);
	
	public PreAlarmDownloaderService() {
		super("PreAlarmDownloaderService");
	}

	/**
	 * Starts AlarmService so it reschedules, then releases the wake lock that
	 * PreAlarmDownloaderServiceBroadcastReceiver acquires.
	 */
	private void restartAlarmService() {
		
		Intent alarmServiceIntent = new Intent(getApplicationContext(), AlarmService.class);
			
		getApplicationContext().startService(alarmServiceIntent);
		
		WakeLockManager.releaseWakeLock(this);
		
	}
	
	final void broadcastProgress(String message) {
		// A new intent for each message: the worker thread and the main-thread ticker both send.
		Intent intent = new Intent(progressIntent.getAction());
		intent.putExtra("progress", message);
		
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		progressIntent = new Intent("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.DOWNLOAD_PROGRESS");
		IntentFilter stopFilter = new IntentFilter("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.STOP_DOWNLOAD");
		// This registration lasts for the service's lifetime and is undone in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, stopFilter);
	}
	
	@Override
	public void onDestroy() {
		// Without this, the ticker would keep reposting itself every 400 ms after the service
		// ends.
		this.handler.removeCallbacks(progressRunnable);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);

		// A cancelled download leaves a partial file, which is deleted here.
		if (cancelled) {
			progressMessage = cancelMessage;
			File file = new File(getApplicationContext().getFilesDir() + "/" + alarm.getId(), "/temp_podcast.mp3");
			file.delete();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Check to see if there is a new podcast and if so then download it
		
		int alarmId = intent.getExtras().getInt("alarm id");
		AlarmDatabase.initialize(this.getApplicationContext());
		alarm = AlarmDatabase.getAlarm(alarmId);
		
		// No stored alarm matches the id, so AlarmService is restarted to reschedule and nothing
		// is downloaded.
		if(alarm == null) {
			restartAlarmService();
			this.stopSelf();
		} else {
			// The loop spins until the parser finishes, so getMediaUrl is read only after parsing
			// ends.
			FeedItemParser itemParser = new FeedItemParser(alarm.getRssUrl(), 0);
			itemParser.startDownload();
			while (itemParser.isBusy());
	
			File file = new File(this.getApplicationContext().getFilesDir() + "/" + alarm.getId(), "/temp_podcast.mp3");
	
			// This condition reduces to a changed URL or a missing file.
			if(!alarm.getMp3Url().equals(itemParser.getMediaUrl()) || 
					(alarm.getMp3Url().equals(itemParser.getMediaUrl())) && !file.exists()) {
				alarm.setMp3Url(itemParser.getMediaUrl());
				
				new Downloader(this).download(intent, alarm.getMp3Url());
	
				// The alarm uri becomes the id as text, which is the value StopDownloadReceiver
				// compares against.
				alarm.setAlarmUri(Integer.toString(alarm.getId()));
			}
	
			if (alarm.getDownloadOffset() == SnoozeDuration.FORTY_FIVE) {
	
				alarm.setDownloadOffset(SnoozeDuration.THIRTY);
	
			} else if (alarm.getDownloadOffset() == SnoozeDuration.THIRTY) {
	
				alarm.setDownloadOffset(SnoozeDuration.TEN);
	
			} else if (alarm.getDownloadOffset() == SnoozeDuration.TEN) {
	
				alarm.setDownloadOffset(SnoozeDuration.FIVE);
	
			} else if (alarm.getDownloadOffset() == SnoozeDuration.FIVE) {
	
				// After FIVE the cycle restarts at FORTY_FIVE, and this run ends without
				// restarting AlarmService.
				alarm.setDownloadOffset(SnoozeDuration.FORTY_FIVE);
				AlarmDatabase.initialize(this.getApplicationContext());
				AlarmDatabase.updateAlarm(alarm);
				
				WakeLockManager.releaseWakeLock(this);
				
				return;
			}
			
			AlarmDatabase.initialize(this.getApplicationContext());
			
			Alarm storedAlarm = null;
	
			// An IllegalStateException leaves storedAlarm null, which leads to the cancel branch
			// below.
			try {
				storedAlarm = AlarmDatabase.getAlarm(alarm.getId());
			} catch (IllegalStateException ex) {
				
			}
	
			// Only these three fields are copied, so other fields keep their stored values.
			if(storedAlarm != null) {
				storedAlarm.setDownloadOffset(alarm.getDownloadOffset());
				storedAlarm.setMp3Url(alarm.getMp3Url());
				storedAlarm.setAlarmUri(alarm.getAlarmUri());
	
				// An id below 1 is inserted as a new record instead of updated.
				if (storedAlarm.getId() < 1) {
					AlarmDatabase.initialize(this.getApplicationContext());
					AlarmDatabase.insertAlarm(storedAlarm);
				} else {
					AlarmDatabase.initialize(this.getApplicationContext());
					try {
						AlarmDatabase.updateAlarm(storedAlarm);
					} catch (IllegalStateException ex) {
						file.delete();
					}
				}
					restartAlarmService();
			} else {
				// The alarm could not be reloaded, so the download is treated as cancelled
				progressMessage = cancelMessage;
				broadcastProgress(progressMessage);
				file.delete();
				restartAlarmService();
				this.stopSelf();
			}
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// Called for each start; removing the callbacks first keeps a single ticker chain, which
		// begins one second later.
		super.onStart(intent, startId);
		this.handler.removeCallbacks(progressRunnable);
		this.handler.postDelayed(progressRunnable, 1000);
	}
}
