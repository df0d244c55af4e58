/*
 * Drives swipe gestures on RecyclerView items through two optional delegates, one for leftward and
 * one for rightward swipes, instead of letting ItemTouchHelper move or dismiss the item.
 * getMovementFlags offers a direction only when the matching delegate exists and accepts the
 * holder. onChildDraw locks the gesture to the first direction that has a delegate, adds up
 * horizontal travel and passes a clamped distance to that delegate for drawing. On release,
 * onSelectedChanged reports the item's adapter position and final clamped distance to the locked
 * delegate, and clearView resets direction and distance for the next gesture.
 */
package net.pellania.androidclient.ui.view.itemtouchhelper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemSwipeHelper extends ItemTouchHelper.Callback {

    /**
     * Zero means no directions at all, so returning it stops the holder from being swiped.
     */
    private static final int NO_DIRECTION_FLAG = 0;

    private final ItemTouchSwipeDelegate mOnSwipeToRightDelegate;
    private final ItemTouchSwipeDelegate mOnSwipeToLeftDelegate;

    /**
     * Horizontal offset from the previous onChildDraw call; because it and mDistance start at zero
     * and are reset together, mDistance tracks the latest dX of the gesture.
     */
    private float mLastX = 0f;
    private float mDistance = 0f;

    /**
     * UNDEFINED until the first non-zero dX picks a side that has a delegate; a locked side always
     * has a non-null delegate, which is why the TO_LEFT and TO_RIGHT branches skip null checks.
     */
    private enum SwipeState {UNDEFINED, TO_LEFT, TO_RIGHT}

    private SwipeState mSwipeState = SwipeState.UNDEFINED;

    /**
     * Adapter position saved when a holder is selected, so the release callback, which gets no
     * holder, can still name the item.
     */
    private int lastSelectedPosition = RecyclerView.NO_POSITION;

    public ItemSwipeHelper(ItemTouchSwipeDelegate onSwipeToRightHelperDelegate,
                           ItemTouchSwipeDelegate onSwipeToLeftHelperDelegate) {
        mOnSwipeToRightDelegate = onSwipeToRightHelperDelegate;
        mOnSwipeToLeftDelegate = onSwipeToLeftHelperDelegate;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning false refuses every drag-and-drop reorder; only swipe flags are offered.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeDirectionsFlag = NO_DIRECTION_FLAG;
        // While a direction is locked no directions are offered, so a new swipe cannot start until
        // clearView resets the state.
        if (mSwipeState == SwipeState.TO_LEFT || mSwipeState == SwipeState.TO_RIGHT) {
            return NO_DIRECTION_FLAG;
        } else {
            // START maps to the left delegate and END to the right one; for example, with only a
            // left delegate that accepts the holder, the flags are START alone.
            if (null != mOnSwipeToLeftDelegate && mOnSwipeToLeftDelegate.canSwipe(viewHolder)) {
                swipeDirectionsFlag |= ItemTouchHelper.START;
            }
            if (null != mOnSwipeToRightDelegate && mOnSwipeToRightDelegate.canSwipe(viewHolder)) {
                swipeDirectionsFlag |= ItemTouchHelper.END;
            }
            return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, swipeDirectionsFlag);
        }
    }

    /**
     * Left empty because the result is reported through onUnselect when the item is released.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * The base drawing is not called, so the helper does not translate the item view; what appears
     * during the swipe comes from the delegate's drawOnSwipe.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (mSwipeState == SwipeState.UNDEFINED) {
            // The first non-zero dX with a delegate on that side locks the direction; a dX of
            // zero, or a side with no delegate, leaves the state UNDEFINED.
            if (dX < 0 && null != mOnSwipeToLeftDelegate) {
                mSwipeState = SwipeState.TO_LEFT;
            } else if (dX > 0 && null != mOnSwipeToRightDelegate) {
                mSwipeState = SwipeState.TO_RIGHT;
            }
        }
        // Adds the change since the last frame; for example, dX of -10 then -25 gives deltas of
        // -10 and -15, so mDistance is -25.
        float d = dX - mLastX;
        mLastX = dX;
        mDistance += d;
        switch (mSwipeState) {
            case TO_LEFT:
                if (mOnSwipeToLeftDelegate.canSwipe(viewHolder)) {
                    mOnSwipeToLeftDelegate.drawOnSwipe(recyclerView, viewHolder, c, getNormalizedDistance(mDistance, SwipeState.TO_LEFT));
                }
                break;
            case TO_RIGHT:
                if (mOnSwipeToRightDelegate.canSwipe(viewHolder)) {
                    mOnSwipeToRightDelegate.drawOnSwipe(recyclerView, viewHolder, c, getNormalizedDistance(mDistance, SwipeState.TO_RIGHT));
                }
                break;
            // No direction yet, so each present delegate that accepts the holder draws its resting
            // state at distance zero.
            case UNDEFINED: {
                if (null != mOnSwipeToLeftDelegate && mOnSwipeToLeftDelegate.canSwipe(viewHolder)) {
                    mOnSwipeToLeftDelegate.drawOnSwipe(recyclerView, viewHolder, c,
                            0);
                }
                if (null != mOnSwipeToRightDelegate && mOnSwipeToRightDelegate.canSwipe(viewHolder)) {
                    mOnSwipeToRightDelegate.drawOnSwipe(recyclerView, viewHolder, c,
                            0);
                }
            }
            break;
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Clears everything onChildDraw builds up, so the next gesture starts UNDEFINED from zero
        // and getMovementFlags offers directions again.
        mSwipeState = SwipeState.UNDEFINED;
        mLastX = 0.0f;
        mDistance = 0.0f;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A non-null holder means selection has started; its position is stored and nothing is
        // reported.
        if (viewHolder != null) {
            lastSelectedPosition = viewHolder.getAdapterPosition();
            return;
        }

        // A release with no stored position, such as a second null call, does nothing.
        if (lastSelectedPosition == RecyclerView.NO_POSITION) return;

        // Only the locked delegate is told; if the gesture never picked a direction, no delegate
        // hears of the release, but the position is still cleared.
        if (mSwipeState == SwipeState.TO_LEFT) {
            mOnSwipeToLeftDelegate.onUnselect(lastSelectedPosition, getNormalizedDistance(mDistance, SwipeState.TO_LEFT));
        } else if (mSwipeState == SwipeState.TO_RIGHT) {
            mOnSwipeToRightDelegate.onUnselect(lastSelectedPosition, getNormalizedDistance(mDistance, SwipeState.TO_RIGHT));
        }

        lastSelectedPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Normalize distance
     *
     * @param distance   distance
     * @param swipeState swipe state, could be SwipeState.TO_LEFT or SwipeState.TO_RIGHT
     * @return normalized distance, clamped between zero and the delegate's max distance
     */
    private float getNormalizedDistance(final float distance, final SwipeState swipeState) {
        // Left swipes are clamped to the range from max up to 0; with max -200, -250 gives -200,
        // 30 gives 0 and -80 stays -80.
        if (swipeState == SwipeState.TO_LEFT) {
            float maxDistance = mOnSwipeToLeftDelegate.getMaxDistance();
            if (distance < maxDistance) {
                return maxDistance;
            }
            if (distance > 0) {
                return 0;
            }
            return distance;
        } else if (swipeState == SwipeState.TO_RIGHT) {
            // Right swipes are clamped to the range 0 to max; with max 200, 250 gives 200 and -30
            // gives 0.
            float maxDistance = mOnSwipeToRightDelegate.getMaxDistance();
            if (distance > maxDistance) {
                return maxDistance;
            }
            if (distance < 0) {
                return 0;
            }
            return distance;
        }
        // UNDEFINED passes the distance through unchanged.
        return distance;
    }
}
