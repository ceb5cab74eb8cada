/*
 * Platform Animator listener for LastVisibleItemPreDraw's middle branch. At the end of the slide
 * it only calls setListEnabled(true) on the ListAnimator's callbacks and leaves the list view's
 * own enabled state untouched.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;

class LastVisibleItemAnimatorListener implements Animator.AnimatorListener {
    final LastVisibleItemPreDraw parent;
    LastVisibleItemAnimatorListener(LastVisibleItemPreDraw parent) {
        this.parent = parent;
    }

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		parent.parent.callbacks.setListEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}
}
