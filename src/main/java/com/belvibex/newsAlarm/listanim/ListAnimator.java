/*
 * Drives add and dismiss animations for the rows of a ListView and keeps data changes, made
 * through ListAnimatorCallbacks, in step with them. An insert first shifts the visible rows from
 * the target position down by one row step; the end of the first shifted row's animation calls
 * animateInsert, which adds the item and slides its row in from the right. A dismiss records each
 * remaining row's top by item id and the dismissed row's transform, then hands the relayout to a
 * pre-draw listener. Each animation has three forms: nineoldandroids before API 12, end listeners
 * up to API 15 and end actions from API 16.
 */
package com.belvibex.newsAlarm.listanim;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Adapter;
import android.widget.ListView;

import com.belvibex.newsAlarm.R;

import java.util.HashMap;

public class ListAnimator {
    /**
     * Maps an item id to that row's state before the data change; animateDismiss fills it for
     * every visible row except the dismissed one.
     */
    HashMap<Long, ItemState> positionStates;
    /**
     * Child index within the visible children, not adapter position, of the last dismissed row; -1
     * until a dismiss finds its view. Example: first visible 10 and the third child dismissed
     * gives 2.
     */
    int dismissedPosition;
    /**
     * Share of the last dismissed row scrolled off the top, capped at 0.3; see animateDismiss.
     */
    private float dismissedFraction;
    /**
     * Scale and vertical offset of the dismissed row when it was dismissed; the defaults 1 and 0
     * stand for an untransformed row.
     */
    float dismissedScale;
    float dismissedTranslationY;
    AccelerateDecelerateInterpolator interpolator;
    /**
     * At most one flag is set: isPreHoneycomb means below API 12, isHoneycombMr means API 12 to
     * 15, and neither means API 16 or later.
     */
    boolean isPreHoneycomb;
    boolean isHoneycombMr;
    /**
     * Data side of the animations; the adapter is read only for its item count.
     */
    ListAnimatorCallbacks callbacks;
    ListView listView;
    Adapter adapter;

    public ListAnimator(ListAnimatorCallbacks callbacks, ListView listView, Adapter adapter) {
        positionStates = new HashMap<Long, ItemState>();
        dismissedPosition = -1;
        dismissedFraction = 0.0F;
        dismissedScale = 1.0F;
        dismissedTranslationY = 0.0F;
        interpolator = new AccelerateDecelerateInterpolator();
        isPreHoneycomb = false;
        isHoneycombMr = false;
        // Before API 12 views are animated through helper classes; before API 16 there is no withEndAction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
            isPreHoneycomb = true;
        else
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            isHoneycombMr = true;
        this.callbacks = callbacks;
        this.listView = listView;
        this.adapter = adapter;
    }

    /**
     * Position 0 is at or after every visible row, so all visible rows shift down unless the list
     * is empty.
     */
    public void addItemFirst(Object obj)
    {
        addItemAt(obj, 0);
    }

