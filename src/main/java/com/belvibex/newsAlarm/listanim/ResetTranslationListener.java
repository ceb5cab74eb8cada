/*
 * On API 12 to 15, clears a row's vertical offset when its move-down animation ends, so the row
 * draws at its layout position again; cancel, repeat and start do nothing.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;
import android.view.View;

class ResetTranslationListener implements Animator.AnimatorListener {
    final ListAnimator owner;
    private final View view;

    ResetTranslationListener(ListAnimator owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setTranslationY(0.0F);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationStart(Animator animator) {}
}
