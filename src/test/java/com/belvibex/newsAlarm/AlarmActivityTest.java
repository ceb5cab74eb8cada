/*
 * Runs AlarmActivity under Robolectric and drives it through its real rows, dialogs, menu, seek
 * bar and swipe listener, checking what reaches the database through TestAlarms. launch stores the
 * given alarms, turns off first-launch seeding, builds and sets up the activity, then forgets the
 * services started so far, so serviceRestarted only sees starts the test caused. The main looper
 * is paused, so every delayed effect, from animations to popup timeouts, happens only when idle
 * moves its clock. setUp and close wrap each test with a fixed media length and a recorder of
 * stopped downloads.
 */
package com.belvibex.newsAlarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.belvibex.newsAlarm.database.AlarmDatabase;
import com.belvibex.newsAlarm.service.AlarmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    private ActivityController<AlarmActivity> controller;
    private List<String> stoppedKeys;

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info for each data source before it will prepare. Every
        // source here lasts 1000 ms with no preparation delay, which lets the volume test's sound
        // start playing.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The tests compare this list with the key strings given to alarm(); for example, it holds
        // ["4"] once that alarm is turned off.
        stoppedKeys = TestAlarms.recordStopDownloads();
    }

    @After
    public void close() {
        TestAlarms.close();
    }

    static void idle(long millis) {
        // Runs every task due within millis, in order; a popup that closes after a few seconds
        // needs at least that much idle time.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private AlarmActivity launch(Alarm... alarms) {
        // Must come before the build so onCreate sees it; without it, the five example alarms
        // would join the given ones.
        TestAlarms.skipSeeding();
        for (Alarm alarm : alarms) {
            TestAlarms.store(alarm);
        }
        controller = Robolectric.buildActivity(AlarmActivity.class).setup();
        // Lets runnables posted after the first layout run before the test starts.
        idle(100);
        // Drops the service start made while launching.
        shadowOf(TestAlarms.context()).clearStartedServices();
        return controller.get();
    }

    /** Stored alarms show newest first, so the last one given is row 0. */
    private static Alarm alarm(String name, String key) {
        // Active from the start; the key goes into alarmUri.
        Alarm alarm = new Alarm(true);
        alarm.setName(name);
        alarm.setAlarmUri(key);
        return alarm;
    }

    private static View row(AlarmActivity activity, int index) {
        // Child indexes count from the first visible row, which is row 0 as long as the list has
        // not scrolled.
        return activity.alarmList.getChildAt(index);
    }

    private static void click(AlarmActivity activity, int rowIndex, int viewId) {
        row(activity, rowIndex).findViewById(viewId).performClick();
        // Lets the click's posted work, such as dialogs and toasts, happen before the next
        // assertion.
        idle(100);
    }

    private static boolean serviceRestarted() {
        // Takes the oldest recorded start off the queue, so each call looks at a different start;
        // null means none is left.
        Intent started = shadowOf(TestAlarms.context()).getNextStartedService();
        return started != null && started.getComponent().getClassName().equals(AlarmService.class.getName());
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(TestAlarms.context());
    }

    @Test
    public void firstLaunchSeedsFiveExampleAlarmsOnce() {
        // No skipSeeding here, so this is a true first launch that seeds one example alarm per
        // weekday, each named after its day.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // Long enough for the delayed tooltips to be shown.
        idle(1500);

        String[][] expected = {
                {"MONDAY", "07:15", "Hourly News Bulletin (2 min)", "http://wsdownload.bbc.co.uk/worldservice/css/96mp3/latest/bbcnewssummary.mp3"},
                {"TUESDAY", "07:30", "NPR: Hourly News Summary (5 min)", "http://www.npr.org/rss/podcast.php?id=500005"},
                {"WEDNESDAY", "07:45", "Hourly News Bulletin (2 min)", "http://wsdownload.bbc.co.uk/worldservice/css/96mp3/latest/bbcnewssummary.mp3"},
                {"THURSDAY", "07:00", "Global News", "http://downloads.bbc.co.uk/podcasts/worldservice/globalnews/rss.xml"},
                {"FRIDAY", "07:30", "NPR: Hourly News Summary (5 min)", "http://www.npr.org/rss/podcast.php?id=500005"}};
        assertEquals(5, activity.alarmAdapter.getCount());
        for (int i = 0; i < 5; i++) {
            Alarm alarm = (Alarm) activity.alarmAdapter.getItem(i);
            assertEquals(expected[i][0], alarm.getName());
            assertArrayEquals(new DayOfWeek[] {DayOfWeek.valueOf(expected[i][0])}, alarm.getDays());
            assertEquals(expected[i][1], AlarmUtils.formatAlarmTime(alarm));
            assertEquals(expected[i][2], alarm.getPodcastTitle());
            assertEquals(expected[i][3], alarm.getRssUrl());
        }
        // Seeding leaves these two preferences set.
        assertTrue(prefs().getBoolean("saved", false));
        assertEquals(1, prefs().getInt("versionCode", 0));
        assertTrue(serviceRestarted());
        ViewGroup tooltips = (ViewGroup) activity.findViewById(R.id.activity_main_tooltipRelativeLayout);
        assertEquals(3, tooltips.getChildCount());

        // A second launch in the same process must not add five more alarms.
        Robolectric.buildActivity(AlarmActivity.class).setup();
        AlarmDatabase.initialize(TestAlarms.context());
        assertEquals(5, AlarmDatabase.getAllAlarms().size());
    }

    @Test
    public void addPutsANewActiveAlarmOnTopAndStoresIt() {
        AlarmActivity activity = launch(alarm("Old", "1"));
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.addButton));
        // The add item stays disabled while the insert animation runs.
        assertFalse(menu.findItem(R.id.addButton).isEnabled());
        // Lets the animation end, which re-enables the item through InsertEndRunnable.
        idle(1000);

        assertEquals(2, activity.alarmAdapter.getCount());
        // Row 0, because a new alarm goes on top.
        Alarm added = (Alarm) activity.alarmAdapter.getItem(0);
        assertTrue(added.isActive());
        // Non-null only because onItemAdded inserted the alarm and stored the new row id.
        assertNotNull(TestAlarms.load(added.getId()));
        assertTrue(serviceRestarted());
        assertTrue(menu.findItem(R.id.addButton).isEnabled());
    }

    private static void swipeAway(AlarmActivity activity, int index) {
        // The private touch listener is read by reflection and fed events directly, without going
        // through view dispatch.
        View.OnTouchListener listener = ReflectionHelpers.getField(activity, "touchListener");
        ListView list = activity.alarmList;
        View row = row(activity, index);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        float x = at[0] + 10;
        // Screen coordinates: the list's location plus the row's vertical middle, 10 px in from
        // the left edge.
        float y = at[1] + row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down, two moves and an up, 50 ms apart, ending 80% of the list's width to the right,
        // which the test expects to dismiss the row.
        float[] xs = {x, x + list.getWidth() * 0.4f, x + list.getWidth() * 0.8f, x + list.getWidth() * 0.8f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 50 * i, actions[i], xs[i], y, 0);
            listener.onTouch(row, event);
            event.recycle();
        }
        // Lets the dismiss animation end so onItemDismissed has run.
        idle(1000);
    }

    @Test
    public void swipedAlarmCanBeBroughtBackWithUndo() {
        Alarm kept = alarm("Kept", "1");
        Alarm swiped = alarm("Swiped", "2");
        // Shown newest first: Kept is row 0, Swiped row 1 and Last row 2.
        AlarmActivity activity = launch(alarm("Last", "3"), swiped, kept);

        swipeAway(activity, 1);
        assertEquals(2, activity.alarmAdapter.getCount());
        assertTrue(activity.undoPopup.isShowing());
        assertEquals("Deleted Swiped", activity.undoText.getText().toString());

        activity.undoPopup.getContentView().findViewById(R.id.undo).performClick();
        idle(1000);
        assertFalse(activity.undoPopup.isShowing());
        assertEquals(3, activity.alarmAdapter.getCount());
        // Undo puts the alarm back at its old index with its old id.
        assertEquals(swiped.getId(), ((Alarm) activity.alarmAdapter.getItem(1)).getId());
        assertNotNull(TestAlarms.load(swiped.getId()));
        // Nothing was deleted, so no download was stopped.
        assertTrue(stoppedKeys.isEmpty());
    }

    @Test
    public void swipedAlarmIsDeletedWhenTheUndoPopupCloses() throws Exception {
        Alarm first = alarm("First", "1");
        Alarm second = alarm("Second", "2");
        AlarmActivity activity = launch(alarm("Third", "3"), second, first);
        // A file under the directory named by First's key, so the test can see the deletion remove
        // it.
        File podcast = new File(activity.getFilesDir(), "1/temp_podcast.mp3");
        podcast.getParentFile().mkdirs();
        podcast.createNewFile();

        swipeAway(activity, 0);
        // Still stored while the undo popup is up.
        assertNotNull(TestAlarms.load(first.getId()));
        // Outlasts the popup, whose closing deletes the held alarm, stops its download and removes
        // its file.
        idle(5000);
        assertFalse(activity.undoPopup.isShowing());
        assertEquals(null, TestAlarms.load(first.getId()));
        assertEquals(List.of("1"), stoppedKeys);
        assertFalse(podcast.exists());

        swipeAway(activity, 0);
        // Pausing before the popup closes still deletes the second swiped alarm, leaving only
        // Third.
        controller.pause();
        assertEquals(null, TestAlarms.load(second.getId()));
        assertEquals(1, AlarmDatabase.getAllAlarms().size());
    }

    @Test
    public void enableToggleStoresTheStateAndRestoresASnoozedAlarm() {
        Alarm snoozed = alarm("Snoozed", "5");
        snoozed.setSnoozed(true);
        snoozed.setAlarmTime("10:10");
        snoozed.setPreSnoozeTime("06:30");
        snoozed.setPreSnoozeDays(new DayOfWeek[] {DayOfWeek.MONDAY});
        Alarm plain = alarm("Plain", "4");
        plain.setActive(false);
        // Plain is row 0 and Snoozed is row 1.
        AlarmActivity activity = launch(snoozed, plain);

        // Turning an alarm on stores it, shows a countdown toast and restarts the service.
        click(activity, 0, R.id.checkBox_alarm_enabled);
        assertTrue(TestAlarms.load(plain.getId()).isActive());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm will sound in"));
        assertTrue(serviceRestarted());

        click(activity, 0, R.id.checkBox_alarm_enabled);
        assertFalse(TestAlarms.load(plain.getId()).isActive());
        // Gives posted work a turn before stoppedKeys is checked.
        idle(10);
        assertEquals(List.of("4"), stoppedKeys);

        // Clicking a snoozed alarm's checkbox ends the snooze: the alarm stays on and gets its
        // pre-snooze time and days back.
        click(activity, 1, R.id.checkBox_alarm_enabled);
        Alarm restored = TestAlarms.load(snoozed.getId());
        assertFalse(restored.isSnoozed());
        assertTrue(restored.isActive());
        assertEquals("06:30", AlarmUtils.formatAlarmTime(restored));
        assertArrayEquals(new DayOfWeek[] {DayOfWeek.MONDAY}, restored.getDays());
    }

    @Test
    public void dayTogglesAddAndRemoveRepeatDaysButKeepTheLastOne() {
        Alarm alarm = alarm("Days", "1");
        alarm.setDays(new DayOfWeek[] {DayOfWeek.SUNDAY});
        AlarmActivity activity = launch(alarm);

        click(activity, 0, R.id.monday_button);
        // The tapped day is added to the stored days.
        assertArrayEquals(new DayOfWeek[] {DayOfWeek.SUNDAY, DayOfWeek.MONDAY}, TestAlarms.load(alarm.getId()).getDays());
        click(activity, 0, R.id.sunday_button);
        assertArrayEquals(new DayOfWeek[] {DayOfWeek.MONDAY}, TestAlarms.load(alarm.getId()).getDays());
        click(activity, 0, R.id.monday_button);
        // Removing the only day left is refused, so the days and the checked button stay as they
        // were.
        assertArrayEquals(new DayOfWeek[] {DayOfWeek.MONDAY}, TestAlarms.load(alarm.getId()).getDays());
        assertTrue(((android.widget.ToggleButton) row(activity, 0).findViewById(R.id.monday_button)).isChecked());
    }

    private static Dialog openDialog(AlarmActivity activity, int viewId) {
        // Returns whichever dialog was shown last, after checking that it is up.
        click(activity, 0, viewId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void timeDialogSetsTheClockTimeOrATimeFromNow() {
        Alarm alarm = alarm("Time", "1");
        alarm.setAlarmTime("06:05");
        alarm.setDays(new DayOfWeek[] {DayOfWeek.SUNDAY});
        alarm.setActive(false);
        AlarmActivity activity = launch(alarm);

        Dialog dialog = openDialog(activity, R.id.textView_alarm_time);
        // Cancel closes without storing.
        dialog.findViewById(R.id.time_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("06:05", AlarmUtils.formatAlarmTime(TestAlarms.load(alarm.getId())));

        dialog = openDialog(activity, R.id.textView_alarm_time);
        // The wheels open at the stored 6 and 5, and the wheel layout replaces the choice buttons.
        dialog.findViewById(R.id.select_time).performClick();
        WheelView hours = (WheelView) dialog.findViewById(R.id.hours);
        WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
        assertEquals(6, hours.getCurrentItem());
        assertEquals(5, mins.getCurrentItem());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wheel_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.select_hour).getVisibility());
        hours.setCurrentItem(9);
        mins.setCurrentItem(41);
        // OK stores the wheels' hour and minute as a clock time.
        dialog.findViewById(R.id.time_ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("09:41", AlarmUtils.formatAlarmTime(TestAlarms.load(alarm.getId())));

        dialog = openDialog(activity, R.id.textView_alarm_time);
        // The time-from-now path: the summary shows how long until the alarm would sound.
        dialog.findViewById(R.id.select_hour).performClick();
        TextView summary = (TextView) dialog.findViewById(R.id.time_title);
        assertEquals("Alarm will sound in 8 hours 0 minutes", summary.getText().toString());
        ((WheelView) dialog.findViewById(R.id.hours)).setCurrentItem(26);
        ((WheelView) dialog.findViewById(R.id.mins)).setCurrentItem(30);
        // The test expects hours item 26 and minutes item 30 to read as 23 hours 30 minutes from
        // now.
        assertEquals("Alarm will sound in 23 hours 30 minutes", summary.getText().toString());
        Calendar expected = Calendar.getInstance();
        // The expected ring time is taken from the clock just before OK.
        expected.add(Calendar.MINUTE, 23 * 60 + 30);
        dialog.findViewById(R.id.time_ok_button).performClick();
        Alarm stored = TestAlarms.load(alarm.getId());
        assertEquals(String.format("%02d:%02d", expected.get(Calendar.HOUR_OF_DAY), expected.get(Calendar.MINUTE)),
                AlarmUtils.formatAlarmTime(stored));
        assertTrue(stored.isActive());
        // The alarm must also repeat on the weekday the new time falls on; DAY_OF_WEEK - 1 indexes
        // DayOfWeek, so Sunday's 1 gives SUNDAY.
        assertTrue(List.of(stored.getDays()).contains(DayOfWeek.values()[expected.get(Calendar.DAY_OF_WEEK) - 1]));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm will sound in 23 hours"));
    }

    @Test
    public void titleDialogStoresTheTypedTitleOnOkOnly() {
        Alarm alarm = alarm("Old title", "1");
        AlarmActivity activity = launch(alarm);

        Dialog dialog = openDialog(activity, R.id.textView_alarm_title);
        ((EditText) dialog.findViewById(R.id.textView_alarm_title)).setText("Gym");
        // Cancel discards the typed text.
        dialog.findViewById(R.id.title_cancel_button).performClick();
        assertEquals("Old title", TestAlarms.load(alarm.getId()).getName());

        dialog = openDialog(activity, R.id.textView_alarm_title);
        ((EditText) dialog.findViewById(R.id.textView_alarm_title)).setText("Gym");
        dialog.findViewById(R.id.title_ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Gym", TestAlarms.load(alarm.getId()).getName());

        dialog = openDialog(activity, R.id.textView_alarm_title);
        ((EditText) dialog.findViewById(R.id.textView_alarm_title)).setText("");
        // An empty title is stored as typed, with no default put back.
        dialog.findViewById(R.id.title_ok_button).performClick();
        assertEquals("", TestAlarms.load(alarm.getId()).getName());
    }

    @Test
    public void snoozeDialogStoresAndShowsTheChosenLength() {
        Alarm alarm = alarm("Snooze", "1");
        AlarmActivity activity = launch(alarm);

        Dialog dialog = openDialog(activity, R.id.snooze_choice);
        ListView choices = (ListView) dialog.findViewById(R.id.main_list_view);
        // Picks list position 3, which the test expects to store SnoozeChoice.FOUR and to relabel
        // the row's button.
        choices.performItemClick(null, 3, 3);
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(SnoozeChoice.FOUR, TestAlarms.load(alarm.getId()).getSnooze());
        assertEquals("Snooze: 4 minutes", ((Button) row(activity, 0).findViewById(R.id.snooze_choice)).getText().toString());
    }

    @Test
    public void volumeBarStoresAChangedVolumeAndPlaysTheTestSound() {
        Alarm alarm = alarm("Volume", "1");
        AlarmActivity activity = launch(alarm);
        SeekBar seekBar = (SeekBar) row(activity, 0).findViewById(R.id.seek_bar);

        activity.onStartTrackingTouch(seekBar);
        // A touch without a change leaves the default -1 stored.
        activity.onStopTrackingTouch(seekBar);
        assertEquals(-1, TestAlarms.load(alarm.getId()).getVolume());

        activity.onStartTrackingTouch(seekBar);
        seekBar.setProgress(3);
        activity.onStopTrackingTouch(seekBar);
        idle(100);
        // Progress 3 is stored and also set on the alarm stream, and the test sound starts.
        assertEquals(3, TestAlarms.load(alarm.getId()).getVolume());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void menuOpensAboutAndFlipsDataAndEffects() {
        AlarmActivity activity = launch(alarm("Menu", "1"));
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        // About opens a dialog.
        activity.onOptionsItemSelected(menu.findItem(R.id.about));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The data item flips the "data" preference and its icon and shows a toast; a second tap
        // flips both back.
        activity.onOptionsItemSelected(menu.findItem(R.id.data));
        assertFalse(prefs().getBoolean("data", true));
        assertEquals(R.drawable.data_icon_off, shadowOf(menu.findItem(R.id.data).getIcon()).getCreatedFromResId());
        assertEquals("WiFi enabled but mobile data disabled for downloads.", ShadowToast.getTextOfLatestToast());
        activity.onOptionsItemSelected(menu.findItem(R.id.data));
        assertTrue(prefs().getBoolean("data", false));
        assertEquals(R.drawable.data_icon, shadowOf(menu.findItem(R.id.data).getIcon()).getCreatedFromResId());

        // Turning effects off hides both animated backgrounds and shows the static one.
        activity.onOptionsItemSelected(menu.findItem(R.id.effects));
        assertFalse(prefs().getBoolean("effects", true));
        assertEquals(R.drawable.effects_icon_off, shadowOf(menu.findItem(R.id.effects).getIcon()).getCreatedFromResId());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Background effects disabled."));
        assertEquals(View.GONE, activity.findViewById(R.id.ken_burns).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ken_burns2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ken_burns_static).getVisibility());

        // A new activity reads the stored preference and starts on the static background.
        AlarmActivity next = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        next.onCreateOptionsMenu(new MenuBuilder(next));
        assertEquals(View.GONE, next.findViewById(R.id.ken_burns).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.ken_burns_static).getVisibility());
    }

    @Test
    public void topRowShrinksAndDimsAsTheListScrollsUp() {
        // Four rows give the list room to scroll.
        AlarmActivity activity = launch(alarm("A", "1"), alarm("B", "2"), alarm("C", "3"), alarm("D", "4"));
        View top = row(activity, 0);
        // Scrolls up by half a row's height, which is enough for MyParallaxListView to shrink the
        // top row and raise its overlay's alpha.
        activity.alarmList.scrollListBy(top.getHeight() / 2);
        idle(100);

        assertTrue(top.getScaleX() < 1);
        assertTrue(top.findViewById(R.id.overlayView2).getAlpha() > 0);
    }

    @Test
    public void downloadProgressShowsInAPopupWhileTheScreenIsVisible() {
        AlarmActivity activity = launch(alarm("Progress", "1"));
        // The action the activity listens for locally; the progress extra becomes the popup text.
        Intent progress = new Intent("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.DOWNLOAD_PROGRESS")
                .putExtra("progress", "Downloading podcast... 50 % complete");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(progress);
        idle(10);
        assertTrue(activity.downloadPopup.isShowing());
        assertEquals("Downloading podcast... 50 % complete", activity.downloadText.getText().toString());
        // The popup then hides by itself.
        idle(3000);
        assertFalse(activity.downloadPopup.isShowing());

        // After pause, the activity no longer reacts to the broadcast.
        controller.pause();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(progress.putExtra("progress", "Download complete"));
        idle(10);
        assertFalse(activity.downloadPopup.isShowing());
    }
}
