/*
 * One-shot pre-draw hook that slides one row in from the right. It unregisters itself, places the
 * child at the given child index one full width to the right and fully transparent, then animates
 * it to x 0 and alpha 1 over 300 ms with the ListAnimator's interpolator. EntryEndAdapter runs
 * when that finishes. The position is a child index, not an adapter position, because it goes to
 * getChildAt.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

class FirstItemEntryPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final ListAnimator owner;
    private final ViewTreeObserver observer;
    private final ListView listView;
    private final int position;

    FirstItemEntryPreDraw(ListAnimator animator, ViewTreeObserver vto, ListView listView, int pos) {
        owner = animator;
        observer = vto;
        this.listView = listView;
        position = pos;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        View child = listView.getChildAt(position);
        com.nineoldandroids.view.ViewHelper.setTranslationX(child, child.getWidth());
        com.nineoldandroids.view.ViewHelper.setAlpha(child, 0);
        com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                .setDuration(300L)
                .translationX(0)
                .alpha(1)
                .setInterpolator(owner.interpolator)
                .setListener(new EntryEndAdapter(this, listView));
        // Returning true lets this frame draw with the start pose already applied.
        return true;
    }
}
