/*
 * Before API 12, waits for the next pre-draw pass, then attaches a RestoreAnimationEndHandler
 * carrying the insert values to the view's nineoldandroids animator, so animateInsert runs when
 * that view's move-down animation ends. Removing itself first makes it fire once, and returning
 * true lets the frame draw.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.view.ViewTreeObserver;

class RestoreOnPreDraw implements ViewTreeObserver.OnPreDrawListener
{
    final ListAnimator animator;
    private final ViewTreeObserver viewtreeobserver;
    private final View view;
    private final int position;
    private final Object item;
    private final float scale;
    private final int firstVisible;
    private final float overlayAlpha;

    RestoreOnPreDraw(ListAnimator animator, ViewTreeObserver viewtreeobserver, View view, int position, Object item, float scale, int firstVisible, float overlayAlpha) {
        this.animator = animator;
        this.viewtreeobserver = viewtreeobserver;
        this.view = view;
        this.position = position;
        this.item = item;
        this.scale = scale;
        this.firstVisible = firstVisible;
        this.overlayAlpha = overlayAlpha;
    }

    @Override
    public boolean onPreDraw()
    {
        viewtreeobserver.removeOnPreDrawListener(this);
        com.nineoldandroids.view.ViewPropertyAnimator.animate(view).setListener(new RestoreAnimationEndHandler(this, position, item, scale, firstVisible, overlayAlpha));
        return true;
    }
}
