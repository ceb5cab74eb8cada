/*
 * Main screen of the alarm app: it shows the alarm list and turns taps on row widgets (day
 * toggles, enable switch, time, title, snooze and podcast choices, volume bar) into dialogs,
 * database updates and a new start request to AlarmService. onClick and the SeekBar callbacks find
 * the row's Alarm through the Integer tag on each view and keep it in selectedAlarm for the dialog
 * listeners, which get this activity passed in. The lifecycle methods are ordered: onCreate builds
 * the popups, swipe listener and first-run sample alarms; onStart creates the adapter and
 * ListAnimator from them; onResume and onPause register and unregister the download-progress
 * receiver, and onPause also deletes pending alarms.
 */
package com.belvibex.newsAlarm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.idunnololz.widgets.AnimatedExpandableListView;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.belvibex.newsAlarm.database.AlarmDatabase;
import com.belvibex.newsAlarm.wheel.NumericWheelAdapter;
import com.belvibex.newsAlarm.listanim.ListAnimator;
import com.belvibex.newsAlarm.listanim.PodcastAdapter;
import com.belvibex.newsAlarm.listanim.SwipeDismissTouchListener;
import com.belvibex.newsAlarm.service.AlarmService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fr.nicolaspomepuy.discreetapprate.AppRate;
import fr.nicolaspomepuy.discreetapprate.AppRateTheme;
import fr.nicolaspomepuy.discreetapprate.RetryPolicy;
import kankan.wheel.widget.WheelView;

/**
 * Acts as the click listener for row widgets, the seek-bar listener for volume bars and the
 * tooltip click listener. A single instance handles every row, so each handler looks up its alarm
 * from the tag on the view it receives.
 */
public class AlarmActivity extends SherlockListActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ToolTipView.OnToolTipViewClickedListener {

    /**
     * The android.R.id.list view from alarm_activity. The swipe listener, ListAnimator and the row
     * redraw in the enable branch all work on this view.
     */
    ListView alarmList;
    /**
     * Created again in every onStart. Handlers look up alarms by position with getItem using the
     * view's Integer tag.
     */
    AlarmListAdapter alarmAdapter;
    /**
     * Created in onStart over alarmList and alarmAdapter. The add menu item inserts new alarms
     * through it.
     */
    ListAnimator listAnimator;
    private SwipeDismissTouchListener touchListener;

    /**
     * Display size in pixels, filled by readScreenSize in onCreate. Dialogs use it to pick their
     * size from the orientation.
     */
    private int screenWidth;
    private int screenHeight;
    PopupWindow undoPopup;
    TextView undoText;

    private Button undoButton;
    /**
     * Display density scale, used to turn the dp widths and heights of the popups into pixels.
     */
    float density;
    PopupWindow downloadPopup;
    TextView downloadText;
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the options menu has been created.
     */
    MenuItem addMenuItem;

    private KenBurnsView kenBurnsTop;
    private KenBurnsView kenBurnsBottom;

    private ToolTipRelativeLayout toolTipLayout;

    /**
     * The alarm that the most recent row tap or toggle targeted. Each onClick branch sets it again
     * before acting or opening a dialog.
     */
    Alarm lastAlarm;
    Alarm selectedAlarm;
    int pendingIndex;
    /**
     * Plays the volume test sound. onStartTrackingTouch can release it and set it to null, and
     * onStopTrackingTouch replaces it with a new player.
     */
    MediaPlayer mediaPlayer;

    /**
     * Alarms that dismissPendingAlarms deletes and whose downloads it stops. It empties the list
     * afterwards.
     */
    List<Alarm> pendingAlarms = new ArrayList<Alarm>();

