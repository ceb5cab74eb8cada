/*
 * Once the list is laid out, slides its first visible child in from the right while fading it from
 * transparent to opaque over 300 ms with the parent's interpolator. Afterwards it enables the list
 * through an end hook that matches the API branch taken.
 */
package com.belvibex.newsAlarm.listanim;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

class FirstItemSlideInPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final ListAnimator parent;
	private final ViewTreeObserver observer;
    FirstItemSlideInPreDraw(ListAnimator parent, ViewTreeObserver observer) {
        this.parent = parent;this.observer = observer;
    }

	@SuppressLint("NewApi")
	@Override
	public boolean onPreDraw() {
		// Removing itself makes this fire on one draw only. getChildAt(0) is the first visible
		// row, not adapter position 0.
		observer.removeOnPreDrawListener(this);
		View firstChild = parent.listView.getChildAt(0);
    	if(parent.isPreHoneycomb) {
    		// Example: a 480 px wide row starts at x offset 480 with alpha 0 and ends at offset 0
    		// with alpha 1.
    		ViewHelper.setTranslationX(firstChild, firstChild.getWidth());
    		ViewHelper.setAlpha(firstChild, 0);
    		ViewPropertyAnimator.animate(firstChild).setDuration(300)
				.translationX(0).alpha(1)
				.setInterpolator(parent.interpolator).setListener(new FirstItemSlideInEndAdapter(this));
    	} else if(parent.isHoneycombMr) {
    		firstChild.setTranslationX(firstChild.getWidth());
    		firstChild.setAlpha(0);
    		firstChild.animate().setDuration(300).translationX(0).alpha(1).setInterpolator(parent.interpolator)
    			.setListener(new ListEnableEndListener(this));
    	} else {
    		firstChild.setTranslationX(firstChild.getWidth());
    		firstChild.setAlpha(0);
    		firstChild.animate().setDuration(300).translationX(0).alpha(1).setInterpolator(parent.interpolator)
    			.withEndAction(new ListEnableRunnable(this));
    	}
    	return true;
	}
}