    /**
     * Animates an insert at an adapter position in one of three ways: beyond the last visible row
     * the item is added at once and a pre-draw listener takes over; on an empty list the item goes
     * in at 0; otherwise rows at or after the position shift down first and the data change waits
     * for the end of that shift. childCount is read before anything changes, so the loop covers
     * the rows on screen now.
     */
    @SuppressLint("NewApi")
    public void addItemAt(Object obj, int position)
    {
        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();
        int childCount = listView.getChildCount();
        // Example: rows 3 to 8 on screen and position 10 take this branch, so no visible row
        // moves.
        if(position > lastVisible && listView.getChildCount() != 0)
        {
            callbacks.onItemAdded(position, obj);
            ViewTreeObserver observer = listView.getViewTreeObserver();
            observer.addOnPreDrawListener(new LastVisibleItemPreDraw(this, observer, position));
            return;
        }
        if(listView.getChildCount() == 0)
        {
            // The requested position is ignored here; the first item of an empty list always goes
            // to index 0.
            callbacks.onItemAdded(0, obj);
            ViewTreeObserver observer = listView.getViewTreeObserver();
            observer.addOnPreDrawListener(new FirstItemSlideInPreDraw(this, observer));
            return;
        }
        // The new row will copy the scale and overlay alpha of the top visible row, read before
        // any shift starts.
        View child = listView.getChildAt(0);
        float scale;
        float overlayAlpha;
        // Before API 12 the framework getters are not used, so the values come through ViewHelper.
        if(isPreHoneycomb)
        {
            scale = com.nineoldandroids.view.ViewHelper.getScaleX(child);
            overlayAlpha = com.nineoldandroids.view.ViewHelper.getAlpha(child.findViewById(R.id.overlayView2));
        } else
        {
            scale = child.getScaleX();
            overlayAlpha = child.findViewById(R.id.overlayView2).getAlpha();
        }
        // Blocks taps while the rows move.
        listView.setEnabled(false);
        // Children from the insert position on move down by one row; the first of them starts the insert afterwards.
        boolean pendingInsert = true;
        for(int i = 0; i < childCount; i++)
        {
            child = listView.getChildAt(i);
            View overlay = child.findViewById(R.id.overlayView2);
            // Rows above the insert position stay put. Example: firstVisible 3 and position 5 skip
            // children 0 and 1, so child 2, adapter row 5, is the first to move.
            if(firstVisible + i < position)
                continue;
            if(isPreHoneycomb)
            {
                ViewTreeObserver observer = listView.getViewTreeObserver();
                observer.addOnPreDrawListener(new AnimateInOnPreDraw(this, observer, child));
            } else
            if(isHoneycombMr)
            {
                // The shift is one row step, height plus divider, e.g. 120 + 2 = 122 px, while
                // scale returns to 1 and the overlay fades out over the same 300 ms.
                child.animate().setDuration(300L).scaleX(1.0F).scaleY(1.0F).translationY(child.getHeight() + listView.getDividerHeight()).setInterpolator(interpolator).setListener(new ResetTranslationListener(this, child));
                overlay.animate().alpha(0.0F).setDuration(300L);
            } else
            {
                // From API 16 the offset is cleared by an end action instead of a listener.
                child.animate().setDuration(300L).scaleX(1.0F).scaleY(1.0F).translationY(child.getHeight() + listView.getDividerHeight()).setInterpolator(interpolator).withEndAction(new ResetTranslationRunnable(this, child));
                overlay.animate().alpha(0.0F).setDuration(300L);
            }
            if(!pendingInsert)
                continue;
            // The values captured before the loop travel with the trigger, so animateInsert sees
            // the state from before the shift, including the first visible index at that time.
            if(isPreHoneycomb)
            {
                ViewTreeObserver observer = listView.getViewTreeObserver();
                observer.addOnPreDrawListener(new RestoreOnPreDraw(this, observer, child, position, obj, scale, firstVisible, overlayAlpha));
            } else
            if(isHoneycombMr)
                child.animate().setListener(new RestoreListener(this, position, obj, scale, firstVisible, overlayAlpha));
            else
                child.animate().withEndAction(new RestoreRunnable(this, position, obj, scale, firstVisible, overlayAlpha));
            pendingInsert = false;
        }

    }

    /**
     * Starts a dismiss: switches list input off through the callbacks, records where each other
     * visible row sits and the dismissed row's transform, lets the callbacks remove the item, then
     * waits for the next pre-draw with the old child count, last visible position and last adapter
     * index. All of these are read before onItemDismissed, so they describe the list before the
     * removal.
     */
    @SuppressLint("NewApi")
    public void animateDismiss(ListView listView, View view) {
        callbacks.setListEnabled(false);
        int firstVisible = listView.getFirstVisiblePosition();
        int childCount = listView.getChildCount();
        int lastVisible = listView.getLastVisiblePosition();
        int lastIndex = adapter.getCount() - 1;
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            if (child != view) {
                // Keyed by item id rather than position, since positions after the dismissed row
                // change when it goes.
                long itemId = callbacks.getItemId(firstVisible + i);
                float fraction;
                // Only child index 1 gets a non-zero fraction: whatever dismissedFraction holds at
                // that moment, which is the value just computed when the dismissed view is child 0
                // and the one from an earlier dismiss otherwise.
                if (i == 1)
                    fraction = dismissedFraction;
                else
                    fraction = 0.0F;
                ItemState itemstate = new ItemState(this, fraction, child.getTop());
                positionStates.put(itemId, itemstate);
                continue;
            }
            // If view is not one of the children, this branch never runs and the dismissed fields
            // keep their earlier values.
            dismissedPosition = i;
            if (isPreHoneycomb) {
                dismissedScale = com.nineoldandroids.view.ViewHelper.getScaleX(view);
                dismissedTranslationY = com.nineoldandroids.view.ViewHelper.getTranslationY(view);
            } else {
                dismissedScale = view.getScaleX();
                dismissedTranslationY = view.getTranslationY();
            }
            // Share of the row scrolled above the list top, damped by 1.4 and capped at 0.3.
            // Example: top -70 with height 200 gives 70 / 1.4 / 200 = 0.25; top -140 gives 0.5,
            // capped to 0.3; a row below the top edge gives a negative value.
            dismissedFraction = Math.min(-view.getTop() / 1.4F / view.getHeight(), 0.3F);
        }

