package com.belvibex.newsAlarm.listanim;

import android.widget.AbsListView;

/**
 * Pauses swiping on the owning {@link SwipeDismissTouchListener} while the user drags the list.
 */
class ScrollStateListener implements AbsListView.OnScrollListener {
    final SwipeDismissTouchListener owner;

    ScrollStateListener(SwipeDismissTouchListener touchListener) {
        owner = touchListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // NO-OP
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Swiping stays allowed while idle or flinging. It pauses only while a finger drags the
        // list.
        owner.setIdle((scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
    }


}
