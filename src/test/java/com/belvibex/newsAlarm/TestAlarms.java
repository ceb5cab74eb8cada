/*
 * Provides static helpers shared by the tests: the application context, a preference flag, storing
 * and loading through AlarmDatabase, a clock truncated to the minute, and a recorder for stop
 * broadcasts. store and load both call AlarmDatabase.initialize, so tests need no setup order of
 * their own. close belongs in each test's teardown.
 */
package com.belvibex.newsAlarm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import com.belvibex.newsAlarm.database.AlarmDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
        // commit writes synchronously, so the flag is set before an activity built afterwards
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("saved", true).commit();
    }

    public static Alarm store(Alarm alarm) {
        AlarmDatabase.initialize(context());
        // The inserted row id is narrowed to int and set on the alarm, so later updates and loads
        // find the same row.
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
        // Zeroing seconds and milliseconds makes the result match alarm times built from "HH:mm"
        // text; at 10:15:42.300, for example, minutesFromNow(2) is 10:17:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    /** The download keys of the STOP_DOWNLOAD broadcasts sent from now on. */
    public static List<String> recordStopDownloads() {
        List<String> keys = new ArrayList<>();
        // Broadcasts add to the list as they arrive. The receiver is never unregistered, so it
        // lasts as long as the application instance.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The key travels in the "id" extra.
                keys.add(intent.getStringExtra("id"));
            }
        }, new IntentFilter("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.STOP_DOWNLOAD"));
        return keys;
    }

    public static void close() {
        AlarmDatabase.closeDatabase();
    }
}
