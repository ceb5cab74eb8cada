/*
 * Before API 12, waits for the next pre-draw pass, then moves one list row down by one row step
 * (its height plus the divider) and back to full scale over 300 ms with the nineoldandroids
 * animator.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.view.ViewTreeObserver;

class AnimateInOnPreDraw implements ViewTreeObserver.OnPreDrawListener
{
    final ListAnimator animator;
    private final ViewTreeObserver viewtreeobserver;
    private final View view;

    AnimateInOnPreDraw(ListAnimator animator, ViewTreeObserver viewtreeobserver, View view) {
        this.animator = animator;
        this.viewtreeobserver = viewtreeobserver;
        this.view = view;
    }

    @Override
    public boolean onPreDraw()
    {
        // Removed first so it fires only once; returning true lets this frame draw.
        viewtreeobserver.removeOnPreDrawListener(this);
        View view = this.view;
        com.nineoldandroids.view.ViewPropertyAnimator.animate(view).setDuration(300L).scaleX(1.0F).scaleY(1.0F).translationY(view.getHeight() + animator.listView.getDividerHeight()).setInterpolator(animator.interpolator).setListener(new AnimationEndHandler(this));
        return true;
    }
}
