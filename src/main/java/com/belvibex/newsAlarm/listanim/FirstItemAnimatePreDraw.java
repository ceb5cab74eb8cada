/*
 * Before the list's next draw, shifts its first visible child up by its own height plus the
 * divider height and animates it back over 300 ms. Then it enables the list view and calls the
 * parent's callbacks.setListEnabled(true) through an end hook chosen by the parent's version
 * flags.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

class FirstItemAnimatePreDraw implements ViewTreeObserver.OnPreDrawListener {
    final ListAnimator parent;
	private final ListView listView;
	private final ViewTreeObserver observer;
    FirstItemAnimatePreDraw(ListAnimator parent, ViewTreeObserver observer, ListView listView) {
        this.parent = parent;this.observer = observer;this.listView = listView;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes this a one-shot listener, and returning true lets the draw
        // go ahead.
        observer.removeOnPreDrawListener(this);
		View first = listView.getChildAt(0);
		if (parent.isPreHoneycomb) {
			// Example: a 100 px row with a 2 px divider starts at -102. This branch slides it to
			// 0, while the other two branches return it to the offset it had before.
			ViewHelper.setTranslationY(first, -(first.getHeight() + 
							listView.getDividerHeight()));
			ViewPropertyAnimator.animate(first).setDuration(300).translationY(0)
					.setListener(new FirstItemSlideOutEndAdapter(this, listView));
		} else if (parent.isHoneycombMr) {
			float oldV = first.getTranslationY();
			first.setTranslationY(-(first.getHeight() + listView.getDividerHeight()));
			first.animate().setDuration(300).translationY(oldV).setListener(new FirstItemAnimatorListener(this, listView));
		} else {
			float oldV = first.getTranslationY();
			first.setTranslationY(-(first.getHeight() + listView.getDividerHeight()));
			first.animate().setDuration(300).translationY(oldV).withEndAction(new FirstItemEndRunnable(this, listView));
		}
		return true;
    }
}
