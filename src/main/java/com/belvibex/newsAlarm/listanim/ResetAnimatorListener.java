/*
 * Ends a dismissal on API 12 to 15. When the off-screen animation finishes, it restores full
 * alpha, zero translation and rotation, and the scale recorded on touch down, then calls onDismiss
 * with the list and the view. A cancelled animation neither resets the view nor reports it.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;
import android.view.View;

class ResetAnimatorListener implements Animator.AnimatorListener {
    final SwipeDismissTouchListener owner;
    private final View view;

    ResetAnimatorListener(SwipeDismissTouchListener touchListener, View pendingDismiss) {
        owner = touchListener;
        view = pendingDismiss;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setAlpha(1f);
        view.setTranslationX(0);
        view.setRotation(0f);
        view.setScaleX(owner.originalScale);
        view.setScaleY(owner.originalScale);

        owner.dismissCallbacks.onDismiss(owner.listView, view);

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
