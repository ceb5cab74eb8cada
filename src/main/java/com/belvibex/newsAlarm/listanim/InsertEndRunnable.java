/*
 * Undoes the disabling done for an insert animation: the ListView takes touches again, and the
 * callbacks re-enable the activity's add menu item.
 */
package com.belvibex.newsAlarm.listanim;

import android.widget.ListView;

/**
 * End action that turns the list and the seekbar back on.
 */
class InsertEndRunnable implements Runnable {
    final ListAnimator parent;
	private final ListView listView;
    InsertEndRunnable(ListAnimator parent, ListView listView) {
        this.parent = parent;this.listView = listView;
    }

	@Override
	public void run() {
		listView.setEnabled(true);
		parent.callbacks.setListEnabled(true);
	}
}
