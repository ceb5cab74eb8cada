/*
 * Has no end work: when the swiped row's spring-back animation finishes, nothing about the
 * SwipeDismissTouchListener changes.
 */
package com.belvibex.newsAlarm.listanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Spring-back handler for APIs 12 to 15. Like ResetAnimatorAdapter and EmptyRunnable on the other
 * paths, its end does nothing.
 */
class ResetAnimatorEndListener extends AnimatorListenerAdapter {
    final SwipeDismissTouchListener owner;

    ResetAnimatorEndListener(SwipeDismissTouchListener touchListener) {
        owner = touchListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
