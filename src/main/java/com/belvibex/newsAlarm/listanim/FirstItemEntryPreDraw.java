package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * One-shot pre-draw hook for a single entering row. It unregisters itself first, then hands the
 * end to EntryEndAdapter.
 */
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
        // position is a child index, not an adapter position. getChildAt returns null outside the
        // visible range.
        View child = listView.getChildAt(position);
        com.a.c.a_2.e(child, child.getWidth());
        com.a.c.a_2.a(child, 0);
        com.a.c.c.a(child)
                .a(300L)
                .b(0)
                .f(1)
                .a(owner.interpolator)
                .a(new EntryEndAdapter(this, listView));
        return true;
    }
}
