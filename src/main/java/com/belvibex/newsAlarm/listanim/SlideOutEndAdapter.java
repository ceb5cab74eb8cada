/*
 * nineoldandroids end listener used by SlideOutFirstItemPreDraw. Once the first row's slide ends
 * it enables the list view and calls setListEnabled(true) on the ListAnimator's callbacks.
 */
package com.belvibex.newsAlarm.listanim;

import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class SlideOutEndAdapter extends AnimatorListenerAdapter {
    final SlideOutFirstItemPreDraw parent;
	private final ListView listView;
    SlideOutEndAdapter(SlideOutFirstItemPreDraw parent, ListView listView) {
        this.parent = parent;this.listView = listView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listView.setEnabled(true);
		parent.parent.callbacks.setListEnabled(true);
    }
}
