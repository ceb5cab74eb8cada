/*
 * On the next draw, lifts the first visible row above the list by its height plus the divider and
 * animates it down to 0 over 300 ms. It uses nineoldandroids only, with no API-level branch, then
 * enables the list via SlideOutEndAdapter.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

class SlideOutFirstItemPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final ListAnimator parent;
	private final ListView listView;
	private final ViewTreeObserver observer;
    SlideOutFirstItemPreDraw(ListAnimator parent, ViewTreeObserver observer, ListView listView) {
        this.parent = parent;this.observer = observer;this.listView = listView;
    }

    @Override
    public boolean onPreDraw() {
        // One-shot: the listener removes itself before touching the view, and returning true lets
        // the draw proceed.
        observer.removeOnPreDrawListener(this);
		
		View first = listView.getChildAt(0);
		// start just above the list and slide down into place
		ViewHelper.setTranslationY(first, -(first.getHeight() + 
					listView.getDividerHeight()));
		ViewPropertyAnimator.animate(first).setDuration(300).translationY(0)
			.setListener(new SlideOutEndAdapter(this, listView));
		return true;
    }
}
