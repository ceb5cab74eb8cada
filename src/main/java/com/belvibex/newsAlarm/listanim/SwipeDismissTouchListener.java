/*
 * Turns sideways drags on ListView rows into swipe-to-dismiss. ACTION_DOWN hit-tests the rows,
 * records the touched row, its position and its scale, and starts a VelocityTracker only if
 * canDismiss allows it. ACTION_MOVE starts a swipe once the drag passes the touch slop mostly
 * sideways, then moves, fades, shrinks and rotates the row with the finger. ACTION_UP either calls
 * animateDismissal, whose end handler restores the row and calls onDismiss, or springs the row
 * back. The end handlers read the package-private originalScale, listView and dismissCallbacks,
 * and setIdle blocks new gestures.
 */
package com.belvibex.newsAlarm.listanim;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A {@link View.OnTouchListener} that makes the list items in a {@link ListView}
 * dismissable. {@link ListView} is given special treatment because by default it handles touches
 * for its list items... i.e. it's in charge of drawing the pressed state (the list selector),
 * handling list item clicks, etc.
 *
 * <p>The scroll listener returned by {@link #createScrollListener()} pauses swiping while the
 * list is being dragged. {@link #setIdle(boolean)} pauses or resumes swiping directly.</p>
 *
 * <p>Example usage:</p>
 *
 * <pre itemClass="prettyprint">
 * SwipeDismissTouchListener touchListener =
 *         new SwipeDismissTouchListener(myListview, myDismissCallbacks, 1f);
 *  myListview.setOnTouchListener(touchListener);
 *  myListview.setOnScrollListener(touchListener.createScrollListener());
 * </pre>
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    /**
     * Plus or minus touchSlop, with its sign following the drag direction; recomputed on every
     * move that passes the slop test.
     */
    private int slopOffset;
    /**
     * Captured from the first slopOffset of a gesture and subtracted from deltaX, so the row
     * starts following the finger from 0 instead of jumping by the slop distance. offsetCaptured
     * is cleared on UP and CANCEL.
     */
    private int swipeOffset;
    private boolean offsetCaptured;

    /**
     * At most one of these two flags is set, by the constructor; with neither set, the
     * withEndAction path is used.
     */
    private boolean useNineOldAnimator = false;
    private boolean useListenerAnimator = false;
    /**
     * Scale of the touched row at ACTION_DOWN. The swipe shrinks from this value, and the
     * spring-back and dismissal end handlers restore it.
     */
    float originalScale;

    /**
     * Minimum sideways speed, in pixels per second, for a fling to dismiss: 16 times the system
     * minimum fling velocity.
     */
    private int flingThreshold;
    private int maxFlingVelocity;
    private long animationDuration;
    private int touchSlop;
    /**
     * Refreshed from the list width by onTouch whenever it is below 2.
     */
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    private List pendingItems = new ArrayList<View>();
    private int pendingAnimations = 0;

    /**
     * Adapter position of the touched row, or INVALID_POSITION between gestures.
     */
    private int downPosition;
    private View downView;
    /**
     * Unlike downView, it stays set even when canDismiss refuses the row, so further DOWNs are
     * ignored until UP or CANCEL clears it.
     */
    private View activeView;
    private boolean paused;
    HashMap itemStates = new HashMap<Long, ItemState>();

    /**
     * Scales the extra spring-back time that grows with drag distance; see the duration formula in
     * ACTION_UP.
     */
    private float durationFactor;

    // Fixed properties
    ListView listView;
    /**
     * Package-private so the dismissal end handlers can call onDismiss.
     */
    DismissCallbacks dismissCallbacks;


    // Transient properties
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Non-null only from a dismissable DOWN until UP or CANCEL; MOVE, UP and CANCEL do nothing
     * without it.
     */
    private VelocityTracker velocityTracker;

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given list view.
     *
     * @param listView           The list view whose items should be dismissable.
     * @param dismissCallbacks   The callback to trigger when the user has indicated that she would
     *                           like to dismiss a list item.
     * @param durationMultiplier Scales the duration of the animation that returns a swiped item.
     */
    public SwipeDismissTouchListener(ListView listView,
                                     DismissCallbacks dismissCallbacks,
                                     float durationMultiplier) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // Example: a scaled minimum fling velocity of 50 px/s gives a threshold of 800 px/s.
        flingThreshold = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // The platform short animation time, in milliseconds; the dismissal, spring-back and
        // cancel durations are all derived from it.
        animationDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.dismissCallbacks = dismissCallbacks;
        this.durationFactor = durationMultiplier;


        // One of three animation paths is picked once here. Below API 12 uses the nineoldandroids calls,
        // because View.animate appeared in 12. APIs 12 to 15 use setListener, because
        // withEndAction appeared in 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            useNineOldAnimator = true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            useListenerAnimator = true;
        }
    }

    /**
     * Sets the state of interactivity for the swipe.
     *
     * @param idleControl True allows swiping, false pauses it
     */
    public void setIdle(boolean idleControl) {
        // Pausing blocks new DOWNs and stops MOVE from tracking, but an UP still finishes the
        // gesture already in progress.
        paused = !idleControl;
    }

    /**
     * Creates a scroll listener that pauses swiping while the list is being dragged, to be used
     * with {@link ListView#setOnScrollListener(AbsListView.OnScrollListener)}
     */
    public AbsListView.OnScrollListener createScrollListener() {
        // Each call returns a new listener bound to this instance; it pauses swiping while the
        // list is touch-scrolling.
        return new ScrollStateListener(this);
    }

    @SuppressLint("NewApi")
    private void animateDismissal(final View dismissView, final int dismissPosition,
                                  boolean swipedRight, float velocity, float swipeDistance, boolean draggedPastHalf) {
        // Counts each dismissal that is started.
        pendingAnimations+=1;

        if (dismissView == null) {
            // A null view skips the animation and reports the dismissal immediately, so onDismiss
            // must accept a null view.
            dismissCallbacks.onDismiss(listView, dismissView);
        }

        else {

            // Example: an animationDuration of 300 ms gives a dismissal time of 200 ms; the long
            // cast truncates any fraction.
            final long dismissAnimationTime = (long) (animationDuration / 1.5);



            if (useNineOldAnimator) {
                // The row moves one full list width toward the swipe side, rotates 20 degrees that
                // way, shrinks to 0.65 and fades out linearly. The end handler then puts the row
                // back to rest and calls onDismiss.
                int offScreenOffset = swipedRight ? viewWidth : -viewWidth;
                int rotationAmount = swipedRight ? 20 : -20;

                com.nineoldandroids.view.ViewPropertyAnimator.animate(dismissView)
                        .translationX(offScreenOffset)
                        .alpha(0.0f)
                        .scaleX(0.65f)
                        .scaleY(0.65f)
                        .rotation(rotationAmount)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(dismissAnimationTime)
                        .setListener(new ResetAnimatorAdapterWithDismiss(this, dismissView));

            } else if (useListenerAnimator) {
                // Same motion on API 12 to 15, ending through a platform listener.
                int offScreenOffset = swipedRight ? viewWidth : -viewWidth;
                int rotationAmount = swipedRight ? 20 : -20;
                dismissView.animate()
                        .translationX(offScreenOffset)
                        .alpha(0)
                        .scaleX(0.65f)
                        .scaleY(0.65f)
                        .rotation(rotationAmount)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(dismissAnimationTime)
                        .setListener(new ResetAnimatorListener(this, dismissView));

            } else {

                // Same motion on API 16 and up, ending through withEndAction.
                int offScreenOffset = swipedRight ? viewWidth : -viewWidth;
                int rotationAmount = swipedRight ? 20 : -20;
                dismissView.animate()
                        .translationX(offScreenOffset)
                        .alpha(0)
                        .scaleX(0.65f)
                        .scaleY(0.65f)
                        .rotation(rotationAmount)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(dismissAnimationTime)
                        .withEndAction(new ResetRunnable(this, dismissView));

            }
        }

    }


    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View view, MotionEvent event) {
        // Becomes true only while a swipe is active or when one ends. Returning true keeps the
        // event from the ListView's own onTouchEvent.
        boolean consumed = false;
        // The width is read lazily, because the list has no width before its first layout.
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }


        // Using getActionMasked keeps the pointer-index bits out of the switch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // ignore new touches while another one is active or swiping is paused
                if (activeView != null || paused) {
                    break;
                }

                // save the touched view and use this as the basis for the
                // stroke
                Rect rect = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoordinates = new int[2];
                // The raw screen coordinates minus the list's screen origin give list-local
                // coordinates, which match the children's hit rects. Example: a list at screen y
                // 100 touched at raw y 350 gives y 250.
                listView.getLocationOnScreen(listViewCoordinates);

                for (int i = 0; i < childCount; i++) {

                    // convert the raw touch coordinates to the list's coordinates
                    int x = (int) event.getRawX() - listViewCoordinates[0];
                    int y = (int) event.getRawY() - listViewCoordinates[1];

                    View child = listView.getChildAt(i);
                    child.getHitRect(rect);

                    if (rect.contains(x, y)) {

                        downView = child;
                        activeView = downView;

                        // remember the view's scale so it can be restored later
                        if (useNineOldAnimator) {
                            // originalScale is read here so that a row left shrunk by an earlier
                            // animation is restored to that same scale later.
                            originalScale = com.nineoldandroids.view.ViewHelper.getScaleX(downView);
                        } else {
                            originalScale = downView.getScaleX();
                        }

                        break;
                    }
                }


                // downView stays null when the touch hits no row, such as a divider or empty
                // space; then no tracker is created and the gesture is ignored.
                if (downView != null) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downPosition = listView.getPositionForView(downView);
                    // If canDismiss refuses, downView is cleared but activeView stays set, so this
                    // gesture does nothing and new DOWNs are ignored until UP or CANCEL.
                    if (dismissCallbacks.canDismiss(downPosition)) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    } else {
                        downView = null;
                    }

                }

                break;

            }


            case MotionEvent.ACTION_UP: {


                // Cleared before the tracker check, so a refused or missed touch still frees the
                // listener for the next DOWN.
                activeView = null;

                if (velocityTracker == null) {
                    break;
                }


                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // The unit of 1000 gives pixels per second, the same unit as the ViewConfiguration
                // fling velocities.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());

                offsetCaptured = false;

                boolean dismiss = false;
                boolean dismissRight = false;
                boolean draggedPastHalf = false;

                // True when the velocity and the drag point the same way; zero counts as positive.
                // Example: a drag of -120 with a velocity of -2000 matches, while a drag of -120
                // flung back at +2000 does not.
                boolean directionMatch = (velocityX < 0) == (deltaX < 0);
                // A drag past half the width dismisses at any speed. viewWidth / 2 is integer
                // division: a width of 1080 gives 540, so a drag of 600 dismisses. Both tests
                // require that a swipe was recognised during MOVE.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    draggedPastHalf = true;
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (flingThreshold <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {

                    // a fling only dismisses when it goes the same way as the drag
                    dismiss = directionMatch;
                    // Because a dismissal here requires directionMatch, this sign matches the drag
                    // direction.
                    dismissRight = velocityTracker.getXVelocity() > 0;

                }

                // If the position lookup failed at DOWN, a dismissal is dropped and the row
                // springs back instead, provided it was being swiped.
                if (dismiss && downPosition != ListView.INVALID_POSITION) {
                    // dismiss
                    animateDismissal(
                            downView,
                            downPosition,
                            dismissRight,
                            absVelocityX,
                            deltaX,
                            draggedPastHalf
                    );

                }


                else {

                    if (swiping) {

                        // Spring-back: the overshoot tension is |deltaX|/80, capped at 3.5, so a
                        // drag of 160 gives 2 and a drag of 400 or more gives 3.5. The duration is
                        // animationDuration/1.4 plus (|deltaX|/viewWidth) × durationFactor × 0.6.
                        // For 300 ms, a drag of 540 on a width of 1080 and a factor of 1, that is
                        // 214.29 + 0.3, truncated to 214 ms.
                        if (useNineOldAnimator) {
                            com.nineoldandroids.view.ViewPropertyAnimator.animate(downView)
                                    .translationX(0)
                                    .alpha(1)
                                    .scaleX(originalScale)
                                    .scaleY(originalScale)
                                    .setInterpolator(new OvershootInterpolator(Math.min(deltaX >= 0 ? (deltaX / 80) : (-deltaX / 80), 3.5f)))
                                    .rotation(0f)
                                    .setDuration((long) (animationDuration / 1.4f + (Math.abs(deltaX) / viewWidth) * (durationFactor * .6f)))
                                    .setListener(new ResetAnimatorAdapter(this));

                        } else if (useListenerAnimator) {
                            downView.animate().translationX(0)
                                    .alpha(1)
                                    .scaleX(originalScale)
                                    .scaleY(originalScale)
                                    .setInterpolator(new OvershootInterpolator(Math.min(deltaX >= 0 ? (deltaX / 80) : (-deltaX / 80), 3.5f)))
                                    .rotation(0)
                                    .setDuration((long) (animationDuration / 1.4f + (Math.abs(deltaX) / viewWidth) * (durationFactor * .6f)))
                                    .setListener(new ResetAnimatorEndListener(this));
                        } else {
                            downView.animate().translationX(0)
                                    .alpha(1)
                                    .scaleX(originalScale)
                                    .scaleY(originalScale)
                                    .setInterpolator(new OvershootInterpolator(Math.min(deltaX >= 0 ? (deltaX / 80) : (-deltaX / 80), 3.5f)))
                                    .rotation(0)
                                    .setDuration((long) (animationDuration / 1.4f + (Math.abs(deltaX) / viewWidth) * (durationFactor * .6f)))
                                    .withEndAction(new EmptyRunnable(this));
                        }

                    }

                }
                // The tracker goes back to the pool; nulling it makes later MOVE and UP events do
                // nothing until the next dismissable DOWN.
                velocityTracker.recycle();
                velocityTracker = null;

                downX = 0;
                downY = 0;
                downView = null;
                downPosition = ListView.INVALID_POSITION;
                // A finished swipe consumes the UP, so the ListView does not see the release.
                if (swiping) {
                    swiping = false;
                    consumed = true;
                } else {
                    swiping = false;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {


                // Moves are ignored when no dismissable DOWN started a tracker, or while swiping
                // is paused.
                if (velocityTracker == null || paused) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;

                // A swipe starts once the sideways distance passes the slop and the vertical
                // distance stays under half of it. Example: with a slop of 24, dx 30 and dy 10
                // start a swipe, while dx 30 and dy 20 do not. Once set, swiping stays true until
                // UP or CANCEL.
                if (Math.abs(deltaX) > touchSlop
                        && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    slopOffset = (deltaX > 0 ? touchSlop : -touchSlop);

                    if (!offsetCaptured) {
                        swipeOffset = slopOffset;
                        offsetCaptured = true;
                    }

                    // Stops the list's parents from intercepting the rest of the gesture.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // cancels list items highlighting
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    // Keeps the pointer index of the current event in the synthetic CANCEL. The
                    // CANCEL is sent on every move that passes the slop test, not only the first.
                    int action = event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | action);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {


                    // the item follows the finger, fading, shrinking and rotating
                    if (useNineOldAnimator) {
                        // With d = deltaX - swipeOffset and a width of 1080, d = 540 gives alpha 1
                        // - 1.2 × 0.5 = 0.4, and alpha reaches 0 at |d| = 900. Scale drops by 1.05
                        // × |d|/W/1.5, so d = 540 gives 1 - 0.35 = 0.65 for an original scale of
                        // 1, the same scale the dismissal animates to.
                        com.nineoldandroids.view.ViewHelper.setTranslationX(downView, deltaX - swipeOffset);
                        com.nineoldandroids.view.ViewHelper.setAlpha(downView, Math.max(0.0f, Math.min(1.0f,
                                1.0f - 1.20f * Math.abs(deltaX - swipeOffset) / viewWidth)));

                        com.nineoldandroids.view.ViewHelper.setScaleX(downView, originalScale - (1.05f * (Math.abs(deltaX - swipeOffset) / viewWidth / 1.5f)));
                        com.nineoldandroids.view.ViewHelper.setScaleY(downView, originalScale - (1.05f * (Math.abs(deltaX - swipeOffset) / viewWidth / 1.5f)));

                        // The rotation is (d/(W/4))^3 degrees, with W/4 an integer division. For W
                        // 1080 the divisor is 270, so d = 270 gives 1 degree and d = 540 gives 8
                        // degrees; cubing keeps the sign of d.
                        com.nineoldandroids.view.ViewHelper.setRotation(downView, (float) Math.pow((deltaX - swipeOffset) / (viewWidth / 4),3));

                    } else {
                        // The same transforms through the platform View setters.
                        downView.setTranslationX(deltaX - swipeOffset);
                        downView.setAlpha(Math.max(0.0f, Math.min(1.0f,
                                1.0f - 1.20f * Math.abs(deltaX - swipeOffset) / viewWidth)));

                        downView.setScaleX(originalScale - (1.05f * (Math.abs(deltaX - swipeOffset) / viewWidth / 1.5f)));
                        downView.setScaleY(originalScale - (1.05f * (Math.abs(deltaX - swipeOffset) / viewWidth / 1.5f)));

                        downView.setRotation((float) Math.pow((deltaX - swipeOffset) / (viewWidth / 4),3));

                    }

                    // Consuming each swipe move keeps the ListView from scrolling or pressing
                    // rows.
                    consumed = true;
                }

                break;

            }
            case MotionEvent.ACTION_CANCEL: {

                // Cleared first so the next DOWN is accepted, even when no tracker was running.
                activeView = null;
                if (velocityTracker == null) {
                    break;
                }

                // return the swiped view to its resting state
                if (swiping && downView != null) {
                    if (useNineOldAnimator) {
                        // Goes back to rest with the default interpolator over the full
                        // animationDuration. setListener(null) removes any end listener left on
                        // the view's animator, so a cancel does not trigger a dismissal callback.
                        com.nineoldandroids.view.ViewPropertyAnimator.animate(downView)
                                .translationX(0)
                                .alpha(1)
                                .scaleX(originalScale)
                                .scaleY(originalScale)
                                .rotation(0f)
                                .setDuration(animationDuration)
                                .setListener(null);
                    } else {
                        downView.animate().translationX(0)
                                .alpha(1)
                                .scaleX(originalScale)
                                .scaleY(originalScale)
                                .rotation(0)
                                .setDuration(animationDuration)
                                .setListener(null);
                    }


                }


                velocityTracker.recycle();
                velocityTracker = null;

                downX = 0;
                downY = 0;
                downView = null;
                downPosition = ListView.INVALID_POSITION;
                swiping = false;
                // Unlike UP, CANCEL also resets offsetCaptured here, so the next swipe captures a
                // fresh offset.
                offsetCaptured = false;
                break;
            }
        }


        // Stays false for DOWN, for ignored events and for moves before a swipe starts, so the
        // ListView keeps handling taps and scrolls.
        return consumed;
    }

}
