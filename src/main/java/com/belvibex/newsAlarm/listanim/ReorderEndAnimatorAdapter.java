package com.belvibex.newsAlarm.listanim;

/**
 * Registered on the first moved row on the isPreHoneycomb path. Its override calls
 * restoreListView.
 */
class ReorderEndAnimatorAdapter extends com.a.a.c {
    final ListReorderPreDraw owner;

    ReorderEndAnimatorAdapter(ListReorderPreDraw preDraw) {
        super();
        owner = preDraw;
    }

    @Override
    public void b(com.a.a.a_2 animator) {
        owner.owner.restoreListView();
    }
}
