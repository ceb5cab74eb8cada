/*
 * Platform Animator listener for FirstItemAnimatePreDraw's middle branch. Only the end event acts:
 * it enables the list view and calls setListEnabled(true) through the ListAnimator two parents up.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;
import android.widget.ListView;

class FirstItemAnimatorListener implements Animator.AnimatorListener {
    final FirstItemAnimatePreDraw parent;
	private final ListView listView;
    FirstItemAnimatorListener(FirstItemAnimatePreDraw parent, ListView listView) {
        this.parent = parent;this.listView = listView;
    }

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
        listView.setEnabled(true);
		parent.parent.callbacks.setListEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}
}
