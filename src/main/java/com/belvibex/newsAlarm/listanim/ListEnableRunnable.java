/*
 * End action that re-enables the ListView and its callbacks, reached through the owning
 * FirstItemSlideInPreDraw.
 */
package com.belvibex.newsAlarm.listanim;

class ListEnableRunnable implements Runnable {
    final FirstItemSlideInPreDraw owner;

    ListEnableRunnable(FirstItemSlideInPreDraw owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parent.listView.setEnabled(true);
        owner.parent.callbacks.setListEnabled(true);
    }
}
