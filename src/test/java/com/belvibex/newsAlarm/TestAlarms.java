package com.belvibex.newsAlarm;

import android.app.Application;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.belvibex.newsAlarm.database.AlarmDatabase;

import java.util.Calendar;

/**
 * Test helper: stores alarms through the app's own database and clears its static handle.
 */
public final class TestAlarms {
    private TestAlarms() {
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Marks the first launch as done, so AlarmActivity seeds nothing. */
    public static void skipSeeding() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("saved", true).commit();
    }

    public static Alarm store(Alarm alarm) {
        AlarmDatabase.initialize(context());
        alarm.setId((int) AlarmDatabase.insertAlarm(alarm));
        return alarm;
    }

    public static Alarm load(int id) {
        AlarmDatabase.initialize(context());
        return AlarmDatabase.getAlarm(id);
    }

    /** Now, truncated to the minute, plus the given minutes. */
    public static Calendar minutesFromNow(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    public static void close() {
        AlarmDatabase.closeDatabase();
    }
}
