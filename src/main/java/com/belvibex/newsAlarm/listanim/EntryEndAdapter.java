/*
 * When the first-item entry animation ends, enables the ListView and then reports the list as
 * enabled through the owner's callbacks with setListEnabled(true).
 */
package com.belvibex.newsAlarm.listanim;

import android.widget.ListView;

class EntryEndAdapter extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final FirstItemEntryPreDraw owner;
    private final ListView listView;

    EntryEndAdapter(FirstItemEntryPreDraw preDraw, ListView listView) {
        super();
        owner = preDraw;
        this.listView = listView;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        listView.setEnabled(true);
        owner.owner.callbacks.setListEnabled(true);
    }
}
