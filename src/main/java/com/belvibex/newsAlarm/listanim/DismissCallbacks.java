package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.widget.ListView;

/**
 * canDismiss is asked at touch down, and onDismiss after the dismissal animation.
 */
public interface DismissCallbacks {
    /**
     * Called to determine whether the item at the given position may be swiped away.
     */
    boolean canDismiss(int dismissPosition);

    /**
     * Called when an item is dismissed
     */
    void onDismiss(ListView listView, View dismissView);

}
