/*
 * nineoldandroids end listener for FirstItemSlideInPreDraw's pre-Honeycomb branch. It reaches the
 * list view and callbacks through the ListAnimator two parents up and enables both when the slide
 * ends.
 */
package com.belvibex.newsAlarm.listanim;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class FirstItemSlideInEndAdapter extends AnimatorListenerAdapter {
    final FirstItemSlideInPreDraw parent;
    FirstItemSlideInEndAdapter(FirstItemSlideInPreDraw parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.parent.listView.setEnabled(true);
		parent.parent.callbacks.setListEnabled(true);
        
    }
}
