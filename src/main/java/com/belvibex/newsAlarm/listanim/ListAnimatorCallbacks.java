/*
 * Hooks ListAnimator calls to change the data, toggle list input and map positions to item ids.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;

public interface ListAnimatorCallbacks {
    void onItemDismissed(View view);
    void setListEnabled(boolean enabled);
    long getItemId(int position);
    void onItemAdded(int position, Object item);
    void onAnimationsDone();
}
