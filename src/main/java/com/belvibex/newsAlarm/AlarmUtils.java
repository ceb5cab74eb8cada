package com.belvibex.newsAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvibex.newsAlarm.alert.AlarmAlertBroadcastReceiver;
import com.belvibex.newsAlarm.alert.WakeLockManager;
import com.belvibex.newsAlarm.service.PreAlarmDownloaderService;
import com.belvibex.newsAlarm.service.PreAlarmDownloaderServiceBroadcastReceiver;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers for formatting alarm times, editing repeat days and scheduling the alarm and
 * pre-download broadcasts.
 */
public class AlarmUtils
{
    /**
     * Takes an alarm and formats the time text in HH:MM 24-hour format using the 
     * alarm object itself as the source for the time info. 
     *
     * @param alarm the alarm object
     * @return A string containing HH:MM, LZ padded
     */
    public static String formatAlarmTime(Alarm alarm)
    {
        String formattedTime = new String();
        Calendar alarmCal = alarm.getAlarmTime();

        // format the time as HH:MM
        if(alarmCal.get(Calendar.HOUR_OF_DAY) <= 9)
            formattedTime += "0";

        formattedTime +=  String.valueOf(alarmCal.get(Calendar.HOUR_OF_DAY));
        formattedTime += ":";

        if(alarmCal.get(Calendar.MINUTE) <= 9)
            formattedTime += "0";

        formattedTime += String.valueOf(alarmCal.get(Calendar.MINUTE));
        return formattedTime;
    }
    
    /**
     * The timeText argument is overwritten and never read; only the return value matters.
     */
    public static String getTimeUntilText(Alarm alarm, String timeText)
    {
    	Calendar alarmCal = alarm.getAlarmTime();
    	long diffInMilliseconds = alarmCal.getTimeInMillis() - System.currentTimeMillis();

    	// Integer division splits the difference into whole units; 90,061,000 ms gives 1 day, 1
    	// hour, 1 minute and 1 second. A past alarm gives a negative difference, so the seconds
    	// branch shows a negative count.
    	long daysUntil = (diffInMilliseconds / (1000 * 60 * 60 * 24));
    	long hoursUntil = (diffInMilliseconds / (1000 * 60 * 60)) - (daysUntil * 24);
    	long minutesUntil = (diffInMilliseconds / (1000 * 60)) - (daysUntil * 24 * 60) - (hoursUntil * 60);
    	long secondsUntil = (diffInMilliseconds / 1000) - (daysUntil * 24 * 60 * 60) - (hoursUntil * 60 * 60) - (minutesUntil * 60);

    	// Leading zero units are dropped: with 0 days the text starts at hours, and so on.
    	if(daysUntil > 0)
    		timeText = "Alarm will sound in " + String.format("%d days, %d hours, %d minutes and %d seconds", daysUntil, hoursUntil, minutesUntil, secondsUntil);
    	else if(hoursUntil > 0)
    		timeText = "Alarm will sound in " + String.format("%d hours, %d minutes and %d seconds", hoursUntil, minutesUntil, secondsUntil);
    	else if(minutesUntil > 0)
    		timeText = "Alarm will sound in " + String.format("%d minutes, %d seconds", minutesUntil,secondsUntil);
    	else
    		timeText = "Alarm will sound in " + String.format("%d seconds", secondsUntil);
    	
    	return timeText;
    }

    /**
     * Remove from an alarm's existing set of repeat days a specific day
     *
     * @param repeatDay the day to be deleted
     * @param alarm the alarm object requiring modification
     */
    public static void removeRepeatDay(DayOfWeek repeatDay, Alarm alarm)
    {
        // get a List containing all the current repeat days except the removed one
        List<DayOfWeek> repeatDays = new LinkedList<DayOfWeek>();
        
        // Every entry equal to repeatDay is left out; if it is absent the alarm gets the same days
        // back.
        for(DayOfWeek day : alarm.getDays())
        	if(!day.equals(repeatDay))
        		repeatDays.add(day);
        
     // modify the alarm to set it's repeat days
        DayOfWeek[] newDays = repeatDays.toArray(new DayOfWeek[repeatDays.size()]);
        
        alarm.setDays(newDays);
    }
    
