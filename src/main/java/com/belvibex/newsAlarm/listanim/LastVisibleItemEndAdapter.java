/*
 * nineoldandroids end listener for LastVisibleItemPreDraw's pre-Honeycomb branch. It calls
 * setListEnabled(true) on the ListAnimator's callbacks once the slide ends.
 */
package com.belvibex.newsAlarm.listanim;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class LastVisibleItemEndAdapter extends AnimatorListenerAdapter {
    final LastVisibleItemPreDraw parent;
    LastVisibleItemEndAdapter(LastVisibleItemPreDraw parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.parent.callbacks.setListEnabled(true);
        
    }
}
