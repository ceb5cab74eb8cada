package com.belvibex.newsAlarm.listanim;

import android.view.View;

/**
 * Dismissal end handler for the path below API 12. onDismiss is called last, after the com.a calls
 * on the swiped view.
 */
class ResetAnimatorAdapterWithDismiss extends com.a.a.c {
    final SwipeDismissTouchListener owner;
    private final View view;

    ResetAnimatorAdapterWithDismiss(SwipeDismissTouchListener touchListener, View pendingDismiss) {
        super();
        owner = touchListener;
        view = pendingDismiss;
    }

    @Override
    public void b(com.a.a.a_2 animator) {
        com.a.c.a_2.a(view, 1f);
        com.a.c.a_2.e(view, 0);
        com.a.c.a_2.b(view, 0f);
        com.a.c.a_2.c(view, owner.originalScale);
        com.a.c.a_2.d(view, owner.originalScale);

        owner.dismissCallbacks.onDismiss(owner.listView, view);

    }
}
