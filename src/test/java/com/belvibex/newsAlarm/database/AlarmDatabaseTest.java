/*
 * Sends one alarm with every field set through AlarmDatabase's insert, read, update, list and
 * delete, and compares field by field after each step. Times are compared as formatted text rather
 * than as Calendar values. close resets the database handle after the test.
 */
package com.belvibex.newsAlarm.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvibex.newsAlarm.Alarm;
import com.belvibex.newsAlarm.AlarmUtils;
import com.belvibex.newsAlarm.DayOfWeek;
import com.belvibex.newsAlarm.SnoozeChoice;
import com.belvibex.newsAlarm.SnoozeDuration;
import com.belvibex.newsAlarm.TestAlarms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmDatabaseTest {

    @After
    public void close() {
        TestAlarms.close();
    }

    /**
     * Hides Assert's reference check of the same name and compares field values instead. Times are
     * compared through formatAlarmTime and formatSnoozeTime.
     */
    private static void assertSame(Alarm expected, Alarm actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.isActive(), actual.isActive());
        assertEquals(AlarmUtils.formatAlarmTime(expected), AlarmUtils.formatAlarmTime(actual));
        assertArrayEquals(expected.getDays(), actual.getDays());
        assertEquals(expected.getRssUrl(), actual.getRssUrl());
        assertEquals(expected.getName(), actual.getName());
        assertEquals(expected.getDownloadOffset(), actual.getDownloadOffset());
        assertEquals(expected.getSnooze(), actual.getSnooze());
        assertEquals(expected.isSnoozed(), actual.isSnoozed());
        assertEquals(expected.getMp3Url(), actual.getMp3Url());
        assertEquals(expected.getPodcastTitle(), actual.getPodcastTitle());
        assertEquals(expected.getVolume(), actual.getVolume());
        assertEquals(expected.getAlarmUri(), actual.getAlarmUri());
        assertEquals(AlarmUtils.formatSnoozeTime(expected), AlarmUtils.formatSnoozeTime(actual));
        assertArrayEquals(expected.getPreSnoozeDays(), actual.getPreSnoozeDays());
    }

    @Test
    public void keepsEveryFieldThroughInsertReadUpdateAndDelete() {
        Alarm alarm = new Alarm(true);
        alarm.setAlarmTime("06:05");
        alarm.setDays(new DayOfWeek[] {DayOfWeek.TUESDAY, DayOfWeek.SUNDAY});
        alarm.setRssUrl("http://127.0.0.1/feed.xml");
        alarm.setName("Work");
        alarm.setDownloadOffset(SnoozeDuration.TEN);
        alarm.setSnooze(SnoozeChoice.EIGHT);
        alarm.setMp3Url("http://127.0.0.1/a.mp3");
        alarm.setPodcastTitle("Feed");
        alarm.setVolume(4);
        alarm.setAlarmUri("9");
        // Pre-snooze time and days are set even though the alarm is not snoozed, which checks that
        // they are stored independently of the snoozed flag.
        alarm.setPreSnoozeTime("05:55");
        alarm.setPreSnoozeDays(new DayOfWeek[] {DayOfWeek.MONDAY});
        TestAlarms.store(alarm);
        assertSame(alarm, AlarmDatabase.getAlarm(alarm.getId()));

        alarm.setActive(false);
        alarm.setSnoozed(true);
        alarm.setAlarmTime("23:59");
        alarm.setDays(new DayOfWeek[] {DayOfWeek.SATURDAY});
        // An empty name must come back equal after the update, like any other value.
        alarm.setName("");
        // updateAlarm returns the number of rows changed, which is 1 for the existing id.
        assertEquals(1, AlarmDatabase.updateAlarm(alarm));
        // A default alarm is stored second. getAllAlarms must return the two in insertion order
        // for the index checks below to pass.
        Alarm other = TestAlarms.store(new Alarm());
        List<Alarm> all = AlarmDatabase.getAllAlarms();
        assertEquals(2, all.size());
        assertSame(alarm, all.get(0));
        assertSame(other, all.get(1));

        // One row is deleted. Reading its id afterwards returns null, and only the other alarm
        // remains.
        assertEquals(1, AlarmDatabase.deleteAlarm(alarm));
        assertNull(AlarmDatabase.getAlarm(alarm.getId()));
        assertEquals(1, AlarmDatabase.getAllAlarms().size());
    }
}
