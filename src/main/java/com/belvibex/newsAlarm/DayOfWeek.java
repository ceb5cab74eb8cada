/*
 * Reordering these constants changes which Calendar day each one matches in Alarm.hasDay.
 */
package com.belvibex.newsAlarm;

/**
 * Repeat days in Calendar's order: ordinal() + 1 is the Calendar.DAY_OF_WEEK value. Stored in the
 * database by Java serialization.
 */
public enum DayOfWeek
{
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY
}
