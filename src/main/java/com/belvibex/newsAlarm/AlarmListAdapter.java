/*
 * Feeds the alarm list: it loads alarms from AlarmDatabase, reverses their order, and binds each
 * alarm to an inflated or recycled row view. A map from each Alarm to its index in the list is
 * rebuilt whenever the list is reloaded. Each interactive child of a row is tagged with the row
 * position and sends clicks and seek-bar changes to the owning activity, which uses that tag to
 * find the alarm. reloadAlarms replaces the list object, so callers holding an earlier getAlarms
 * result must fetch it again, and anyone who reorders the list must call rebuildPositions.
 */
package com.belvibex.newsAlarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvibex.newsAlarm.database.AlarmDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AlarmListAdapter extends BaseAdapter
{
	public final static String [] keys = new String [] {"alarm_active", "alarm_time", "alarm_days"};
	/**
	 * Serves as inflater source and as the click and seek-bar listener for every row control;
	 * context is the application context, used for resources and database reloads.
	 */
	private AlarmActivity activity;
	private Context context;
	private AudioManager audioManager;
	/**
	 * Upper bound of the alarm audio stream, used as the seek bar maximum and substituted for an
	 * alarm volume of -1.
	 */
	private int maxVolume;
    private List<Alarm> alarms;
    /**
     * Stays null when the single-argument constructor is used, so getView then clears touch
     * listeners on recycled rows.
     */
    private View.OnTouchListener touchListener;
    private boolean useCustomFont = false;
    private HashMap<Alarm, Integer> positions;//the integer key can look up within the activity for what item_id corresponds to the Alarm

	public AlarmListAdapter(AlarmActivity activity)
	{
		super();
		alarms = new ArrayList<Alarm>();
		positions= new HashMap<Alarm, Integer>();
		this.activity = activity;
		context = activity.getApplicationContext();

		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

		//get the list from database
		AlarmDatabase.initialize(activity);
		alarms = AlarmDatabase.getAllAlarms();
		// The list shows alarms in the opposite order from getAllAlarms, and indices are recorded
		// after this reversal, so the first row maps to 0.
		Collections.reverse(alarms);

		for(int i=0; i<alarms.size(); ++i)
			positions.put(alarms.get(i), i);
		
    	// Below Jelly Bean, getView applies the Roboto-Thin font in code instead of relying on the
    	// layout.
    	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
    		useCustomFont = true;
	}

	public AlarmListAdapter(AlarmActivity activity, View.OnTouchListener listener)
	{
		this(activity);
		touchListener = listener;
	}
	
	/**
	 * Method to return the item_id for a particular position, as stored for the alarm at that position.
	 */
	public long getIdAt(int position)
	{
		// Returns the alarm's index from the last rebuild; this equals position unless the list
		// changed since then without rebuildPositions being called.
		Alarm alarm = (Alarm)getItem(position);
		return positions.get(alarm);
	}
	
	public List<Alarm> getAlarms()
	{
		return alarms;
	}
	
	public void rebuildPositions()
	{
		// Clearing first drops entries for alarms no longer in the list; indices follow the
		// current list order.
		positions.clear();
		for(int i=0; i<alarms.size(); ++i)
			positions.put(alarms.get(i), i);
	}
	
	public void reloadAlarms()
	{
		//get the list from database
		AlarmDatabase.initialize(context);
		alarms = AlarmDatabase.getAllAlarms();
		Collections.reverse(alarms);
		rebuildPositions();
	}

	/**
	 * Marks a repeat day as on with the same green glow that an active enabled toggle gets.
	 */
	private void highlightDayButton(ToggleButton toggleButton)
	{
		toggleButton.setChecked(true);
		toggleButton.setShadowLayer(25, 0, 0, Color.parseColor("#AAFDAA"));
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public int getCount()
	{
		return alarms.size();
	}

	@Override
	public Object getItem(int position)
	{
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position itself is the id, so ids shift when rows are inserted or removed.
		return position;
	}

    @SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;

		if(row == null)
		{
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Inflates with no parent, so the row's layout params come from the ListView rather
			// than the XML root.
			row = inflater.inflate(R.layout.alarm_list_element, null);
		}

		row.setClickable(true);
		// Touchables are collected after inflation, so every interactive child gets the listener,
		// including those reused from convertView.
		for(View view : row.getTouchables())//pass touches on to the touch listener
			view.setOnTouchListener(touchListener);
			// A recycled row may still carry the scale and overlay alpha that
			// ParallaxHelper.applyParallax set, so both are reset to their rest values before
			// binding.
			final View overlay = row.findViewById(R.id.overlayView2);
			// Below Honeycomb MR1 the NineOldAndroids ViewHelper is used for the scale and alpha
			// resets instead of the View setters.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
			{
				com.nineoldandroids.view.ViewHelper.setScaleX(row, 1);
				com.nineoldandroids.view.ViewHelper.setScaleY(row, 1);
				com.nineoldandroids.view.ViewHelper.setAlpha(overlay, 0);
			}
			else
			{
	           row.setScaleX(1);
	           row.setScaleY(1);
	           overlay.setAlpha(0);
			}

		Alarm alarm = (Alarm)getItem(position);

		// configure the enabled checkbox
		final ToggleButton enabledCheck = (ToggleButton) row.findViewById(R.id.checkBox_alarm_enabled);
		enabledCheck.setChecked(alarm.isActive());
		
		if(alarm.isActive())
			enabledCheck.setShadowLayer(25, 0, 0, Color.parseColor("#AAFDAA"));
		else
			enabledCheck.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		
		// The activity's click handler reads this tag to learn which alarm's row the toggle
		// belongs to.
		enabledCheck.setTag(position);
		enabledCheck.setOnClickListener(activity);

		final ViewGroup daysLayout = (ViewGroup) row.findViewById(R.id.days_layout);

		// Every day button is cleared first because a recycled row keeps the previous alarm's
		// checked days and glow.
		for(int day=0; day<daysLayout.getChildCount(); ++day)//turn all the toggle buttons off and make their tags appropriate
		{
			final ToggleButton toggleButton = (ToggleButton) daysLayout.getChildAt(day);
			toggleButton.setTag(position);
			toggleButton.setOnClickListener(activity);
			toggleButton.setChecked(false);
			toggleButton.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		}

		for(DayOfWeek day : alarm.getDays())//now turn on the little buttons for the repeat days
		{
			switch(day)
			{
				case SUNDAY:
					highlightDayButton((ToggleButton) row.findViewById(R.id.sunday_button));
					break;
				case MONDAY:
					highlightDayButton((ToggleButton) row.findViewById(R.id.monday_button));			
					break;
				case TUESDAY:
					highlightDayButton((ToggleButton) row.findViewById(R.id.tuesday_button));
					break;
				case WEDNESDAY:
					highlightDayButton((ToggleButton) row.findViewById(R.id.wednesday_button));
					break;
				case THURSDAY:
					highlightDayButton((ToggleButton) row.findViewById(R.id.thursday_button));
					break;
				case FRIDAY:
					highlightDayButton((ToggleButton) row.findViewById(R.id.friday_button));
					break;
				case SATURDAY:
					highlightDayButton((ToggleButton) row.findViewById(R.id.saturday_button));
					break;
				default:
					break;
			}
		} 

		final TextView timeText = (TextView) row.findViewById(R.id.textView_alarm_time);
		// For an alarm at 7:05 this gives "07:05", since hour and minute are each zero-padded
		// below 10.
		timeText.setText(AlarmUtils.formatAlarmTime(alarm));
		timeText.setShadowLayer(25, 0, 0, Color.parseColor("#FA8282"));
		timeText.setTag(position);
		

		final TextView titleText = (TextView) row.findViewById(R.id.textView_alarm_title);
		titleText.setTag(position);
		
		final Button snoozeTimeText = (Button) row.findViewById(R.id.snooze_choice);
		snoozeTimeText.setText("Snooze: " + alarm.getSnooze().toString());
		snoozeTimeText.setTag(position);
		
		final Button podcastChoice = (Button) row.findViewById(R.id.podcast_choice);
		podcastChoice.setText(alarm.getPodcastTitle());
		podcastChoice.setTag(position);
		
		final SeekBar seekBar = (SeekBar) row.findViewById(R.id.seek_bar);
		// A volume of -1 means none has been chosen: with maxVolume 7 the bar shows 7 and the
		// in-memory alarm is set to 7, but it is not saved here.
		seekBar.setProgress(alarm.getVolume() == -1 ? maxVolume : alarm.getVolume());
		if (alarm.getVolume() == -1)
			alarm.setVolume(maxVolume);
		seekBar.setTag(position);
		seekBar.setMax(maxVolume);
		seekBar.setOnSeekBarChangeListener(activity);
		final TextView volumeText = (TextView) row.findViewById(R.id.volume);

		// While snoozed, the day, snooze, podcast and volume controls are hidden and the time text
		// turns orange.
		if(alarm.isSnoozed())//set the text for a snoozed alarm
		{
            titleText.setText("SNOOZE (" + alarm.getName() + ")");
            titleText.setClickable(false);
            
            //And disable the alarm settings while snoozed
			timeText.setClickable(false);
			daysLayout.setVisibility(View.INVISIBLE);
			snoozeTimeText.setVisibility(View.INVISIBLE);
			podcastChoice.setVisibility(View.INVISIBLE);
			seekBar.setVisibility(View.INVISIBLE);
			volumeText.setVisibility(View.INVISIBLE);
			
			//make the alarm color change
			timeText.setTextColor(context.getResources().getColor(R.color.orange));
			timeText.setShadowLayer(25, 0, 0, Color.parseColor("#FFDD80"));
			
			enabledCheck.setTextColor(context.getResources().getColor(R.color.orange));
			enabledCheck.setShadowLayer(25, 0, 0, Color.parseColor("#FFDD80"));
			// Shown unchecked with the disable-snooze label, because in this state the toggle
			// cancels the snooze.
			enabledCheck.setChecked(false);//the button disables the snooze instead of toggling the alarm
			enabledCheck.setText(context.getResources().getString(R.string.disable_snooze));
		}
		else
		{
            titleText.setText(alarm.getName());
            titleText.setClickable(true);
            
			timeText.setClickable(true);
			daysLayout.setVisibility(View.VISIBLE);
			snoozeTimeText.setVisibility(View.VISIBLE);
			podcastChoice.setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.VISIBLE);
			volumeText.setVisibility(View.VISIBLE);
			
			// The label colour shows the active state: green when active, grey when off.
			if(alarm.isActive())
				enabledCheck.setTextColor(context.getResources().getColor(R.color.green_text));
			else
				enabledCheck.setTextColor(context.getResources().getColor(R.color.grey));
			
			timeText.setTextColor(context.getResources().getColor(R.color.red));
			timeText.setShadowLayer(25, 0, 0, context.getResources().getColor(R.color.red_glow));
		}
		
	    // The font is null when the asset fails to load; the layout's fonts then stay unchanged.
	    if(useCustomFont)//on older API levels the font is set in code
	    {
	        Typeface font = TypefaceCache.getTypeface("Roboto-Thin.ttf", context);
	        if(font!=null)
	        {
		        titleText.setTypeface(font);
		        timeText.setTypeface(font);
		        podcastChoice.setTypeface(font);
		        snoozeTimeText.setTypeface(font);
		        enabledCheck.setTypeface(font);
		        volumeText.setTypeface(font);
	        }
	    }
		return row;
	}
}
