/*
 * From API 16, the end action of the first shifted row: runs animateInsert with the position,
 * item, scale, first visible index and overlay alpha captured before the shift.
 */
package com.belvibex.newsAlarm.listanim;

class RestoreRunnable implements Runnable {
    final ListAnimator owner;
    private final int position;
    private final Object item;
    private final float scaleX;
    private final int firstVisible;
    private final float alpha;

    RestoreRunnable(ListAnimator owner, int position, Object item, float scaleX, int firstVisible, float alpha) {
        this.owner = owner;
        this.position = position;
        this.item = item;
        this.scaleX = scaleX;
        this.firstVisible = firstVisible;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        owner.animateInsert(owner.listView, position, item, scaleX, firstVisible, alpha);
    }
}
