/*
 * Reads the "progress" string extra and, only while the activity reports that it is visible, shows
 * the download popup over the alarm list if it is not already showing, then sets its text.
 */
package com.belvibex.newsAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

/**
 * Receives download progress broadcasts and shows them in the download popup.
 */
class ProgressReceiver extends BroadcastReceiver
{
	final AlarmActivity activity;
	
	ProgressReceiver(AlarmActivity act)
	{
		activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String message = intent.getStringExtra("progress");
	
		if(activity.isVisible)
		{
            if(!activity.downloadPopup.isShowing())
            {
        		try
        		{
        			// The y offset from the bottom is density times 30 plus 1.5 times the popup
        			// height; at density 2 with height 40 that is 60 + 60 = 120 px.
        			activity.downloadPopup.showAtLocation(activity.alarmList, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (activity.density * 30.0f) + (int) (activity.downloadPopup.getHeight() * 1.5f));//add a height for the popup itself
        		}
        		catch(Exception e)
        		{
        			// A failed show is only printed; the text is still updated below.
        			e.printStackTrace();
        		}
            }
           	activity.downloadText.setText(message);
           	activity.showDownloadPopup();
		}
	}
}
