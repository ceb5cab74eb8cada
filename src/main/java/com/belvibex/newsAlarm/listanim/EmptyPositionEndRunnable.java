/*
 * withEndAction form of the entering-row end callback; it calls restoreListView once the animation
 * finishes.
 */
package com.belvibex.newsAlarm.listanim;

class EmptyPositionEndRunnable implements Runnable {
    final ListReorderPreDraw owner;

    EmptyPositionEndRunnable(ListReorderPreDraw preDraw) {
        owner = preDraw;
    }

    public void run() {
        owner.owner.restoreListView();
    }
}
