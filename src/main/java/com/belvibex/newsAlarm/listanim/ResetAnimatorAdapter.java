package com.belvibex.newsAlarm.listanim;

/**
 * Spring-back handler for the path below API 12. Its override does nothing.
 */
class ResetAnimatorAdapter extends com.a.a.c {
    final SwipeDismissTouchListener owner;

    ResetAnimatorAdapter(SwipeDismissTouchListener touchListener) {
        super();
        owner = touchListener;
    }

    @Override
    public void b(com.a.a.a_2 animator) {
    }

}
