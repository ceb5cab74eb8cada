package com.belvibex.newsAlarm;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Moves and shrinks a weakly held view while a list scrolls; API 11 and up uses view properties,
 * older devices go through animateParallax.
 */
public abstract class ParallaxHelper 
{
	public static boolean useTranslationApi = Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB;
    /**
     * Weak so the helper does not keep a removed row alive; every use checks for null.
     */
    protected WeakReference<View> viewRef;
    protected int offset = 0;
    
    public ParallaxHelper(View view)
    {
    	viewRef = new WeakReference<View>(view);
    }
    
    protected abstract void animateParallax(View view, float translation, float scale, View overlay, float overlayAlpha);
     
    /**
     * Apply a translation in Y-direction to the bound view
     * @param offset the translation amount (positive values represent downward translation)
     */
 	@SuppressLint("NewApi")
 	public void applyOffset(float offset)
 	{
 		View view = viewRef.get();
 		if (view != null)
		{
 			if(useTranslationApi)
 			{
 				view.setTranslationY(offset); // Translate in Y-dir
 			}
 			else
 			{
 		 		//initialize animation 
 		 		animateParallax(view, offset, 1, view, 1); 
 			}
		}
 	}
 	
    /**
     * Apply a translation in Y-direction combined with a reduction of the bound view's area
     * @param offset the translation amount (positive values correspond to downward translation)
     * @param viewportY the reference distance the offset is scaled against
     * @param view the containing view
     */
 	@SuppressLint("NewApi")
 	public void applyParallax(float offset, float viewportY, View view)
 	{
 		View boundView = viewRef.get();
        // Scale shrinks linearly with offset: 100 over viewportY 400 gives 0.75; viewportY must
        // not be zero. Overlay alpha is the same ratio capped at 0.3, here 0.25.
        float xyScale = (1.0f - offset / viewportY); // compute (isotropic) area scaling (xy-plane)
 		if (boundView != null)
 		{ 
 			if(useTranslationApi)
 			{
 	 	        ViewGroup header = (ViewGroup) boundView;
 	 			// The bound view must be a ViewGroup containing R.id.overlayView2.
 	 			header.findViewById(R.id.overlayView2).setAlpha(Math.min(offset / viewportY, 0.3f));
 				header.setScaleX(xyScale); // Scale region (to mimic perspective)
 				header.setScaleY(xyScale);
 				header.setTranslationY(offset); // Translate in Y-dir
 			}
 			else
 			{
 				//initialize animation 
 				View toBeScaled = boundView.findViewById(R.id.overlayView2);
 				animateParallax(boundView, offset, xyScale, toBeScaled, Math.min(offset / viewportY, 0.3f));
 			}
 		}
 	}
 	
    /**
     * tests if this shift listener is bound to the given view
     */
     public boolean isBoundTo(View view)
    {
    	// True only while the referenced view is still alive and equals view.
    	return view != null && viewRef != null && viewRef.get() != null 
    		&& viewRef.get().equals(view); 
    }
    
    /**
     * binds this shift listener to the given view
     * @param view the view to bind
     */
     public void bindView(View view)
    {
    	// Rebinding drops the old view; later offsets no longer affect it.
    	viewRef = new WeakReference<View>(view);
    }
}
