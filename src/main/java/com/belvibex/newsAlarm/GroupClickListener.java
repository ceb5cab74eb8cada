/*
 * Group tap handler that drives expansion through the AnimatedExpandableListView held in its field
 * rather than through the view the callback receives.
 */
package com.belvibex.newsAlarm;

import android.view.View;
import android.widget.ExpandableListView;

import com.idunnololz.widgets.AnimatedExpandableListView;

/**
 * Handles group taps itself, choosing between collapsing and expanding with animation by expanded state.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final AlarmActivity activity;
    private final AnimatedExpandableListView expandableList;

    GroupClickListener(final AlarmActivity activity, final AnimatedExpandableListView expandableList) {
        this.activity = activity;
        this.expandableList = expandableList;
    }

    @Override
    public boolean onGroupClick(final ExpandableListView expandableListView, final View view, final int groupPosition,
                                final long id) {
        // The held list's current expanded state picks the direction: an open group collapses and
        // a closed one expands.
        if (expandableList.isGroupExpanded(groupPosition)) {
            expandableList.collapseGroupWithAnimation(groupPosition);
        } else {
            expandableList.expandGroupWithAnimation(groupPosition);
        }
        // Returning true marks the tap as handled, so the list does not also run its own
        // unanimated expand or collapse.
        return true;
    }
}