    /**
     * Stores the display size in screenWidth and screenHeight. From API 13 it uses
     * Display.getSize; older devices use the deprecated getWidth and getHeight.
     */
    @SuppressLint("NewApi")
    private void readScreenSize() {
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    /**
     * Shows a tooltip with white text under the given anchor view. id is a color resource for the
     * tooltip body. Clicks on the tooltip reach onToolTipViewClicked because this activity is set
     * as its listener.
     */
    void showTooltip(View anchor, int id, String text) {
        ToolTip toolTip = new ToolTip().withText(text)
                .withTextColor(getResources().getColor(android.R.color.white)).withColor(
                        getResources().getColor(id)).withAnimationType(ToolTip.AnimationType.FROM_TOP).withShadow();

        ToolTipView toolTipView = toolTipLayout.showToolTipForView(
                toolTip, anchor);
        toolTipView.setOnToolTipViewClickedListener(this);
    }

    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {
    }

    /**
     * Dispatches on the id of the tapped view. Every branch reads the row position from the view's
     * Integer tag, so a view without such a tag would fail on the cast or unboxing.
     */
    @Override
    public void onClick(View v) {

        ToggleButton toggleBtn;
        switch (v.getId()) {
        case R.id.snooze_choice:
            {
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)v.getTag());
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // One list entry per SnoozeChoice constant, in declaration order, labelled with
                // its toString.
                List<String> items = new ArrayList<String>();
                for(SnoozeChoice snoozeVal : SnoozeChoice.values()){
                    items.add(snoozeVal.toString());
                }
                ListAdapter listAdapter = new ArrayAdapter<String>(this, R.layout.snooze_list_view_item, items);

                final Dialog snoozeDialog = new Dialog(this, R.style.CustomDialogTheme);
                final RelativeLayout snoozeDialogLayout = (RelativeLayout) inflater
                        .inflate(R.layout.dialog_snooze, null);

                ListView dialogListView = (ListView) snoozeDialogLayout.findViewById(R.id.main_list_view);
                dialogListView.setAdapter(listAdapter);
                dialogListView.setDivider(null);
                // ItemClickListener gets both this activity and the dialog, so a chosen item can
                // be applied and the dialog closed.
                dialogListView.setOnItemClickListener(new ItemClickListener(this, snoozeDialog));


                snoozeDialog.setContentView(snoozeDialogLayout);
                snoozeDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                // Portrait screens get 85% of the width and 60% of the height, landscape screens
                // the reverse. For example, 1080x1920 gives a 918x1152 px dialog.
                if (screenWidth < screenHeight) {
                    snoozeDialog.getWindow()
                            .setLayout((int) (0.85F * screenWidth), (int) (0.6F * screenHeight));
                } else {
                    snoozeDialog.getWindow().setLayout((int) (0.6F * screenWidth),
                            (int) (0.85F * screenHeight));
                }
                snoozeDialog.show();
                break;
            }
        case R.id.podcast_choice:
            {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)v.getTag());

                final Dialog loadingDialog = new Dialog(this, R.style.CustomDialogTheme);
                final RelativeLayout dialogLayout = (RelativeLayout) inflater
                        .inflate(R.layout.podcast_loading_dialog, null);
                loadingDialog.setContentView(dialogLayout);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                final PodcastAdapter listAdapter = new PodcastAdapter(this, loadingDialog);
                TextView cancelPod = (TextView) dialogLayout.findViewById(R.id.loading_cancel_button);
                cancelPod.setOnClickListener(new CancelDialogClickListener(this, loadingDialog));
                TextView podTitle = (TextView) dialogLayout.findViewById(R.id.loading_podcast_title);
                // The show listener gets the cancel button and the title view of the loading
                // layout.
                loadingDialog.setOnShowListener(new DialogShowListener(this, cancelPod, podTitle));
                loadingDialog.setOnDismissListener(new AlarmDialogDismissListener(this, listAdapter));

                final Dialog podcastDialog = new Dialog(this, R.style.CustomDialogTheme);
                final RelativeLayout podcastDialogLayout = (RelativeLayout) inflater
                        .inflate(R.layout.dialog_podcast, null);

                AnimatedExpandableListView dialogListView = (AnimatedExpandableListView) podcastDialogLayout.findViewById(R.id.main_list_view);
                dialogListView.setAdapter(listAdapter);
                dialogListView.setDividerHeight(0);


                podcastDialog.setContentView(podcastDialogLayout);
                podcastDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                if (screenWidth < screenHeight) {
                    podcastDialog.getWindow()
                            .setLayout((int) (0.85F * screenWidth), (int) (0.6F * screenHeight));
                } else {
                    podcastDialog.getWindow().setLayout((int) (0.6F * screenWidth),
                            (int) (0.85F * screenHeight));
                }

                // Group taps and child taps are handled by separate listeners. The child listener
                // gets both dialogs so a selection can act on each of them.
                dialogListView.setOnGroupClickListener(new GroupClickListener(this, dialogListView));
                dialogListView.setOnChildClickListener(new ChildClickListener(this, listAdapter, loadingDialog, podcastDialog));

