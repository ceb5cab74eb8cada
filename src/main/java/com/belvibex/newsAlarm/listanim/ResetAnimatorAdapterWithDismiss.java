package com.belvibex.newsAlarm.listanim;

import android.view.View;

/**
 * Dismissal end handler for the path below API 12. onDismiss is called last, after the ViewHelper calls
 * on the swiped view.
 */
class ResetAnimatorAdapterWithDismiss extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeDismissTouchListener owner;
    private final View view;

    ResetAnimatorAdapterWithDismiss(SwipeDismissTouchListener touchListener, View pendingDismiss) {
        super();
        owner = touchListener;
        view = pendingDismiss;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, 1f);
        com.nineoldandroids.view.ViewHelper.setTranslationX(view, 0);
        com.nineoldandroids.view.ViewHelper.setRotation(view, 0f);
        com.nineoldandroids.view.ViewHelper.setScaleX(view, owner.originalScale);
        com.nineoldandroids.view.ViewHelper.setScaleY(view, owner.originalScale);

        owner.dismissCallbacks.onDismiss(owner.listView, view);

    }
}
