/*
 * Mimics ParallaxHelper's translation, scaling and overlay fade with view animations, for
 * platforms where the view property setters are unavailable. Each call builds animations of zero
 * duration that keep their end state, so the view jumps to the new position and stays there until
 * the next update replaces it.
 */
package com.belvibex.newsAlarm;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class LegacyParallaxHelper extends ParallaxHelper
{
	final MyParallaxListView listView;
	
	public LegacyParallaxHelper(MyParallaxListView view, View itemView)
	{
		super(itemView);
		listView = view;
	}

	@Override
	protected void animateParallax(View view, float translation, float scale, View overlay, float overlayAlpha)
	{
		// initialize animation
		TranslateAnimation trAnim = new TranslateAnimation(0, 0, translation, translation);  
		// With zero duration only the end scale counts; the pivot defaults to the view's top-left
		// corner.
		ScaleAnimation sAnim = new ScaleAnimation(0, scale, 0, scale);  

		// animation set, duration=0ms (till the next offset update), fillAfter=true (for view to persist at the new position)  
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(trAnim);
		animSet.addAnimation(sAnim);
		animSet.setFillAfter(true);
		animSet.setDuration(0);

		AlphaAnimation aAnim = new AlphaAnimation(0, overlayAlpha);
		aAnim.setDuration(0);
		aAnim.setFillAfter(true);
		overlay.setAnimation(aAnim);
		aAnim.start();


		view.startAnimation(animSet);
	}
}
