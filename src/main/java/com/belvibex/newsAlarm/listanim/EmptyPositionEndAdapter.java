/*
 * Pre-Honeycomb end listener that ListReorderPreDraw attaches to the first row entering without a
 * saved position; on end it calls restoreListView.
 */
package com.belvibex.newsAlarm.listanim;

class EmptyPositionEndAdapter extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final ListReorderPreDraw owner;

    EmptyPositionEndAdapter(ListReorderPreDraw preDraw) {
        super();
        owner = preDraw;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        owner.owner.restoreListView();
    }
}
