/*
 * Animation listener that re-enables the ListView and tells the callbacks the list is enabled
 * again when its animation ends, reaching both through the FirstItemSlideInPreDraw it belongs to.
 * Only the end event acts.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;

class ListEnableEndListener implements Animator.AnimatorListener
{
    final FirstItemSlideInPreDraw owner;

    ListEnableEndListener(FirstItemSlideInPreDraw owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.parent.listView.setEnabled(true);
        owner.parent.callbacks.setListEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationStart(Animator animator) {}
}
