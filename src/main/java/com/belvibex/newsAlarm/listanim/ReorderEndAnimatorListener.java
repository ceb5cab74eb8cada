/*
 * Platform Animator listener that ListReorderPreDraw uses on its isHoneycombMr path for the first
 * moved row. Only onAnimationEnd acts, calling restoreListView; cancel, start and repeat do
 * nothing.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;

class ReorderEndAnimatorListener implements Animator.AnimatorListener {
    final ListReorderPreDraw owner;

    ReorderEndAnimatorListener(ListReorderPreDraw preDraw) {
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
