/*
 * Full-screen alert that shows over the lock screen when an alarm fires, loads that alarm by id
 * from AlarmDatabase, and plays its downloaded podcast file on the alarm stream, or a bundled
 * placeholder sound when no file is there. The fields mediaPlayer, interrupted and podcastFile are
 * shared with CallStateListener and DeleteOnCompletionListener, which stop, restart or clean up
 * playback. The alert flag is set in onResume and gates the buttons and the back key. Snooze and
 * stop both save the alarm, start AlarmService and reopen AlarmActivity.
 */
package com.belvibex.newsAlarm.alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.belvibex.newsAlarm.Alarm;
import com.belvibex.newsAlarm.AlarmActivity;
import com.belvibex.newsAlarm.AlarmUtils;
import com.belvibex.newsAlarm.R;
import com.belvibex.newsAlarm.SnoozeDuration;
import com.belvibex.newsAlarm.database.AlarmDatabase;
import com.belvibex.newsAlarm.service.AlarmService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

/**
 * One OnClickListener serves both buttons, which are told apart by their view tags.
 */
public class AlarmAlertActivity extends Activity implements View.OnClickListener
{
    
    /**
     * Replaced on each startPlayback call. CallStateListener stops it when a call rings and
     * prepares it again when the line goes idle.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set by CallStateListener only after it has stopped playback for a ringing call, so that an
     * idle state restarts only a player it stopped itself.
     */
    boolean interrupted;
    private CallStateListener callStateListener;

    private Alarm alarm;
    
    /**
     * True from onResume until a button is pressed or playback fails to start. While it is true
     * the back key does nothing and the buttons act.
     */
    private boolean alert;
    
    private KenBurnsView mKenBurnsTop, mKenBurnsBottom;
	/**
	 * Points to files dir/<alarm uri>/temp_podcast.mp3. It is deleted when playback completes,
	 * when back is pressed, or when the player cannot open it.
	 */
	File podcastFile;
    private SharedPreferences prefs;

    @Override
    protected void onCreate( Bundle b )
    {
    	// Sets the hardware volume keys to adjust the alarm stream, the same stream the player
    	// uses, while this screen is up.
    	setVolumeControlStream(AudioManager.STREAM_ALARM);
        super.onCreate( b );
        // show over the lock screen and turn the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView( R.layout.alarm_alert );
        
        Bundle extras = this.getIntent().getExtras();
        // The receiver sets this extra under the same "alarm id" key. Extras must be present, or
        // getInt is called on null.
        int alarmId = extras.getInt("alarm id");
    	// Must run before getAlarm, because getDatabase reads the static instance. onDestroy calls
    	// closeDatabase, which clears the instance, so each new alert initializes again.
    	AlarmDatabase.initialize(getApplicationContext());
        // getAlarm returns null when no row has this id. The code below assumes a row exists.
        alarm = AlarmDatabase.getAlarm(alarmId);
        setTitle( alarm.getName() );
        
        findViewById(R.id.Button1).setOnClickListener(this);
        findViewById(R.id.Button2).setOnClickListener(this);
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener(this);
        // Registered here and unregistered with LISTEN_NONE in onDestroy.
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mKenBurnsTop = (KenBurnsView) findViewById(R.id.ken_burns);
        
		// Each top transition takes 14 s and each bottom one 11 s, so the two views change at
		// different moments.
		mKenBurnsTop.setTransitionGenerator(new RandomTransitionGenerator(14000, new AccelerateDecelerateInterpolator()));
        
        mKenBurnsBottom = (KenBurnsView) findViewById(R.id.ken_burns2);
        
		mKenBurnsBottom.setTransitionGenerator(new RandomTransitionGenerator(11000, new AccelerateDecelerateInterpolator()));
		
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
    	// The "effects" preference defaults to true. When it is off, both animated views are
    	// paused and hidden and the static image is shown. onResume checks the same preference, so
    	// the views stay paused.
    	if (!prefs.getBoolean("effects", true)){
    		mKenBurnsTop.pause();
    		mKenBurnsBottom.pause();
            mKenBurnsTop.setVisibility(View.GONE);
            mKenBurnsBottom.setVisibility(View.GONE);
            findViewById(R.id.ken_burns_static).setVisibility(View.VISIBLE);

    	}
		
        
        // Runs last, because startPlayback needs the loaded alarm for its volume and folder name.
        startPlayback();
    }

