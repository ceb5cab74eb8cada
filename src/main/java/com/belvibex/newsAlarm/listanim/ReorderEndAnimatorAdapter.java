/*
 * Pre-Honeycomb end listener for the first moved row of a reorder pass; when the animation ends it
 * calls restoreListView.
 */
package com.belvibex.newsAlarm.listanim;

class ReorderEndAnimatorAdapter extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final ListReorderPreDraw owner;

    ReorderEndAnimatorAdapter(ListReorderPreDraw preDraw) {
        super();
        owner = preDraw;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        owner.owner.restoreListView();
    }
}
