/*
 * Listener for the spring-back below API 12. Its end handler does nothing, but setting it replaces
 * any listener left on the view's animator.
 */
package com.belvibex.newsAlarm.listanim;

class ResetAnimatorAdapter extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeDismissTouchListener owner;

    ResetAnimatorAdapter(SwipeDismissTouchListener touchListener) {
        super();
        owner = touchListener;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
    }

}
