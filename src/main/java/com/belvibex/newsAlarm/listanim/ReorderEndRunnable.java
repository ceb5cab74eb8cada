/*
 * withEndAction form of the reorder end callback; it calls restoreListView when the animation
 * finishes.
 */
package com.belvibex.newsAlarm.listanim;

class ReorderEndRunnable implements Runnable {
    final ListReorderPreDraw owner;

    ReorderEndRunnable(ListReorderPreDraw preDraw) {
        owner = preDraw;
    }

    public void run() {
        owner.owner.restoreListView();
    }

}
