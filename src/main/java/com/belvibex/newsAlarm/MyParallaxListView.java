/*
 * Keeps a single LegacyParallaxHelper, created lazily on the first scroll that finds a row, and
 * moves it to whichever row is first on screen.
 */
package com.belvibex.newsAlarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose top row shrinks, moves and dims as it scrolls up under the list's top edge.
 */
public class MyParallaxListView extends ListView
{
	private LegacyParallaxHelper parallaxHelper;

	public MyParallaxListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * AbsListView calls this whenever its rows move. The offset and viewport are the ones the
	 * reorder animation in ListReorderPreDraw ends on.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		View first = getChildAt(0);
		// An empty list has no row to move.
		if (first == null)
			return;
		if (parallaxHelper == null)
			parallaxHelper = new LegacyParallaxHelper(this, first);
		else if (!parallaxHelper.isBoundTo(first))
		{
			// the row that was on top goes back to rest before the helper follows the new one
			parallaxHelper.applyParallax(0, 1, this);
			parallaxHelper.bindView(first);
		}
		// getTop goes negative as the row slides up; for example, a top of -70 px gives an offset
		// of 50.
		parallaxHelper.applyParallax(-first.getTop() / 1.4f, first.getHeight(), this);
	}
}
