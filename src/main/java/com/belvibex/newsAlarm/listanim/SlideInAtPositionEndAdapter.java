/*
 * nineoldandroids end listener for SlideInAtPositionPreDraw. When the slide finishes it enables
 * the list view and calls setListEnabled(true) on the ListAnimator's callbacks through its parent.
 */
package com.belvibex.newsAlarm.listanim;

import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class SlideInAtPositionEndAdapter extends AnimatorListenerAdapter {
    final SlideInAtPositionPreDraw parent;
	private final ListView listView;
    SlideInAtPositionEndAdapter(SlideInAtPositionPreDraw parent, ListView listView) {
        this.parent = parent;this.listView = listView;
    }

	@Override
	public void onAnimationEnd(Animator animator) {
		listView.setEnabled(true);
		parent.parent.callbacks.setListEnabled(true);
	}
}
