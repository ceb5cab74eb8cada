/*
 * Platform Animator listener that, when an animation ends, enables the given list view and calls
 * setListEnabled(true) on the ListAnimator's callbacks. Start, repeat and cancel events do
 * nothing.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;
import android.widget.ListView;

class ListEnableAnimatorListener implements Animator.AnimatorListener {
    final ListAnimator parent;
	private final ListView listView;
    ListEnableAnimatorListener(ListAnimator parent, ListView listView) {
        this.parent = parent;this.listView = listView;
    }

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		listView.setEnabled(true);
		parent.callbacks.setListEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
