/*
 * Exercises the screen shown when an alarm rings. setUp stores an alarm at 06:30 on Monday and
 * Friday, with snooze FIVE, download offset TEN and key "12". It also makes the shadow media
 * player accept every source. ring() launches AlarmAlertActivity with the stored id and drains the
 * main looper. Tests click Button1 to snooze or Button2 to stop, then read the alarm back through
 * TestAlarms to check what was saved, broadcast and started. close resets the database after each
 * test.
 */
package com.belvibex.newsAlarm.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.belvibex.newsAlarm.Alarm;
import com.belvibex.newsAlarm.AlarmActivity;
import com.belvibex.newsAlarm.AlarmUtils;
import com.belvibex.newsAlarm.DayOfWeek;
import com.belvibex.newsAlarm.R;
import com.belvibex.newsAlarm.SnoozeChoice;
import com.belvibex.newsAlarm.SnoozeDuration;
import com.belvibex.newsAlarm.TestAlarms;
import com.belvibex.newsAlarm.service.AlarmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AlarmAlertTest {
    private Alarm alarm;

    @Before
    public void setUp() {
        // Every source reports a 60-second duration with no preparation delay, so playback starts
        // as soon as it is prepared.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        alarm = new Alarm(true);
        alarm.setAlarmTime("06:30");
        alarm.setDays(new DayOfWeek[] {DayOfWeek.MONDAY, DayOfWeek.FRIDAY});
        alarm.setSnooze(SnoozeChoice.FIVE);
        alarm.setDownloadOffset(SnoozeDuration.TEN);
        // "12" names the directory of the downloaded podcast and is the key that stop broadcasts
        // carry.
        alarm.setAlarmUri("12");
        TestAlarms.store(alarm);
    }

    @After
    public void close() {
        TestAlarms.close();
    }

    private ActivityController<AlarmAlertActivity> ring() {
        // The activity finds its alarm through the "alarm id" extra.
        Intent intent = new Intent(TestAlarms.context(), AlarmAlertActivity.class).putExtra("alarm id", alarm.getId());
        ActivityController<AlarmAlertActivity> controller = Robolectric.buildActivity(AlarmAlertActivity.class, intent).setup();
        // Runs work posted during setup, such as starting playback, before the test inspects the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private File podcastFile() {
        return new File(TestAlarms.context().getFilesDir(), "12/temp_podcast.mp3");
    }

    private static Intent nextActivity() {
        return shadowOf(TestAlarms.context()).getNextStartedActivity();
    }

    @Test
    public void receiverStartsTheAlertForItsAlarm() {
        Intent broadcast = new Intent().putExtra("alarm id", alarm.getId());
        // The receiver is called directly, with no system broadcast involved.
        new AlarmAlertBroadcastReceiver().onReceive(TestAlarms.context(), broadcast);

        Intent started = nextActivity();
        assertEquals(AlarmAlertActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(alarm.getId(), started.getIntExtra("alarm id", 0));
        assertEquals(AlarmService.class.getName(), shadowOf(TestAlarms.context()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void playsTheDownloadedPodcastOrElseThePlaceholder() throws Exception {
        // No podcast file exists yet, so the placeholder plays and the message is shown.
        AlarmAlertActivity placeholder = ring().get();
        TextView message = (TextView) placeholder.findViewById(R.id.textView1);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Error downloading file. Playing placeholder sound", message.getText().toString());
        assertTrue(placeholder.mediaPlayer.isPlaying());

        podcastFile().getParentFile().mkdirs();
        // An empty file is enough to count as downloaded, because the shadow player supplies media
        // info for any source.
        new FileOutputStream(podcastFile()).close();
        AlarmAlertActivity podcast = ring().get();
        assertEquals(View.GONE, podcast.findViewById(R.id.textView1).getVisibility());
        assertTrue(podcast.mediaPlayer.isPlaying());

        // The player refuses the next source it is given: the downloaded podcast.
        AtomicBoolean refused = new AtomicBoolean();
        // getAndSet returns false on the first call, so that source gets null and is refused.
        // Every later call gets media info, so the fallback placeholder plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> refused.getAndSet(true) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
        AlarmAlertActivity unreadable = ring().get();
        assertEquals(View.VISIBLE, unreadable.findViewById(R.id.textView1).getVisibility());
        assertTrue(unreadable.mediaPlayer.isPlaying());
    }

    @Test
    public void snoozeSavesTheOriginalOnceAndRingsAgainAfterTheSnoozeChoice() {
        AlarmAlertActivity activity = ring().get();
        // Taken before the click, so it matches a snooze time of now plus five minutes truncated
        // to the minute.
        Calendar inFiveMinutes = TestAlarms.minutesFromNow(5);
        activity.findViewById(R.id.Button1).performClick();

        Alarm snoozed = TestAlarms.load(alarm.getId());
        assertTrue(snoozed.isSnoozed());
        assertEquals(inFiveMinutes.getTimeInMillis(), snoozed.getAlarmTime().getTimeInMillis());
        // formatSnoozeTime shows the saved pre-snooze time, which is the original 06:30.
        assertEquals("06:30", AlarmUtils.formatSnoozeTime(snoozed));
        assertArrayEquals(alarm.getDays(), snoozed.getPreSnoozeDays());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm will sound in"));
        assertEquals(AlarmService.class.getName(), shadowOf(TestAlarms.context()).getNextStartedService().getComponent().getClassName());
        assertEquals(AlarmActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Snoozing an alarm that is already snoozed keeps 06:30 rather than saving the snoozed
        // time over it.
        ring().get().findViewById(R.id.Button1).performClick();
        assertEquals("06:30", AlarmUtils.formatSnoozeTime(TestAlarms.load(alarm.getId())));
    }

    @Test
    public void stopRestoresTimeAndDaysAndCancelsTheDownload() throws Exception {
        // Snoozes first so that stop has a pre-snooze time and pre-snooze days to restore.
        ring().get().findViewById(R.id.Button1).performClick();
        podcastFile().getParentFile().mkdirs();
        new FileOutputStream(podcastFile()).close();
        // Recording starts and started services are cleared only after the snooze, so the checks
        // below see only what stop sends.
        List<String> stopped = TestAlarms.recordStopDownloads();
        shadowOf(TestAlarms.context()).clearStartedServices();

        AlarmAlertActivity activity = ring().get();
        activity.findViewById(R.id.Button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Alarm stoppedAlarm = TestAlarms.load(alarm.getId());
        assertFalse(stoppedAlarm.isSnoozed());
        assertEquals("06:30", AlarmUtils.formatAlarmTime(stoppedAlarm));
        assertArrayEquals(alarm.getDays(), stoppedAlarm.getDays());
        // Stop leaves the download offset at FORTY_FIVE, not the TEN that setUp stored.
        assertEquals(SnoozeDuration.FORTY_FIVE, stoppedAlarm.getDownloadOffset());
        assertEquals(List.of("12"), stopped);
        assertFalse(podcastFile().exists());
        assertEquals(AlarmService.class.getName(), shadowOf(TestAlarms.context()).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsIgnoredWhileAlerting() {
        AlarmAlertActivity activity = ring().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRingingCallStopsTheSoundAndTheIdleLineResumesIt() {
        // Set before ring() so the player the activity creates emulates invalid-state calls,
        // letting it pause and restart.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        AlarmAlertActivity activity = ring().get();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // Changing the call state through the shadow notifies the listeners the activity
        // registered.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(activity.mediaPlayer.isPlaying());
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Resuming is posted to the main looper, so the looper must be idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isPlaying());
    }
}