    /**
     * Add to an alarm's existing set of repeat days a new day (idempotent)
     * 
     *
     * @param repeatDay the day to be added
     * @param alarm the alarm object requiring modification
     */
    public static void addRepeatDay(DayOfWeek repeatDay, Alarm alarm)
    {
        // A day already present leaves the repeat days untouched, so adding twice has no effect; a
        // new day goes at the end.
        boolean isOldDay=false;

        // check to see if the new day is already present as a repeat day
        for(DayOfWeek day : alarm.getDays())
            if(day.equals(repeatDay))
            	isOldDay=true;

        // if the new day isn't present, then add it
        if(!isOldDay)
        {
            // get a List containing all the current repeat days combined with the new one
            List<DayOfWeek> repeatDays = new LinkedList<DayOfWeek>();
            
            for(DayOfWeek day : alarm.getDays())
            	repeatDays.add(day);
            
            repeatDays.add(repeatDay);

            // modify the alarm to set it's repeat days
            DayOfWeek[] newDays = repeatDays.toArray(new DayOfWeek[repeatDays.size()]);
            
            alarm.setDays(newDays);
        }
    }

    /**
     * Takes an alarm and formats its snooze time in HH:MM 24-hour format.
     *
     * @param alarm the alarm object
     * @return A string containing HH:MM, LZ padded
     */
    public static String formatSnoozeTime(Alarm alarm)
    {
        String formattedTime = new String();
        Calendar alarmCal = alarm.getPreSnoozeTime();

        // format the time as HH:MM
        if(alarmCal.get(Calendar.HOUR_OF_DAY) <= 9)
            formattedTime += "0";

        formattedTime +=  String.valueOf(alarmCal.get(Calendar.HOUR_OF_DAY));
        formattedTime += ":";

        if(alarmCal.get(Calendar.MINUTE) <= 9)
            formattedTime += "0";

        formattedTime += String.valueOf(alarmCal.get(Calendar.MINUTE));
        return formattedTime;
    }

    /**
     * Enables the alarm, then sets up to two RTC_WAKEUP broadcasts: request code 1 for the
     * pre-download, 0 for the alarm. Extras do not tell PendingIntents apart, so with
     * FLAG_CANCEL_CURRENT each call replaces what any earlier call set.
     */
    public static void scheduleAlarm(Context context, Alarm alarm, boolean preDownload) 
	{
	    alarm.setActive(true);//just to be sure!

		Calendar now = Calendar.getInstance();
		Calendar preDownloadTime = (Calendar)alarm.getAlarmTime().clone();//create a clone of the alarm time so can alter it to get the "pre-alarm" time
		// The clone keeps the alarm's own calendar unchanged; alarm 07:00 with a 15-minute snooze
		// duration gives 06:45.
		preDownloadTime.add(Calendar.MINUTE, -alarm.getDownloadOffset().getMinutes());

	    String preDownloadText = new String();
		// format the time as HH:MM
		if(preDownloadTime.get(Calendar.HOUR_OF_DAY) <= 9)
			preDownloadText += "0";

		preDownloadText +=  String.valueOf(preDownloadTime.get(Calendar.HOUR_OF_DAY));
		preDownloadText += ":";

		if(preDownloadTime.get(Calendar.MINUTE) <= 9)
			preDownloadText += "0";

		preDownloadText += String.valueOf(preDownloadTime.get(Calendar.MINUTE));
		
		// If the pre-download moment has passed but the alarm is still ahead, the download starts
		// now instead of being scheduled.
		if(!alarm.isSnoozed() && preDownload &&//the alarm isn't currently snoozed
				alarm.getAlarmTime().after(now) &&//and the alarm time is somewhere in the future
				preDownloadTime.before(now))//and the pre-download time has already passed, so start right away
		{
		    // The wake lock is taken before startService so the device stays awake until the
		    // service runs.
		    WakeLockManager.acquireWakeLock(context, 1);//go ahead and get the wake lock now, on behalf of this intent
			Intent newMp3DownloaderService = new Intent(context, PreAlarmDownloaderService.class);  
		    newMp3DownloaderService.putExtra("alarm id", alarm.getId());    
		    context.startService(newMp3DownloaderService);			
		}
		else if (!alarm.isSnoozed())//just get an alarm primed.  If the alarm is currently snoozed the preDownload Alarm needs to be skipped
		{
	    	// then set an alarm to start the pre-downloading.
	    	Intent preDownloadAlarm = new Intent(context, PreAlarmDownloaderServiceBroadcastReceiver.class);
	    	// A snoozed alarm gets no pre-download broadcast, only the alarm broadcast below.
	    	preDownloadAlarm.putExtra("alarm id", alarm.getId());
	    	PendingIntent preAlarmIntent = PendingIntent.getBroadcast(context, 1, preDownloadAlarm,
	    			PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager preAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			preAlarmManager.set(AlarmManager.RTC_WAKEUP, preDownloadTime.getTimeInMillis(), preAlarmIntent);
		}
			

		// The alarm broadcast is set in every case, snoozed or not.
		Intent intent = new Intent(context, AlarmAlertBroadcastReceiver.class);
		intent.putExtra("alarm id", alarm.getId());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.getAlarmTime().getTimeInMillis(), pendingIntent);
	}
	
}
