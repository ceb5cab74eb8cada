/*
 * Holds a row's fraction and top pixel offset as captured by ListAnimator.animateDismiss, stored
 * per item id; both are fixed at construction and only read afterwards.
 */
package com.belvibex.newsAlarm.listanim;

class ItemState {
    final ListAnimator owner;
    private float fraction;
    private int top;

    public ItemState(ListAnimator owner, float fraction, int top) {
        this.owner = owner;
        this.fraction = fraction;
        this.top = top;
    }

    public float getFraction() {
        return fraction;
    }

    public int getTop() {
        return top;
    }
}
