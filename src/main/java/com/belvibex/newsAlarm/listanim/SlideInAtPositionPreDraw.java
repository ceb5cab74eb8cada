/*
 * On the next draw, animates one list child back to translation 0 and full alpha over 300 ms with
 * the parent's interpolator. It then enables the list through SlideInAtPositionEndAdapter.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.nineoldandroids.view.ViewPropertyAnimator;

class SlideInAtPositionPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final ListAnimator parent;
	private final int position;
	private final ListView listView;
	private final ViewTreeObserver observer;
    SlideInAtPositionPreDraw(ListAnimator parent, ViewTreeObserver observer, ListView listView, int position) {
        this.parent = parent;this.observer = observer;this.listView = listView;this.position = position;
    }

	@Override
	public boolean onPreDraw() {
		observer.removeOnPreDrawListener(this);
		// position indexes the visible children, so it is an on-screen offset, not an adapter
		// position. Only end values are set, so whatever offset and alpha the view has when drawn
		// are animated to 0 and 1.
		View curView = listView.getChildAt(position);
		ViewPropertyAnimator.animate(curView).setDuration(300)
		.translationX(0).alpha(1)
		.setInterpolator(parent.interpolator)
		.setListener(new SlideInAtPositionEndAdapter(this, listView));
		return true;
	}
}
