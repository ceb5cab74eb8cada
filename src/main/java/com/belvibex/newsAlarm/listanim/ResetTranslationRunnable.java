/*
 * End action from API 16 on that clears a row's vertical offset once its move-down animation
 * finishes.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;

class ResetTranslationRunnable implements Runnable {
    final ListAnimator owner;
    private final View view;

    ResetTranslationRunnable(ListAnimator owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.setTranslationY(0.0F);
    }
}
