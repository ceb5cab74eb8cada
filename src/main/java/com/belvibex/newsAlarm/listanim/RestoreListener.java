/*
 * On API 12 to 15, starts the second half of an insert once the first shifted row's animation
 * ends, passing animateInsert the position, item, scale, first visible index and overlay alpha
 * that addItemAt captured before any row moved. Only the end event acts.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;

class RestoreListener implements Animator.AnimatorListener {
    final ListAnimator owner;
    private final int position;
    private final Object item;
    private final float scaleX;
    private final int firstVisible;
    private final float alpha;

    RestoreListener(ListAnimator owner, int position, Object item, float scaleX, int firstVisible, float alpha) {
        this.owner = owner;
        this.position = position;
        this.item = item;
        this.scaleX = scaleX;
        this.firstVisible = firstVisible;
        this.alpha = alpha;
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.animateInsert(owner.listView, position, item, scaleX, firstVisible, alpha);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationStart(Animator animator) {}
}