    /**
     * Builds a new player, picks the podcast file or the asset, and prepares asynchronously. On
     * failure the file is deleted and the method runs once more, which takes the asset branch
     * because the file is now gone. If the asset also fails, delete returns false and the retries
     * stop.
     */
    private void startPlayback() {
    	
    	mediaPlayer = new MediaPlayer();
    	
        try {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
			// Clamps to the stream's range. For example, a stored volume of 9 with a maximum of 7
			// gives 7.
			int alarmVolume = Math.min(alarm.getVolume(), alarmMaxVolume);
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, AudioManager.FLAG_SHOW_UI);
			// Player gain stays at full, so loudness comes only from the stream volume set above.
			mediaPlayer.setVolume(1, 1);
			AssetFileDescriptor afd = null;
			// An empty uri falls back to the id as text, so alarm 5 uses folder "5". The change is
			// saved only when a button later calls updateAlarm.
			if (alarm.getAlarmUri().equals("")){
				alarm.setAlarmUri(Integer.toString(alarm.getId()));
			}
			podcastFile = new File(getApplicationContext().getFilesDir()+"/"+alarm.getAlarmUri() +"/"+"temp_podcast.mp3");
			// No file means no podcast was downloaded. The placeholder asset plays and the
			// on-screen message explains this.
			if (!podcastFile.exists()){
				afd = getAssets().openFd("smart_alarm.mp3");
				// Assets are read through a descriptor with an offset and length, because they sit
				// inside the package file.
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
	        	TextView textView = (TextView)findViewById(R.id.textView1);
	        	textView.setVisibility(View.VISIBLE);
	        	textView.setText("Error downloading file. Playing placeholder sound");
			} else {
				FileInputStream fis = new FileInputStream(podcastFile);
				try {
					mediaPlayer.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
			}
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(new DeleteOnCompletionListener( this ));
            // StartOnPreparedListener starts playback once preparation finishes. Looping is off,
            // so DeleteOnCompletionListener deletes the file after one play.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener( new StartOnPreparedListener(this) );
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            // Cleared on failure, but onResume sets it true again after onCreate.
            alert = false;
            // A podcast the player cannot open is removed, so the placeholder plays instead.
            if (podcastFile != null && podcastFile.delete()) {
                startPlayback();
            }
        }
    }

    
	/**
	 * Sends the stop action with the id extra to receivers in this process only, through
	 * LocalBroadcastManager. It then deletes the temp file from the same folder path that
	 * startPlayback reads.
	 */
	private void cancelDownload(String alarmId) {
		
		Intent intent = new Intent("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.STOP_DOWNLOAD");
		intent.putExtra("id", alarmId);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		
		File mp3File = new File(getApplicationContext().getFilesDir()+"/"+alarmId, "/temp_podcast.mp3");
		mp3File.delete();
	}
	
	@Override
	public void onBackPressed()
	{
		// The back key is ignored while alert is true. Otherwise the activity finishes and the
		// podcast file is removed.
		if ( !alert ) {
			super.onBackPressed();
			podcastFile.delete();
		}
	}



