package com.belvibex.newsAlarm;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.belvibex.newsAlarm.database.AlarmDatabase;
import com.belvibex.newsAlarm.listanim.PodcastAdapter;

/**
 * Picking an entry sets the selected alarm's podcast title and feed URL, saves, restarts the
 * service and closes both dialogs.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final AlarmActivity activity;
    private final PodcastAdapter model;
    private final Dialog firstDialog;
    private final Dialog secondDialog;

    ChildClickListener(final AlarmActivity activity, final PodcastAdapter model,
                       final Dialog firstDialog, final Dialog secondDialog) {
        this.activity = activity;
        this.model = model;
        this.firstDialog = firstDialog;
        this.secondDialog = secondDialog;
    }

    @Override
    public boolean onChildClick(final ExpandableListView expandableListView, final View view,
                                final int groupPosition, final int childPosition, final long id) {
        activity.selectedAlarm.setPodcastTitle(model.getChildTitle(groupPosition, childPosition));
        // The download is stopped only when the URL actually changes; choosing the same entry
        // keeps it. getRssUrl must not return null here.
        if (!activity.selectedAlarm.getRssUrl()
                .equals(model.getChildUrl(groupPosition, childPosition))) {
            // The key is read before the URL is replaced.
            activity.stopDownload(activity.selectedAlarm.getAlarmUri());
        }
        activity.selectedAlarm.setRssUrl(model.getChildUrl(groupPosition, childPosition));
        activity.alarmAdapter.notifyDataSetChanged();
        AlarmDatabase.initialize(activity.getApplicationContext());
        AlarmDatabase.updateAlarm(activity.selectedAlarm);
        activity.startAlarmService();
        firstDialog.dismiss();
        secondDialog.dismiss();
        return true;
    }

}
