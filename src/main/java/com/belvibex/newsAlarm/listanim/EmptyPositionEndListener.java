/*
 * Platform Animator listener that ListReorderPreDraw uses on its isHoneycombMr path for an
 * entering row without a saved position. Only onAnimationEnd acts, calling restoreListView; a
 * cancelled animation triggers nothing.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;

class EmptyPositionEndListener implements Animator.AnimatorListener {
    final ListReorderPreDraw owner;

    EmptyPositionEndListener(ListReorderPreDraw preDraw) {
        owner = preDraw;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
         owner.owner.restoreListView();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
