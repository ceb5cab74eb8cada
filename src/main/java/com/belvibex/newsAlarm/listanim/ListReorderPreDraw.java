/*
 * Animates visible ListView rows from their old places to their new ones in the first frame after
 * the list changes. Each row is matched by item ID to a top saved in the ListAnimator's
 * positionStates, offset by the old-minus-new difference and animated home over 300 ms; rows
 * without a saved state slide in from one row below, or from above for the top row. When
 * isPreHoneycomb is false, the top row also shrinks and its overlayView2 gains alpha according to
 * how far it sits above the list top. One row carries the end callback that calls restoreListView,
 * and the saved states are cleared afterwards.
 */
package com.belvibex.newsAlarm.listanim;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.belvibex.newsAlarm.R;

class ListReorderPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final ListAnimator owner;
    private final ViewTreeObserver observer;
    private final ListView listView;
    /**
     * Child count from before the change; comparing it with the current count tells whether the
     * same number of rows is still on screen.
     */
    private final int initialChildCount;
    /**
     * Together with lastItemPosition, tells whether the last adapter item was visible before the
     * change; both are compared only in the case where the dismissed position is 1.
     */
    private final int lastVisiblePosition;
    private final int lastItemPosition;

    ListReorderPreDraw(ListAnimator animator, ViewTreeObserver vto, ListView listView, int count, int lastVisible, int lastIndex) {
        owner = animator;
        observer = vto;
        this.listView = listView;
        initialChildCount = count;
        lastVisiblePosition = lastVisible;
        lastItemPosition = lastIndex;
    }

    @Override
    public boolean onPreDraw() {
        // Unregisters first so this runs for exactly one frame; later layouts don't restart the
        // animations.
        observer.removeOnPreDrawListener(this);

        // Both values are read after the new layout, so they describe where rows are now.
        int childCount = listView.getChildCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();


        // Set to false once the end callback has been attached, so only one row per pass gets it.
        boolean firstAnimation = true;
        // Becomes true only when a row with a saved state changed its top; rows without a saved
        // state never set it.
        boolean needsAnimation = false;
        for (int i = 0; i < listView.getChildCount(); i++) {
            final View child = listView.getChildAt(i);


            // Looking up by stable item ID rather than by position lets a row that moved to
            // another index find its own old top.
            long itemId = owner.callbacks.getItemId(firstVisiblePosition + i);
            ItemState state = owner.positionStates.get(itemId);

            Integer startTop = null;
            Float startFraction = null;

            // A null state means the row was not on screen when positions were saved, so it takes
            // the entry path further below.
            if (state != null) {
                startTop = state.getTop();
                startFraction = state.getFraction();
            }

            final int newTop = child.getTop();
            // The Integer is unboxed for this comparison. A row whose top did not change gets no
            // offset, no animation and no end callback.
            if (startTop != null) {
                if (startTop != newTop) {
                    needsAnimation = true;
                    // Example: a row that was at top 300 and now lays out at 100 gets delta 200,
                    // so it is drawn at its old place and then animates down to translation 0.
                    int delta = startTop - newTop;
                    if (owner.isPreHoneycomb) {
                        com.nineoldandroids.view.ViewHelper.setTranslationY(child, delta);
                    } else {
                        child.setTranslationY(delta);
                    }

                    // Each row must contain a view with id overlayView2 whenever isPreHoneycomb is
                    // false, because it is used below without a null check.
                    View overlayView = child.findViewById(R.id.overlayView2);


                    // Handles every row except the one that now sits at the dismissed index; that
                    // row is handled in the else branch further down.
                    if (i != owner.dismissedPosition) {

                        // Second row above the dismissed one while the list is scrolled to the bottom
                        if (i == 1 && i < owner.dismissedPosition && listView.getLastVisiblePosition() == owner.adapter.getCount() - 1
                                && initialChildCount == childCount) {
                            // < 1 to make it accelerate less from downTranslationValue to 0 (lets the next row keep up with the top one)
                            float startTranslation = -startTop / 1.4f;
                            // Example: startTop -70 gives startTranslation 50; with a row height
                            // of 200, startScale is 1 - 50/200 = 0.75 and the overlay alpha
                            // becomes min(0.25, 0.3) = 0.25. This branch only sets the starting
                            // pose; because i is 1, the i == 0 test below fails and the else
                            // branch animates the row back to translation 0, scale 1 and overlay
                            // alpha 0.
                            float startScale = 1 - (startTranslation) / (child.getHeight());

                            if (owner.isPreHoneycomb) {
                                com.nineoldandroids.view.ViewHelper.setTranslationY(child, delta);
                            } else {
                                // The starting translation adds the shrink offset to delta, so the
                                // row begins both at its old slot and shifted by the top-row
                                // effect.
                                child.setTranslationY(delta + startTranslation);
                                child.setScaleX(startScale);
                                child.setScaleY(startScale);
                                // The overlay alpha is capped at 0.3, however far the row is
                                // shifted.
                                overlayView.setAlpha(Math.min(startTranslation / child.getHeight(), 0.3f));
                            }
                        }

                        //Adds in a smooth acceleration from the disappeared item to the top
                        if (i == 0) {
                            // < 1 to make it accelerate less from downTranslationValue to 0 (lets the next row to keep up with the top one)
                            float startTranslation = -startTop / 1.4f;
                            // Uses the same formula as the i == 1 case: a start top of -70 on a
                            // row 200 high gives a start translation of 50 and a start scale of
                            // 0.75.
                            float startScale = 1 - (startTranslation) / (child.getHeight());

                            // The end pose depends on the new top. A top of 0 gives translation 0,
                            // scale 1 and overlay alpha 0, so a fully visible top row ends at
                            // rest; a top of -140 gives translation 100, scale 0.5 and overlay
                            // alpha 0.3.
                            float endTranslation = -newTop / 1.4f;
                            float endScale = 1 - (endTranslation) / (child.getHeight());

                            // On this path only the translation is animated; there is no scale or
                            // overlay effect.
                            if (owner.isPreHoneycomb) {
                                com.nineoldandroids.view.ViewHelper.setTranslationY(child, delta);
                                com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                                        .setDuration(300)
                                        .translationY(0)
                                        .setInterpolator(owner.interpolator);
                            } else {
                                child.setTranslationY(delta + startTranslation);
                                child.setScaleX(startScale);
                                child.setScaleY(startScale);
                                overlayView.setAlpha(Math.min(startTranslation / child.getHeight(), 0.3f));


                                child.animate()
                                        .setDuration(300)
                                        .translationY(endTranslation)
                                        .scaleX(endScale)
                                        .scaleY(endScale)
                                        .setInterpolator(owner.interpolator);

                                // The overlay animation uses the same 300 ms but sets no
                                // interpolator, so it uses the animator's default.
                                overlayView.animate()
                                        .alpha(Math.min(endTranslation / child.getHeight(), 0.3f))
                                        .setDuration(300);
                            }

                        } else {


                            // Rows that are neither the top row nor at the dismissed index go back
                            // to rest: translation 0, scale 1, overlay alpha 0. Their starting
                            // offset is the delta already applied above.
                            if (owner.isPreHoneycomb) {
                                com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                                        .setDuration(300)
                                        .translationY(0)
                                        .setInterpolator(owner.interpolator);
                            } else {
                                child.animate()
                                        .setDuration(300)
                                        .translationY(0)
                                        .scaleX(1)
                                        .scaleY(1)
                                        .setInterpolator(owner.interpolator);

                                overlayView.animate()
                                        .alpha(0f)
                                        .setDuration(300);
                            }
                        }

                    } else {
                        // Normalize the alpha if it's the first item
                        if (owner.dismissedPosition == 0) {

                            if (owner.isPreHoneycomb) {
                                com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                                        .setDuration(300)
                                        .translationY(0)
                                        .setInterpolator(owner.interpolator);
                            } else {
                                // Scale and overlay are reset first, so the animation starts from
                                // the plain delta offset applied above and ends in the top-row
                                // shrink pose computed from the new top.
                                overlayView.setAlpha(0);
                                child.setScaleX(1);
                                child.setScaleY(1);
                                // Example: a new top of -70 and a row height of 200 give
                                // translation 50, scale 0.75 and overlay alpha 0.25.
                                float translation = (-newTop / 1.4f);
                                float scale = 1 - (translation) / (child.getHeight());

                                child.animate()
                                        .setDuration(300)
                                        .translationY(translation)
                                        .scaleX(scale)
                                        .scaleY(scale)
                                        .setInterpolator(owner.interpolator);

                                overlayView.animate()
                                        .alpha(Math.min(translation / child.getHeight(), 0.3f))
                                        .setDuration(300);
                            }

                        }
                        // if it's the second view and we are at the bottom, animate it from its current location
                        else if (owner.dismissedPosition == 1
                                && listView.getLastVisiblePosition() == owner.adapter.getCount() - 1
                                && initialChildCount == childCount && lastVisiblePosition == lastItemPosition) {

                            // Here the start shift comes from the old top, so the row starts in
                            // the pose it had as the second row before the change.
                            float translation = -startTop / 1.4f;
                            float scale = 1 - (translation) / (child.getHeight());


                            if (owner.isPreHoneycomb) {
                                com.nineoldandroids.view.ViewHelper.setTranslationY(child, delta);
                                com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                                        .setDuration(300)
                                        .translationY(owner.dismissedTranslationY)
                                        .setInterpolator(owner.interpolator);
                            } else {
                                child.setTranslationY(delta + translation);
                                child.setScaleX(scale);
                                child.setScaleY(scale);
                                overlayView.setAlpha(Math.min(translation / child.getHeight(), 0.3f));

                                // The end pose comes from the owner's dismissedTranslationY and
                                // dismissedScale rather than from this row's geometry.
                                child.animate()
                                        .setDuration(300)
                                        .translationY(owner.dismissedTranslationY)
                                        .scaleX(owner.dismissedScale)
                                        .scaleY(owner.dismissedScale)
                                        .setInterpolator(owner.interpolator);

                                // startFraction is non-null here because it is read from the same
                                // saved state as startTop, which this branch already requires.
                                overlayView.animate()
                                        .alpha(startFraction)
                                        .setDuration(300);
                            }


                        } else {
                            // In every other case the row at the dismissed index returns to rest,
                            // like an ordinary moved row.
                            if (owner.isPreHoneycomb) {
                                com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                                        .setDuration(300)
                                        .translationY(0)
                                        .setInterpolator(owner.interpolator);

                            } else {
                                child.animate()
                                        .setDuration(300)
                                        .translationY(0)
                                        .scaleX(1)
                                        .scaleY(1)
                                        .setInterpolator(owner.interpolator);

                                overlayView.animate()
                                        .alpha(0f)
                                        .setDuration(300);
                            }
                        }

                    }

                    // Only the first animated row gets the end callback. Every animation started
                    // in this pass lasts 300 ms, so this single callback marks the end of the
                    // whole pass. The owner's isPreHoneycomb and isHoneycombMr flags choose
                    // between the nineoldandroids listener, the platform listener and
                    // withEndAction.
                    if (firstAnimation) {
                        if (owner.isPreHoneycomb) {
                            com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                                    .setListener(new ReorderEndAnimatorAdapter(this));
                        } else if (owner.isHoneycombMr) {
                            child.animate().setListener(new ReorderEndAnimatorListener(this));
                        } else {
                            child.animate().withEndAction(new ReorderEndRunnable(this));
                        }
                        firstAnimation = false;
                    }

                }
            } else {
                // Views without a saved position start one row below their place,
                // or one row above it for the first row.
                int childHeight = child.getHeight() + listView.getDividerHeight();
                // Example: a row 200 high with a divider of 2 gives a childHeight of 202. A row at
                // new top 404 with i > 0 starts at 606 (delta 202, one row below), while the top
                // row at 0 starts at -202 (delta -202, one row above).
                startTop = i > 0 ? newTop + childHeight : newTop - childHeight;

                int delta = startTop - newTop;

                View overlayView = child.findViewById(R.id.overlayView2);

                if (i == 0) {
                    // < 1 to make it accelerate less from downTranslationValue to 0 (lets the next row keep up with the top one)

                    float startTranslation = -delta / 1.4f;

                    if (owner.isPreHoneycomb) {
                        com.nineoldandroids.view.ViewHelper.setTranslationY(child, delta);
                        com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                                .setDuration(300)
                                .translationY(0)
                                .setInterpolator(owner.interpolator);

                    } else {
                        // Example: with delta -202 the start translation is 202/1.4, about 144.3.
                        // For a row 200 high, the overlay alpha is min(0.72, 0.3) = 0.3, and the
                        // start scale below is 1 - 0.72 = 0.28.
                        overlayView.setAlpha(Math.min(startTranslation / child.getHeight(), 0.3f));

                        float startScale = 1 - (startTranslation) / (child.getHeight());

                        float endTranslation = -newTop / 1.4f;
                        float endScale = 1 - (endTranslation) / (child.getHeight());

                        child.setScaleX(startScale);
                        child.setScaleY(startScale);

                        // The row starts at delta/1.4, about -144.3 in the example, not at the
                        // full delta, so the top row enters from partway above its slot.
                        child.setTranslationY(delta / 1.4f);

                        child.animate()
                                .setDuration(300)
                                .translationY(endTranslation)
                                .scaleX(endScale)
                                .scaleY(endScale)
                                .setInterpolator(owner.interpolator);

                        overlayView.animate()
                                .alpha(Math.min(endTranslation / child.getHeight(), 0.3f))
                                .setDuration(300);
                    }
                } else {

                    if (owner.isPreHoneycomb) {
                        com.nineoldandroids.view.ViewHelper.setTranslationY(child, delta);
                        com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                                .setDuration(300)
                                .translationY(0)
                                .setInterpolator(owner.interpolator);
                    } else {
                        // Rows other than the top row slide up from one row below at full size,
                        // with the overlay cleared.
                        child.setTranslationY(delta);
                        child.setScaleX(1);
                        child.setScaleY(1);

                        overlayView.setAlpha(0);

                        child.animate()
                                .setDuration(300)
                                .translationY(0)
                                .scaleX(1)
                                .scaleY(1)
                                .setInterpolator(owner.interpolator);

                        overlayView.animate()
                                .alpha(0f)
                                .setDuration(300);

                    }


                }

                // Entering rows get the Empty* end callbacks. These are attached even when no row
                // with a saved state moved.
                if (firstAnimation) {
                    if (owner.isPreHoneycomb) {
                        com.nineoldandroids.view.ViewPropertyAnimator.animate(child)
                                .setListener(new EmptyPositionEndAdapter(this));
                    } else if (owner.isHoneycombMr) {
                        child.animate().setListener(new EmptyPositionEndListener(this));
                    } else {
                        child.animate().withEndAction(new EmptyPositionEndRunnable(this));
                    }
                    firstAnimation = false;

                }
            }
        }

        // Only moved rows with a saved state set needsAnimation. If none of them moved,
        // restoreListView runs immediately instead of waiting for an end callback.
        if (!needsAnimation) {
           owner.restoreListView();
        }

        // The saved states have been used up, so a later pass only sees states saved after this
        // one.
        owner.positionStates.clear();


        // Returning true lets the frame draw with all the start offsets already applied.
        return true;
    }
}
