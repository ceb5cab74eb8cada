/*
 * Before API 12, runs the second half of an insert when the first shifted row's animation ends,
 * calling animateInsert with the position, item, scale, first visible index and overlay alpha
 * captured in addItemAt. The list view comes from the ListAnimator reached through
 * RestoreOnPreDraw.
 */
package com.belvibex.newsAlarm.listanim;

class RestoreAnimationEndHandler extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final RestoreOnPreDraw outer;
    private final int position;
    private final Object item;
    private final float scaleX;
    private final int firstVisible;
    private final float alpha;

    RestoreAnimationEndHandler(RestoreOnPreDraw outer, int position, Object item, float scaleX, int firstVisible, float alpha) {
        super();
        this.outer = outer;
        this.position = position;
        this.item = item;
        this.scaleX = scaleX;
        this.firstVisible = firstVisible;
        this.alpha = alpha;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        outer.animator.animateInsert(outer.animator.listView, position, item, scaleX, firstVisible, alpha);
    }
}
