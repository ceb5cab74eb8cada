/*
 * Checks how an alarm picks its next ring time from its time of day and repeat days, how snoozing
 * overrides those days, how the countdown text is worded, and how repeat days are added and
 * removed. Each expected instant comes from the current clock through TestAlarms.minutesFromNow,
 * which zeroes seconds and milliseconds, and is compared with getAlarmTime. Results therefore
 * depend on the wall clock when the test runs.
 */
package com.belvibex.newsAlarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Builds an active alarm from "HH:mm" text, in the form that hhmm produces, and the given
     * repeat days.
     */
    private static Alarm alarmAt(String time, DayOfWeek... days) {
        Alarm alarm = new Alarm(true);
        alarm.setAlarmTime(time);
        alarm.setDays(days);
        return alarm;
    }

    /**
     * Turns the weekday a given number of days ahead into a DayOfWeek by index. Calendar numbers
     * Sunday as 1, so DayOfWeek must start at Sunday for the index to match.
     */
    private static DayOfWeek dayIn(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return DayOfWeek.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Returns the start of the day a given number of days ahead, with seconds already zeroed; for
     * example, 7 gives midnight one week from today.
     */
    private static Calendar midnightIn(int days) {
        Calendar calendar = TestAlarms.minutesFromNow(0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /**
     * Writes the time as zero-padded 24-hour text; for example, 7:05 becomes "07:05".
     */
    private static String hhmm(Calendar calendar) {
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    @Test
    public void nextRingIsTheFirstRepeatDayStrictlyAfterNow() {
        // Every day repeats, so the next ring is this exact instant, even when two minutes from
        // now falls past midnight.
        Calendar inTwoMinutes = TestAlarms.minutesFromNow(2);
        assertEquals("later today", inTwoMinutes,
                alarmAt(hhmm(inTwoMinutes), DayOfWeek.values()).getAlarmTime());
        // "00:00" today has always passed when the test runs, so an alarm set for every day moves
        // to tomorrow's midnight.
        assertEquals("passed today: tomorrow", midnightIn(1),
                alarmAt("00:00", DayOfWeek.values()).getAlarmTime());
        assertEquals("next repeat day", midnightIn(2), alarmAt("00:00", dayIn(2)).getAlarmTime());
        // Only today's weekday is set and its midnight has passed, so the next matching day is
        // seven days ahead.
        assertEquals("only today's day, passed: a week round", midnightIn(7),
                alarmAt("00:00", dayIn(0)).getAlarmTime());
    }

    @Test
    public void snoozedAlarmRingsAtTheNextMomentWhateverTheDay() {
        Calendar inTwoMinutes = TestAlarms.minutesFromNow(2);
        Alarm alarm = alarmAt(hhmm(inTwoMinutes), dayIn(3));
        // A snoozed alarm ignores its single repeat day three days ahead and rings at the stored
        // instant.
        alarm.setSnoozed(true);
        assertEquals(inTwoMinutes, alarm.getAlarmTime());
    }

    @Test
    public void timeUntilTextStartsAtTheFirstUnitThatIsNotZero() {
        Calendar inTwoMinutes = TestAlarms.minutesFromNow(2);
        // The target is two minutes after the start of the current minute, so it is between one
        // and two minutes away; at 10:15:40, for example, 10:17:00 is 1 minute 20 seconds off.
        assertTrue(AlarmUtils.getTimeUntilText(alarmAt(hhmm(inTwoMinutes), DayOfWeek.values()), "")
                .matches("Alarm will sound in [12] minutes, \\d+ seconds"));
        // 180 minutes after the start of the current minute is just under three hours away, so the
        // text reads 2 hours and 5x minutes.
        Calendar inThreeHours = TestAlarms.minutesFromNow(180);
        assertTrue(AlarmUtils.getTimeUntilText(alarmAt(hhmm(inThreeHours), DayOfWeek.values()), "")
                .matches("Alarm will sound in 2 hours, 5\\d minutes and \\d+ seconds"));
        assertTrue(AlarmUtils.getTimeUntilText(alarmAt("00:00", dayIn(3)), "")
                .matches("Alarm will sound in 2 days, \\d+ hours, \\d+ minutes and \\d+ seconds"));
    }

    @Test
    public void repeatDaysAreAddedOnceAndRemovedOnlyWhenPresent() {
        // Adding FRIDAY twice leaves one FRIDAY after MONDAY. Removing SUNDAY, which is absent,
        // changes nothing.
        Alarm alarm = alarmAt("07:00", DayOfWeek.MONDAY);
        AlarmUtils.addRepeatDay(DayOfWeek.FRIDAY, alarm);
        AlarmUtils.addRepeatDay(DayOfWeek.FRIDAY, alarm);
        assertArrayEquals(new DayOfWeek[] {DayOfWeek.MONDAY, DayOfWeek.FRIDAY}, alarm.getDays());
        AlarmUtils.removeRepeatDay(DayOfWeek.SUNDAY, alarm);
        AlarmUtils.removeRepeatDay(DayOfWeek.MONDAY, alarm);
        assertArrayEquals(new DayOfWeek[] {DayOfWeek.FRIDAY}, alarm.getDays());
    }
}
