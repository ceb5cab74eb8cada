/*
 * withEndAction that ends a dismissal on API 16 and up. It restores the row's alpha, translation,
 * rotation and down-time scale before calling onDismiss, so the view is at rest when the callback
 * gets it.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;

class ResetRunnable implements Runnable {
    final SwipeDismissTouchListener owner;
    private final View view;

    ResetRunnable(SwipeDismissTouchListener touchListener, View pendingDismiss) {
        owner = touchListener;
        view = pendingDismiss;
    }

    public void run() {
        view.setAlpha(1f);
        view.setTranslationX(0);
        view.setRotation(0f);
        view.setScaleX(owner.originalScale);
        view.setScaleY(owner.originalScale);

        owner.dismissCallbacks.onDismiss(owner.listView, view);

    }
}
