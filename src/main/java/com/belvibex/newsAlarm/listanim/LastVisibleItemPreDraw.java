/*
 * On the next draw, checks whether the given adapter position is the last visible one. If it is,
 * slides the last child in from the right with a fade from 0 to 1 over 300 ms and calls
 * setListEnabled(true) when done. Otherwise it calls it at once.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.view.ViewTreeObserver;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

class LastVisibleItemPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final ListAnimator parent;
	private final ViewTreeObserver observer;
	private final int position;
	 LastVisibleItemPreDraw(ListAnimator parent, ViewTreeObserver observer, int position) {
		this.parent = parent;this.observer = observer;this.position = position;
	}

	@Override
	public boolean onPreDraw() {
		observer.removeOnPreDrawListener(this);
		
		// position is an adapter position compared with getLastVisiblePosition. When the row is
		// not last on screen nothing animates, yet the else branch still calls
		// setListEnabled(true), so every path ends in that call.
		if (position == parent.listView.getLastVisiblePosition()) {
			// The last child index is getChildCount() - 1, so with 5 children on screen it is
			// index 4.
			View lastView = parent.listView.getChildAt(parent.listView.getChildCount() - 1);
			if (parent.isPreHoneycomb) {
				ViewHelper.setTranslationX(lastView, lastView.getWidth());
				ViewHelper.setAlpha(lastView, 0);
				ViewPropertyAnimator.animate(lastView).setDuration(300)
					.translationX(0).alpha(1)
					.setInterpolator(parent.interpolator).setListener(new LastVisibleItemEndAdapter(this));
			} else if(parent.isHoneycombMr) {
				lastView.setTranslationX(lastView.getWidth());
				lastView.setAlpha(0);
				lastView.animate().setDuration(300).translationX(0).alpha(1).setInterpolator(parent.interpolator)
					.setListener(new LastVisibleItemAnimatorListener(this));
			} else {
				lastView.setTranslationX(lastView.getWidth());
				lastView.setAlpha(0);
				lastView.animate().setDuration(300).translationX(0).alpha(1).setInterpolator(parent.interpolator)
					.withEndAction(new LastVisibleItemEndRunnable(this));
			}
		} else {
			parent.callbacks.setListEnabled(true);
		}
		return true;
	}
}
