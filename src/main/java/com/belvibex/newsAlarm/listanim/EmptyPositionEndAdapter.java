package com.belvibex.newsAlarm.listanim;

/**
 * isPreHoneycomb handler for reorders that start from rows without saved state.
 */
class EmptyPositionEndAdapter extends com.a.a.c {
    final ListReorderPreDraw owner;

    EmptyPositionEndAdapter(ListReorderPreDraw preDraw) {
        super();
        owner = preDraw;
    }

    @Override
    public void b(com.a.a.a_2 animator) {
        owner.owner.restoreListView();
    }
}
