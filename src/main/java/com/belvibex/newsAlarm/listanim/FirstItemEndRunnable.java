/*
 * End action for FirstItemAnimatePreDraw's last branch. It runs once the slide ends and enables
 * the list view and the parent's list flag.
 */
package com.belvibex.newsAlarm.listanim;

import android.widget.ListView;

class FirstItemEndRunnable implements Runnable {
	private final FirstItemAnimatePreDraw parent;
	private final ListView listView;
	FirstItemEndRunnable(FirstItemAnimatePreDraw parent, ListView listView) {this.parent = parent;this.listView = listView;}

	@Override
	public void run() {
		listView.setEnabled(true);
		parent.parent.callbacks.setListEnabled(true);
	}
}
