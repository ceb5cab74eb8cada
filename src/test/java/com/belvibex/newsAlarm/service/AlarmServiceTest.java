/*
 * Runs AlarmService under Robolectric against alarms stored through TestAlarms, then reads back
 * what it scheduled in the shadow AlarmManager and which service it started. The expected values
 * cover three behaviours. The service arms an alert broadcast for the earliest active alarm and a
 * pre-download broadcast its download offset earlier. It starts the downloader at once when that
 * moment is past. It cancels both broadcasts and clears the files folder when nothing is active.
 * TestAlarms is closed after every test.
 */
package com.belvibex.newsAlarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.belvibex.newsAlarm.Alarm;
import com.belvibex.newsAlarm.AlarmUtils;
import com.belvibex.newsAlarm.DayOfWeek;
import com.belvibex.newsAlarm.SnoozeDuration;
import com.belvibex.newsAlarm.TestAlarms;
import com.belvibex.newsAlarm.alert.AlarmAlertBroadcastReceiver;
import com.belvibex.newsAlarm.database.AlarmDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    @After
    public void close() {
        TestAlarms.close();
    }

    static Alarm activeAlarmAt(Calendar time) {
        Alarm alarm = new Alarm(true);
        // HH:mm drops seconds, so the stored time is the minute of the given Calendar.
        alarm.setAlarmTime(String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)));
        alarm.setDays(DayOfWeek.values());
        return TestAlarms.store(alarm);
    }

    private static void runService() {
        // The "preDownload check" extra is set on every run; startCommand(0, 1) delivers it with
        // no flags and start id 1.
        Intent intent = new Intent(TestAlarms.context(), AlarmService.class).putExtra("preDownload check", true);
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) TestAlarms.context().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the given receiver class, or
     * null when none does.
     */
    private static ShadowAlarmManager.ScheduledAlarm scheduled(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void schedulesTheEarliestActiveAlarmAndItsPreDownload() {
        // Alarms 300, 120 and 60 minutes ahead; the 60-minute one is switched off below, so 120 is
        // the earliest active one.
        activeAlarmAt(TestAlarms.minutesFromNow(300));
        Alarm earliest = activeAlarmAt(TestAlarms.minutesFromNow(120));
        Alarm inactive = activeAlarmAt(TestAlarms.minutesFromNow(60));
        inactive.setActive(false);
        AlarmDatabase.updateAlarm(inactive);

        runService();

        ShadowAlarmManager.ScheduledAlarm alert = scheduled(AlarmAlertBroadcastReceiver.class);
        assertEquals(earliest.getAlarmTime().getTimeInMillis(), alert.getTriggerAtMs());
        assertEquals(earliest.getId(), shadowOf(alert.operation).getSavedIntent().getIntExtra("alarm id", 0));
        ShadowAlarmManager.ScheduledAlarm preDownload = scheduled(PreAlarmDownloaderServiceBroadcastReceiver.class);
        // 45 * 60 * 1000 = 2,700,000 ms: a new alarm's pre-download is expected 45 minutes before
        // it.
        assertEquals(earliest.getAlarmTime().getTimeInMillis() - 45 * 60 * 1000, preDownload.getTriggerAtMs());
        // At 120 minutes out the download moment is still 75 minutes away, so nothing is started
        // yet.
        assertNull(shadowOf(TestAlarms.context()).getNextStartedService());
    }

    @Test
    public void startsTheDownloadAtOnceWhenItsMomentHasPassed() {
        // With a 30-minute offset on an alarm 20 minutes away, the download moment was 10 minutes
        // ago.
        Alarm alarm = activeAlarmAt(TestAlarms.minutesFromNow(20));
        alarm.setDownloadOffset(SnoozeDuration.THIRTY);
        AlarmDatabase.updateAlarm(alarm);

        runService();

        Intent started = shadowOf(TestAlarms.context()).getNextStartedService();
        assertEquals(PreAlarmDownloaderService.class.getName(), started.getComponent().getClassName());
        assertEquals(alarm.getId(), started.getIntExtra("alarm id", 0));
        assertNull(scheduled(PreAlarmDownloaderServiceBroadcastReceiver.class));
        assertTrue(scheduled(AlarmAlertBroadcastReceiver.class) != null);
    }

    @Test
    public void withNoActiveAlarmCancelsBothBroadcastsAndEmptiesTheFilesFolder() throws Exception {
        Alarm alarm = activeAlarmAt(TestAlarms.minutesFromNow(120));
        runService();
        // One alert broadcast and one pre-download broadcast.
        assertEquals(2, alarmManager().getScheduledAlarms().size());
        // A file made by hand in a subfolder of the files directory, to see the next run clear the
        // subfolder but keep the directory.
        File podcast = new File(TestAlarms.context().getFilesDir(), "7/temp_podcast.mp3");
        podcast.getParentFile().mkdirs();
        assertTrue(podcast.createNewFile());

        alarm.setActive(false);
        AlarmDatabase.updateAlarm(alarm);
        runService();

        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        assertFalse(podcast.getParentFile().exists());
        assertTrue(TestAlarms.context().getFilesDir().exists());
    }
}
