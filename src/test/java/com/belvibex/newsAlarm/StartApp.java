/*
 * Starts whichever activity the package manager reports as the launcher entry and lets the main
 * looper run two seconds of simulated time. It then prints the action bar titles and one line per
 * alarm row to standard output, and draws the window into target/screenshot.png. The launched
 * class is cast to AlarmActivity, so the launcher entry must be that class. Rows are built through
 * the adapter's getView with no recycled view, so every row prints, not only those on screen.
 * Native graphics mode makes drawing produce real pixels in the bitmap.
 */
package com.belvibex.newsAlarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches the app as a fresh install through the manifest's launcher intent and prints
 * what the alarm list screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = TestAlarms.context().getPackageManager()
                .getLaunchIntentForPackage(TestAlarms.context().getPackageName());
        AlarmActivity activity = (AlarmActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Runs posted main-thread work for two seconds of looper time, so the list is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // The menu is built off screen by calling onCreateOptionsMenu directly, and only its item
        // titles are read.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        StringBuilder items = new StringBuilder("Action bar:");
        for (int i = 0; i < menu.size(); i++) {
            items.append(" [").append(menu.getItem(i).getTitle()).append("]");
        }
        System.out.println(items);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder days = new StringBuilder();
            ViewGroup dayButtons = (ViewGroup) row.findViewById(R.id.days_layout);
            // The day toggles are taken to be in DayOfWeek order. A checked toggle at index d adds
            // the first three letters of day d's name.
            for (int d = 0; d < dayButtons.getChildCount(); d++) {
                ToggleButton day = (ToggleButton) dayButtons.getChildAt(d);
                days.append(day.isChecked() ? DayOfWeek.values()[d].name().substring(0, 3) + " " : "");
            }
            System.out.println(text(row, R.id.textView_alarm_time) + "  " + text(row, R.id.textView_alarm_title)
                    + "  [" + ((ToggleButton) row.findViewById(R.id.checkBox_alarm_enabled)).getText() + "]"
                    + "  days: " + days.toString().trim()
                    + "  podcast: " + ((Button) row.findViewById(R.id.podcast_choice)).getText()
                    + "  " + ((Button) row.findViewById(R.id.snooze_choice)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size after setup. Bitmap.createBitmap throws if
        // either dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist for the file to open.
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