	@Override
	public void onClick(View v) {
		// Both cases clear alert first, so a second tap is ignored.
		if (alert){
		    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
	        Intent alarmService = new Intent(getApplicationContext(), AlarmService.class);
	        // Releases the wake lock that AlarmAlertBroadcastReceiver acquired before opening this
	        // screen.
	        WakeLockManager.releaseWakeLock(AlarmAlertActivity.this);
			// The tag must be a numeric string: "0" is snooze and "1" is stop. Any other number
			// does nothing.
			switch (Integer.valueOf((String)v.getTag())){
				case 0: //Snooze Button Pressed
			        alert = false;
		        	try {
		        		// Wrapped in try because the player may already be in an error or released
		        		// state, and the alarm must still be saved.
		        		mediaPlayer.stop();
		        		mediaPlayer.release();
		        	} catch (IllegalStateException e) {
		        		e.printStackTrace();
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
		        	// Days and time are saved only on the first snooze, so repeated snoozes keep
		        	// the original schedule for stop to restore.
		        	if (!alarm.isSnoozed()) {
		        		alarm.setPreSnoozeDays(alarm.getDays());
		        		alarm.setSnoozed(true);
		        		alarm.setPreSnoozeTime(alarm.getAlarmTime());
		        	}
		        	// Counts from now, not from the alarm time. A press at 7:03 with a 10-minute
		        	// snooze sets 7:13.
		        	Calendar c = Calendar.getInstance();
		        	c.add(Calendar.MINUTE, alarm.getSnooze().getMinutes());
		        	alarm.setAlarmTime(c);
		        	AlarmDatabase.initialize(getApplicationContext());
		        	AlarmDatabase.updateAlarm(alarm);
		            
		        	// The service starts after the new time has been written.
		        	startService(alarmService);
		        	Toast.makeText(AlarmAlertActivity.this, AlarmUtils.getTimeUntilText(alarm, getClass().getSimpleName()), Toast.LENGTH_LONG).show();
		        	Intent mainIntent=new Intent(this, AlarmActivity.class);
		        	mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	finish();
		            startActivity(mainIntent);
					
					break;
				case 1: //Stop Button Pressed
			        alert=false;
			    	try {
		        		mediaPlayer.stop();
		        		mediaPlayer.release();
		        	} catch (IllegalStateException e) {
		        		e.printStackTrace();
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	}
					// Stopping resets the download offset to FORTY_FIVE.
					alarm.setDownloadOffset(SnoozeDuration.FORTY_FIVE);
		        	// Puts back the days and time saved at the first snooze and clears the snoozed
		        	// flag.
		        	if (alarm.isSnoozed()) {
		        		alarm.setDays(alarm.getPreSnoozeDays());
		        		alarm.setSnoozed(false);
		        		alarm.setAlarmTime(alarm.getPreSnoozeTime());
		        	}

		        	AlarmDatabase.initialize(getApplicationContext());
		        	AlarmDatabase.updateAlarm(alarm);

		            startService(alarmService);
		            Intent intent=new Intent(this, AlarmActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            
		            // Uses the alarm uri, the same folder name that podcastFile was built from.
		            cancelDownload(alarm.getAlarmUri());

		            finish();
		            startActivity(intent);
					break;
			}
		}
	}
	
	@Override
    protected void onDestroy() {
    	// Stop and release are in separate try blocks, so release still runs when stop throws, for
    	// example after a button has already released the player.
    	try{
    		mediaPlayer.stop();
    	} catch (Exception e) {
    	}
    	try {
    		mediaPlayer.release();
    	} catch (Exception e) {
    	}
    	((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    	// Clears the shared database statics. The next user must call initialize again.
    	AlarmDatabase.closeDatabase();
    	WakeLockManager.releaseWakeLock(AlarmAlertActivity.this);
        super.onDestroy();
    }
	
	@Override
	protected void onPause(){
		super.onPause();
		// Animations are paused off screen. onResume resumes them only if effects are enabled.
		mKenBurnsTop.pause();
		mKenBurnsBottom.pause();
		
	}
	@Override 
	protected void onResume(){
		super.onResume();
		// Set on every resume, which arms the buttons and blocks the back key.
		alert = true;
		if (prefs.getBoolean("effects", true)){
			mKenBurnsTop.resume();
			mKenBurnsBottom.resume();
		}
	}
	@Override
	protected void onStop(){
		super.onStop();
		
	}
}
