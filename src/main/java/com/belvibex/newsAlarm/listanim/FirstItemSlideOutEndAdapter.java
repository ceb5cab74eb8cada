/*
 * nineoldandroids end listener for FirstItemAnimatePreDraw's pre-Honeycomb branch. When the slide
 * finishes it enables the given list view and calls setListEnabled(true) on the ListAnimator's
 * callbacks.
 */
package com.belvibex.newsAlarm.listanim;

import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class FirstItemSlideOutEndAdapter extends AnimatorListenerAdapter {
    final FirstItemAnimatePreDraw parent;
	private final ListView listView;
    FirstItemSlideOutEndAdapter(FirstItemAnimatePreDraw parent, ListView listView) {
        this.parent = parent;this.listView = listView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listView.setEnabled(true);
		parent.parent.callbacks.setListEnabled(true);
    }
}