                // The podcast dialog is shown first and the loading dialog second, so the loading
                // dialog's window sits above the list.
                podcastDialog.show();
                loadingDialog.show();

                break;
            }
        // The seven day buttons differ only in the DayOfWeek they pass to toggleDay.
        case R.id.monday_button:
            {
                toggleBtn = (ToggleButton) v;
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)toggleBtn.getTag());
                toggleDay(toggleBtn, DayOfWeek.MONDAY, selectedAlarm);
                break;
            }
        case R.id.tuesday_button:
            {
                toggleBtn = (ToggleButton) v;
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)toggleBtn.getTag());
                toggleDay(toggleBtn, DayOfWeek.TUESDAY, selectedAlarm);
                break;
            }
        case R.id.wednesday_button:
            {
                toggleBtn = (ToggleButton) v;
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)toggleBtn.getTag());
                toggleDay(toggleBtn, DayOfWeek.WEDNESDAY, selectedAlarm);
                break;
            }
        case R.id.thursday_button:
            {
                toggleBtn = (ToggleButton) v;
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)toggleBtn.getTag());
                toggleDay(toggleBtn, DayOfWeek.THURSDAY, selectedAlarm);
                break;
            }
        case R.id.friday_button:
            {
                toggleBtn = (ToggleButton) v;
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)toggleBtn.getTag());
                toggleDay(toggleBtn, DayOfWeek.FRIDAY, selectedAlarm);
                break;
            }
        case R.id.saturday_button:
            {
                toggleBtn = (ToggleButton) v;
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)toggleBtn.getTag());
                toggleDay(toggleBtn, DayOfWeek.SATURDAY, selectedAlarm);
                break;
            }
        case R.id.sunday_button:
            {
                toggleBtn = (ToggleButton) v;
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)toggleBtn.getTag());
                toggleDay(toggleBtn, DayOfWeek.SUNDAY, selectedAlarm);
                break;
            }
        case R.id.checkBox_alarm_enabled:
            {
                final ToggleButton enabledBox = (ToggleButton) v;
                // The switch stays disabled while the alarm is updated and is enabled again at the
                // end, so a second tap cannot start another update halfway through.
                enabledBox.setEnabled(false);
                selectedAlarm = (Alarm)alarmAdapter.getItem((Integer)enabledBox.getTag());
                // A snoozed alarm is switched back to its pre-snooze time and days and set active,
                // whatever state the switch is now in.
                if(selectedAlarm.isSnoozed()){
                    //Restore the saved settings and redraw the row
                    selectedAlarm.setAlarmTime(selectedAlarm.getPreSnoozeTime());
                    selectedAlarm.setSnoozed(false);
                    selectedAlarm.setDays(selectedAlarm.getPreSnoozeDays());
                    selectedAlarm.setActive(true);

                    // The index in the adapter minus the first visible position gives the row's
                    // child index in the ListView. Example: alarm 7 with first visible 5 is child
                    // 2. getView is then called with that child view to draw it again.
                    int index = alarmAdapter.getAlarms().indexOf(selectedAlarm);
                    int first = alarmList.getFirstVisiblePosition();
                    View rowView = alarmList.getChildAt(index - first);
                    alarmList.getAdapter().getView(index, rowView, alarmList);
                }else {
                    selectedAlarm.setActive(enabledBox.isChecked());
                }
                // The download offset is set to SnoozeDuration.FORTY_FIVE on every toggle, before
                // the alarm is saved.
                selectedAlarm.setDownloadOffset(SnoozeDuration.FORTY_FIVE);
                AlarmDatabase.initialize(getApplicationContext());
                AlarmDatabase.updateAlarm(selectedAlarm);
                alarmAdapter.notifyDataSetChanged();
                // This runs after updateAlarm, so the reformatted time is set only on the
                // in-memory alarm that the toast text below is built from.
                selectedAlarm.setAlarmTime(AlarmUtils.formatAlarmTime(selectedAlarm));

                // The service is started after the database write, so it is started with the saved
                // active state.
                startAlarmService();
                if (enabledBox.isChecked()) {
                    Toast.makeText(this, AlarmUtils.getTimeUntilText(selectedAlarm, this.getClass().getSimpleName()), Toast.LENGTH_LONG).show();
                    enabledBox.setTextColor(getApplicationContext().getResources().getColor(R.color.green_text));
                    enabledBox.setShadowLayer(25, 0, 0, Color.parseColor("#AAFDAA"));
                }else{
                    enabledBox.setTextColor(getApplicationContext().getResources().getColor(R.color.grey));
                    enabledBox.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                    //Stop any download running for this alarm
                    stopDownload(selectedAlarm.getAlarmUri());
                }
                enabledBox.setEnabled(true);
                break;
            }
        case R.id.textView_alarm_time:
            {
                // The background animation is paused while the full-screen time dialog is open.
                // The dialog's dismiss listener is given this activity.
                pauseKenBurns();
                final TextView timeView = (TextView) v;
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)timeView.getTag());
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);



                //Time dialog
                final LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.time_dialog, null);
                final TextView titleView = (TextView) dialogLayout.findViewById(R.id.time_title);
                final TextView detailText = (TextView) dialogLayout.findViewById(R.id.select_time);
                final TextView selectHourView = (TextView) dialogLayout.findViewById(R.id.select_hour);
                final TextView warningView = (TextView) dialogLayout.findViewById(R.id.hour_warning);
                final LinearLayout wheelLayout = (LinearLayout) dialogLayout.findViewById(R.id.wheel_layout);
                final WheelView hours = (WheelView) dialogLayout.findViewById(R.id.hours);
                final WheelView mins = (WheelView) dialogLayout.findViewById(R.id.mins);
                final LinearLayout buttonLayout = (LinearLayout) dialogLayout.findViewById(R.id.time_buttons_layout_inner);
                final TextView okButton = (TextView) dialogLayout.findViewById(R.id.time_ok_button);
                final TextView cancelButton = (TextView) dialogLayout.findViewById(R.id.time_cancel_button);


                // Hours run 00 to 23 and do not wrap. Minutes run 00 to 59 and wrap, so scrolling
                // past 59 comes back to 00. Both wheels show three items and print two digits.
                hours.setVisibleItems(3);
                hours.setWheelBackground(R.drawable.wheel_background);
                hours.setWheelForeground(R.drawable.wheel_foreground);
                hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
                mins.setVisibleItems(3);
                mins.setWheelBackground(R.drawable.wheel_background);
                mins.setWheelForeground(R.drawable.wheel_foreground);
                mins.setCyclic(true);
                mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));


                //Time Dialog
                final Dialog timeDialog = new Dialog(this, R.style.CustomDialogTheme);
                timeDialog.setContentView(dialogLayout);
                timeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // Both the time-detail view and the preset-hour view get every part of the dialog,
                // so either one can switch the dialog between its layouts and save the result.
                detailText.setOnClickListener(new SetTimeClickListener(this, hours, mins, titleView, detailText, selectHourView, warningView, wheelLayout, buttonLayout, okButton, timeDialog));
                selectHourView.setOnClickListener(new PresetAlarmClickListener(this, hours, mins, titleView, detailText, selectHourView, warningView, wheelLayout, buttonLayout, okButton, timeDialog));
                cancelButton.setOnClickListener(new DismissDialogClickListener(this, timeDialog));

                timeDialog.setOnShowListener(new TimeDialogShowListener(this, titleView, wheelLayout, buttonLayout));
                timeDialog.setOnDismissListener(new DismissEffectsListener(this));

                // Unlike the other dialogs, this one covers the whole screen size read by
                // readScreenSize.
                timeDialog.getWindow().setLayout(screenWidth, screenHeight);
                timeDialog.show();
                break;
            }
        case R.id.textView_alarm_title:
            {
                pauseKenBurns();

                final TextView titleView = (TextView) v;
                selectedAlarm = (Alarm) alarmAdapter.getItem((Integer)titleView.getTag());

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_title, null);
                final EditText editText = (EditText)layout.findViewById(R.id.textView_alarm_title);
                final TextView okButton = (TextView)layout.findViewById(R.id.title_ok_button);
                final TextView cancelButton = (TextView)layout.findViewById(R.id.title_cancel_button);
                final LinearLayout buttonLayout = (LinearLayout)layout.findViewById(R.id.title_buttons_layout_inner);
                final TextView titleTitleView = (TextView)layout.findViewById(R.id.title_title);

                // The edit box starts with the title currently shown in the row.
                editText.setText(titleView.getText());

                final Dialog titleDialog = new Dialog(this, R.style.CustomDialogTheme);
                titleDialog.setContentView(layout);
                titleDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


                okButton.setOnClickListener(new SaveTextClickListener(this, editText, titleDialog));
                cancelButton.setOnClickListener(new CancelClickListener(this, titleDialog));

                titleDialog.setOnShowListener(new ShowLayoutListener(this, buttonLayout, titleTitleView));
                titleDialog.setOnDismissListener(new BackgroundEffectsDismissListener(this));
                titleDialog.show();
                break;
            }
        }

    }

    /**
     * A checked button adds the day and an unchecked one removes it. Removal happens only while
     * the alarm has more than one day; otherwise the button is checked again, so every alarm keeps
     * at least one repeat day. Whatever the outcome, the list is refreshed, the alarm saved and
     * the service restarted.
     */
    private void toggleDay(ToggleButton button, DayOfWeek day, Alarm alarm){
        if(button.isChecked()){
            AlarmUtils.addRepeatDay(day, alarm);
            button.setShadowLayer(25, 0, 0, Color.parseColor("#AAFDAA"));
        } else{
            if(alarm.getDays().length > 1){
                AlarmUtils.removeRepeatDay(day, alarm);
                button.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }else{
                button.setChecked(true);
                button.setShadowLayer(25, 0, 0, Color.parseColor("#AAFDAA"));
            }
        }

        alarmAdapter.notifyDataSetChanged();
        AlarmDatabase.initialize(getApplicationContext());
        AlarmDatabase.updateAlarm(alarm);
        startAlarmService();
    }

    /**
     * Deletes the alarm row from the database. It does not stop downloads; dismissPendingAlarms
     * calls stopDownload separately.
     */
    private void cancelAlarm(Alarm alarm){
        AlarmDatabase.initialize(this);
        AlarmDatabase.deleteAlarm(alarm);
    }

    /**
     * The "id" extra carries the alarm's download key. The podcast file for that alarm lives at
     * <files dir>/<key>/temp_podcast.mp3. The result of delete is ignored, so a missing file is not
     * an error.
     */
    void stopDownload(String id){
        // A local broadcast reaches only receivers registered in this process through
        // LocalBroadcastManager, which match on this action string.
        Intent intent = new Intent("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.STOP_DOWNLOAD");
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        //Cleanup file
        String path = getApplicationContext().getFilesDir() + "/" + id;
        // java.io.File resolves a child with a leading slash against the parent, so this names
        // temp_podcast.mp3 inside the alarm's folder.
        File file = new File(path, "/temp_podcast.mp3");
        file.delete();
    }

    /**
     * Sends AlarmService a start request with the "preDownload check" extra set to true. onCreate
     * and each alarm change call it after writing to the database.
     */
    final void startAlarmService(){
        final Intent serviceIntent = new Intent(getApplicationContext(), AlarmService.class);
        serviceIntent.putExtra("preDownload check", true);
        getApplicationContext().startService(serviceIntent);
    }

    /**
     * Pauses both background animation views together. resumeKenBurns is its counterpart.
     */
    private void pauseKenBurns(){
        kenBurnsTop.pause();
        kenBurnsBottom.pause();
    }

    final void resumeKenBurns(){
        kenBurnsTop.resume();
        kenBurnsBottom.resume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.Theme_Newsalarm);

        com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.icon_new_action_bar);
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.action_bar_title, null);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.show();


        setContentView(R.layout.alarm_activity);

        alarmList = (ListView) findViewById(android.R.id.list);
        // The screen size must be read before the swipe listener is built, because its width is
        // passed in, and before any dialog is sized.
        readScreenSize();
        startAlarmService();

        // Swipes on rows go to ListItemListener. The same listener also supplies the list's scroll
        // listener.
        touchListener = new SwipeDismissTouchListener(alarmList, new ListItemListener(this),
                screenWidth);
        alarmList.setOnScrollListener(touchListener.createScrollListener());

        density = alarmList.getResources().getDisplayMetrics().density;

        View view = inflater.inflate(R.layout.undo_popup, null);
        undoButton = (Button) view.findViewById(R.id.undo);
        undoText = (TextView) view.findViewById(R.id.text);
        undoText.setText("");


        View downloadView = inflater.inflate(R.layout.download_popup, null);
        downloadText = (TextView) downloadView.findViewById(R.id.text);
        downloadText.setText("");

        // Both popups are built from views inflated here and reused. Only their text changes
        // afterwards.
        undoPopup = new PopupWindow(view);
        undoPopup.setAnimationStyle(R.style.fade_animation);

        downloadPopup = new PopupWindow(downloadView);
        downloadPopup.setAnimationStyle(R.style.fade_animation);

        DisplayMetrics metrics = alarmList.getContext().getResources()
                .getDisplayMetrics();

        int px = metrics.widthPixels;
        // The width is converted to dp to choose a popup width. Example: 1080 px at density 3.0 is
        // 360 dp, which falls in the under-500 band, so the popup is 330 dp, or 990 px.
        int size = (int) (px / density);

        if (size < 300) {
            undoPopup.setWidth((int) (280 * density));
            downloadPopup.setWidth((int) (280 * density));
        } else if (size < 350) {
            undoPopup.setWidth((int) (300 * density));
            downloadPopup.setWidth((int) (300 * density));
        } else if (size < 500) {
            undoPopup.setWidth((int) (330 * density));
            downloadPopup.setWidth((int) (330 * density));
        } else {
            undoPopup.setWidth((int) (450 * density));
            downloadPopup.setWidth((int) (450 * density));
        }
        // Both popups are 56 dp tall, converted to pixels with the same density.
        undoPopup.setHeight((int) (56 * density));
        downloadPopup.setHeight((int) (56 * density));
        undoPopup.setOnDismissListener(new PopupDismissListener(this));

        kenBurnsTop = (KenBurnsView) findViewById(R.id.ken_burns);
        // The two backgrounds use 13 s and 10 s transitions, so their motions drift apart.
        kenBurnsTop.setTransitionGenerator(new RandomTransitionGenerator(13000, new AccelerateDecelerateInterpolator()));

        kenBurnsBottom = (KenBurnsView) findViewById(R.id.ken_burns2);
        kenBurnsBottom.setTransitionGenerator(new RandomTransitionGenerator(10000, new AccelerateDecelerateInterpolator()));

        toolTipLayout = (ToolTipRelativeLayout)findViewById(R.id.activity_main_tooltipRelativeLayout);

        // The "saved" flag marks that the first-run setup has been done. Until it is set, sample
        // alarms are inserted once.
        boolean saved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("saved", false);
        if(!saved){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("saved", true);
            try {
                // If the package lookup fails, the exception is ignored and versionCode is simply
                // not stored; the flag is still committed.
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                editor.putInt("versionCode", versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
            editor.commit();
            DayOfWeek[] days = DayOfWeek.values();
            // Five sample alarms are made for DayOfWeek.values() indices 5 down to 1, each with
            // one day and named after it. Times by index: 5 gives 07:30 with the second feed, 4
            // gives 07:00 with the first feed, 3 gives 07:45, 2 gives 07:30 with the second feed,
            // 1 gives 07:15.
            for(int i = 5; i>0; i--){
                Alarm exampleAlarm = new Alarm();
                DayOfWeek[] exampleDays = new DayOfWeek[1];
                exampleDays[0] = days[i];
                exampleAlarm.setDays(exampleDays);
                exampleAlarm.setName(exampleDays[0].toString());
                if(i==1){
                    exampleAlarm.setAlarmTime("07:15");
                }else if(i%3 == 0){
                    exampleAlarm.setAlarmTime("07:45");
                }else if(i%3 == 1){
                    exampleAlarm.setAlarmTime("07:00");
                    exampleAlarm.setPodcastTitle("Global News");
                    exampleAlarm.setRssUrl("http://downloads.bbc.co.uk/podcasts/worldservice/globalnews/rss.xml");
                }else{
                    exampleAlarm.setAlarmTime("07:30");
                    exampleAlarm.setPodcastTitle("NPR: Hourly News Summary (5 min)");
                    exampleAlarm.setRssUrl("http://www.npr.org/rss/podcast.php?id=500005");
                }
                AlarmDatabase.initialize(getApplicationContext());
                AlarmDatabase.insertAlarm(exampleAlarm);
            }
            // The layout-ready listener is added only on API 11 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                alarmList.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
            }
            startAlarmService();
        }

        // installedSince gets 120 hours in milliseconds (120*60*60*1000 = 432,000,000). The
        // lowercase l suffix makes the product a long.
        AppRate.with(this).text("Like this free app? Please click here to rate it. Thank you for your support.").initialLaunchCount(5).installedSince(120*60*60*1000l).retryPolicy(RetryPolicy.INCREMENTAL).theme(AppRateTheme.DARK).checkAndShow();
        mediaPlayer = new MediaPlayer();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        addMenuItem = menu.findItem(R.id.addButton);
        // The add item is enabled every time the menu is created. Choosing it disables it again.
        addMenuItem.setEnabled(true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boolean disabledEffects = !sharedPreferences.getBoolean("effects", true);
        if(disabledEffects){
            menu.findItem(R.id.effects).setIcon(getResources().getDrawable(R.drawable.effects_icon_off));
            kenBurnsTop.setVisibility(View.GONE);
            kenBurnsBottom.setVisibility(View.GONE);
            ImageView kenBurnsStatic = (ImageView) findViewById(R.id.ken_burns_static);
            kenBurnsStatic.setVisibility(View.VISIBLE);
        }
        boolean disabledData = !sharedPreferences.getBoolean("data", true);
        if(disabledData){
            menu.findItem(R.id.data).setIcon(getResources().getDrawable(R.drawable.data_icon_off));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each toggle branch reads the stored flag, updates the icon and toast from the old value,
     * then writes the inverted value with a synchronous commit. Every branch falls through to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(
            com.actionbarsherlock.view.MenuItem item) {

        SharedPreferences sharedPreferences;
        boolean isEnabled;
        SharedPreferences.Editor editor;
        switch (item.getItemId()) {
        case R.id.about:
            {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final Dialog aboutDialog = new Dialog(this, R.style.CustomDialogTheme);
                final RelativeLayout aboutDialogLayout = (RelativeLayout) inflater
                        .inflate(R.layout.dialog_about, null);
                aboutDialog.setContentView(aboutDialogLayout);
                aboutDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                if (screenWidth < screenHeight) {
                    aboutDialog.getWindow().setLayout((int) (0.85F * screenWidth), (int) (0.6F * screenHeight));
                } else {
                    aboutDialog.getWindow().setLayout((int) (0.6F * screenWidth), (int) (0.85F * screenHeight));
                }
                aboutDialog.show();
                break;
            }
        case R.id.data:
            {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                isEnabled = sharedPreferences.getBoolean("data", true);
                if(!isEnabled){
                    item.setIcon(getResources().getDrawable(R.drawable.data_icon));
                    Toast.makeText(this, "WiFi & mobile data enabled for downloads.", Toast.LENGTH_LONG).show();
                }else{
                    item.setIcon(getResources().getDrawable(R.drawable.data_icon_off));
                    Toast.makeText(this, "WiFi enabled but mobile data disabled for downloads.", Toast.LENGTH_LONG).show();
                }
                editor = sharedPreferences.edit();
                editor.putBoolean("data", !isEnabled);
                editor.commit();
                break;
            }
        case R.id.effects:
            {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                ImageView kenBurnsStatic = (ImageView) findViewById(R.id.ken_burns_static);
                isEnabled = sharedPreferences.getBoolean("effects", true);
                if(isEnabled){
                    item.setIcon(getResources().getDrawable(R.drawable.effects_icon_off));
                    pauseKenBurns();
                    kenBurnsTop.setVisibility(View.GONE);
                    kenBurnsBottom.setVisibility(View.GONE);
                    kenBurnsStatic.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "Background effects disabled. If you are suffering poor performance this will smoothen things up a bit.", Toast.LENGTH_LONG).show();
                }else{
                    item.setIcon(getResources().getDrawable(R.drawable.effects_icon));
                    kenBurnsStatic.setVisibility(View.GONE);
                    kenBurnsTop.setVisibility(View.VISIBLE);
                    kenBurnsBottom.setVisibility(View.VISIBLE);
                    resumeKenBurns();
                    Toast.makeText(this, "Background effects enabled.", Toast.LENGTH_LONG).show();
                }
                editor = sharedPreferences.edit();
                editor.putBoolean("effects", !isEnabled);
                editor.commit();
                break;
            }
        case R.id.addButton:
            {
                // Disabled so a second tap cannot insert another alarm while the first is added.
                // Any open undo popup is dismissed first.
                item.setEnabled(false);
                undoPopup.dismiss();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    listAnimator.addItemFirst(new Alarm(true));
                } else {
                    listAnimator.addItemFirst(new Alarm(true));
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes every pending alarm from the database and stops its download, then empties the list.
     * onPause calls this, so pending alarms never outlive the screen.
     */
    final void dismissPendingAlarms(){
        for(int i = 0; i<pendingAlarms.size(); i++){
            cancelAlarm(pendingAlarms.get(i));
            stopDownload(pendingAlarms.get(i).getAlarmUri());
        }
        pendingAlarms.clear();
    }

    /**
     * The handler is created on the main thread with the activity, so dismiss runnables posted to
     * it run on the UI thread.
     */
    private Handler undoHandler = new Handler();

    Runnable undoDismisser = new DismissRunnable(this);
    /**
     * Cancels any earlier scheduled run before posting a new one, so repeated calls restart the
     * five-second countdown instead of stacking dismissals.
     */
    final void showUndoPopup(){
        undoHandler.removeCallbacks(undoDismisser);
        undoHandler.postDelayed(undoDismisser, 5000); // fivesec


    }

    private Handler downloadHandler = new Handler();

    Runnable downloadDismisser = new DismissProgressRunnable(this);
    /**
     * Works like showUndoPopup, with a three-second countdown for the download popup.
     */
    final void showDownloadPopup(){
        downloadHandler.removeCallbacks(downloadDismisser);
        downloadHandler.postDelayed(downloadDismisser, 3000); // threesec

    }

    boolean isVisible = false;
    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        dismissPendingAlarms();
        AlarmDatabase.closeDatabase();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        pauseKenBurns();
        // Dismissing the popups can throw, for example while the window is going away, so failures
        // are only logged.
        try{
            undoPopup.dismiss();
            downloadPopup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * The progress when a drag started and the latest progress. Comparing them tells a plain tap
     * from a real change.
     */
    private int currentProgress = 0;
    private int startProgress = 0;
    // Set current progress to the value
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentProgress = progress;
    }

    // Notification that the user has started a touch gesture. Optional.
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = currentProgress = seekBar.getProgress();
        try{
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception d) {
                d.printStackTrace();
            }
        }


    }

    // Notification that the user has finished a touch gesture. Optional.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // An unchanged value returns early, with no database write and no test sound.
        if(currentProgress == startProgress){
            return;
        }else{
            // The new volume is saved on the row's alarm, found by the seek bar's position tag.
            Alarm alarm = (Alarm) alarmAdapter.getItem((Integer)seekBar.getTag());
            alarm.setVolume(currentProgress);
            alarmAdapter.notifyDataSetChanged();
            AlarmDatabase.initialize(getApplicationContext());
            AlarmDatabase.updateAlarm(alarm);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                // The saved volume is used directly as the alarm stream index, so the bar's range
                // maps onto the stream's volume steps. The player runs at full gain, so the stream
                // volume alone sets how loud the test is.
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarm.getVolume(), 0);
                mediaPlayer.setVolume(1.0f, 1.0f);
                AssetFileDescriptor afd = getAssets().openFd("volume_tester.mp3");
                // MediaPlayer lets the caller close the asset descriptor once setDataSource
                // returns, which is done on the next line.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(false);
                mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
                // Preparation runs in the background. The prepared and completion listeners
                // receive this activity.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception d) {
                    d.printStackTrace();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception d) {
                    d.printStackTrace();
                }
            }
        }

    }

    /**
     * Receives download-progress broadcasts, and only between onResume and onPause.
     */
    private BroadcastReceiver downloadReceiver = new ProgressReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();

        isVisible = true;
        // Listens for the same progress action string that the downloader service broadcasts
        // locally.
        IntentFilter intentFilter = new IntentFilter("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.DOWNLOAD_PROGRESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
                intentFilter);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean effectsEnabled = sharedPreferences.getBoolean("effects", true);
        // The animation resumes only when effects are on, so a disabled background stays still
        // after returning to the screen.
        if(effectsEnabled){
            resumeKenBurns();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return alarmAdapter;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new adapter is built on every start. It depends on touchListener from onCreate, so
        // onCreate must have run first.
        alarmAdapter = new AlarmListAdapter(this, touchListener);
        setListAdapter(alarmAdapter);

        // undoButton was inflated in onCreate; its click listener is set again on every start
        // together with the new adapter.
        undoButton.setOnClickListener(new UndoClickListener(this));
        isVisible = true;
        // listAnimator is only assigned here, so the add menu item relies on onStart having run
        // before it is used.
        listAnimator = new ListAnimator(new AlarmDismissCallbacks(this), alarmList, alarmAdapter);
    }
}