        callbacks.onItemDismissed(view);
        ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ListReorderPreDraw(this, observer, listView, childCount, lastVisible, lastIndex));
    }

    /**
     * Second half of an insert, run when the first shifted row finishes: adds the item through the
     * callbacks, then picks an entry animation by where the position lies. A visible position gets
     * its row placed one width to the right, transparent, with the captured scale and overlay
     * alpha, then slides and fades in over 300 ms; a position above the old first visible row goes
     * to a pre-draw listener; any other position needs no animation, so input returns at once.
     * Before API 12 the whole choice goes to animateFallbackIn.
     */
    @SuppressLint("NewApi")
    final void animateInsert(ListView listView, final int position, Object object, float scale, int previousFirstVisible, float overlayAlpha) {
        callbacks.onItemAdded(position, object);
        if(isPreHoneycomb) {
            animateFallbackIn(listView, position, scale, previousFirstVisible);
        } else
        {
            int firstVisible = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();
            int childIndex;
            if(position >= firstVisible && position <= lastVisible)
            {
                // Example: position 6 with first visible 4 animates child 2.
                childIndex = position - firstVisible;
                View view = listView.getChildAt(childIndex);
                if(isPreHoneycomb)
                {
                    com.nineoldandroids.view.ViewHelper.setTranslationX(view, view.getWidth());
                    com.nineoldandroids.view.ViewHelper.setAlpha(view, 0.0F);
                    ViewTreeObserver observer = listView.getViewTreeObserver();
                    observer.addOnPreDrawListener(new SlideInAtPositionPreDraw(this, observer, listView, childIndex));
                } else
                if(isHoneycombMr)
                {
                    view.setTranslationX(view.getWidth());
                    view.setAlpha(0.0F);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // Clears any offset left from the move-down step, so the row starts at its
                    // layout position.
                    view.setTranslationY(0.0F);
                    view.findViewById(R.id.overlayView2).setAlpha(overlayAlpha);
                    view.animate().setDuration(300L).translationX(0.0F).alpha(1.0F).setInterpolator(interpolator).setListener(new ListEnableAnimatorListener(this, listView));
                } else
                {
                    view.setTranslationX(view.getWidth());
                    view.setAlpha(0.0F);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY(0.0F);
                    view.findViewById(R.id.overlayView2).setAlpha(overlayAlpha);
                    view.animate().setDuration(300L).translationX(0.0F).alpha(1.0F).setInterpolator(interpolator).withEndAction( new InsertEndRunnable(this, listView));
                }
            } else
            if(position < previousFirstVisible)
            {
                ViewTreeObserver observer = listView.getViewTreeObserver();
                observer.addOnPreDrawListener(new FirstItemAnimatePreDraw(this, observer, listView));
            } else
            {
                // Example: a position below the last visible row; there is nothing to animate, so
                // input is switched back on now.
                listView.setEnabled(true);
                callbacks.setListEnabled(true);
            }
        }
    }

    /**
     * Before-API-12 form of the entry step: clears the vertical offset on every child, undoing the
     * move-down step, then uses the same three cases as animateInsert, handing visible and
     * above-screen positions to pre-draw listeners.
     */
    private void animateFallbackIn(ListView listview, int position, float scale, int previousFirstVisible)
    {
        int firstVisible = listview.getFirstVisiblePosition();
        int lastVisible = listview.getLastVisiblePosition();
        for(int i = 0; i < listview.getChildCount(); i++)
        {
            final View view = listview.getChildAt(i);
            com.nineoldandroids.view.ViewHelper.setTranslationY(view, 0.0F);
        }

        if(firstVisible <= position && position <= lastVisible)
        {
            ViewTreeObserver observer = listview.getViewTreeObserver();
            observer.addOnPreDrawListener(new FirstItemEntryPreDraw(this, observer, listview, position - firstVisible));
        } else
        if(position < previousFirstVisible)
        {
            ViewTreeObserver observer = listview.getViewTreeObserver();
            observer.addOnPreDrawListener(new SlideOutFirstItemPreDraw(this, observer, listview));
        } else
        {
            listview.setEnabled(true);
            callbacks.setListEnabled(true);
        }
    }

    /**
     * Ends an animation sequence: list and callbacks are switched back on, then onAnimationsDone
     * is called.
     */
    final void restoreListView()
    {
        listView.setEnabled(true);
        callbacks.setListEnabled(true);
        callbacks.onAnimationsDone();
    }
}
