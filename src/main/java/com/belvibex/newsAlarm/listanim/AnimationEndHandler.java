/*
 * End listener that AnimateInOnPreDraw attaches to a row's move-down animation; it keeps a link to
 * that listener and takes no action when the animation ends.
 */
package com.belvibex.newsAlarm.listanim;

class AnimationEndHandler extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final AnimateInOnPreDraw parent;

    AnimationEndHandler(AnimateInOnPreDraw parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    }
}
