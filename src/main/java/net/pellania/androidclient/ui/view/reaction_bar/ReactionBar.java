/*
 * Shows four reaction buttons in a row; as a pointer slides across them, the button under it
 * widens, the one chosen before it shrinks, and the background switches to a smaller height.
 * onTouchEvent maps raw screen coordinates to a button through viewInRectangleOrBelow, and
 * checkAndExpandApproveType records the current and previous approve types and starts the weight
 * animations. getCurrentApproveType exposes the current choice, 0 when there is none. Lifting or
 * cancelling the pointer runs clear, which deactivates the buttons, resets the touch state and
 * animates every button back to equal weight. Every path through onTouchEvent returns false.
 */
package net.pellania.androidclient.ui.view.reaction_bar;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.utils.ViewUtils;

public class ReactionBar extends FrameLayout {

    /**
     * Layout weight of the widened button, against 1 for each normal one; with one button widened,
     * the row splits 1.88 : 1 : 1 : 1.
     */
    private static final float APPROVE_ICON_WEIGHT_MULTIPLIER = 1.88f;
    private static final float APPROVE_ICON_WEIGHT = 1f;
    private static final int APPROVE_ICON_WEIGHT_CHANGE_ANIMATION_DURATION_MS = 80;
    /**
     * Approve type under the pointer: 1 approve, 4 acknowledge, 2 reject, 5 unsubscribe, or 0 for
     * none, as mapped by getViewByApproveType.
     */
    private int mCurrentlyPressedIconApproveType;
    /**
     * Type chosen before the current one, used to find the button to shrink.
     */
    private int mPreviouslyPressedIconApproveType;
    /**
     * Set once the gesture has started inside the bar or in the acknowledge button's column; until
     * then moves are ignored. Reset by clear.
     */
    private boolean mFirstTouched;

    private View mApproveView;
    private View mAcknowledgeView;
    private View mRejectView;
    private View mUnsubscribeView;

    public ReactionBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ReactionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReactionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.reaction_bar, this, true);
        mApproveView = findViewById(R.id.approve_reaction_button);
        mAcknowledgeView = findViewById(R.id.acknowledge_reaction_button);
        mRejectView = findViewById(R.id.reject_reaction_button);
        mUnsubscribeView = findViewById(R.id.unsubscribe_reaction_button);
    }

    /**
     * activateView(0) finds no view for type 0 and so deactivates all four buttons; it runs only
     * when a type was chosen.
     */
    private void clear() {
        if (mCurrentlyPressedIconApproveType != 0) {
            activateView(0);
        }

        mFirstTouched = false;
        mCurrentlyPressedIconApproveType = 0;
        mPreviouslyPressedIconApproveType = 0;
        makeAllApprovalIconsEven();
    }

    /**
     * Highlights the button for an approve type; an unknown type leaves all four deactivated.
     */
    public void activateView(int approveType) {
        activateView(getViewByApproveType(approveType));
    }

    private void expandApprovalIcon(@NonNull final View activatingView, @Nullable final View deactivatingView) {

        final View backgroundView = findViewById(R.id.nd_reaction_background);
        ViewGroup.LayoutParams backgroundViewParams = backgroundView.getLayoutParams();
        // Shrinks the background while a button is widened; makeAllApprovalIconsEven sets it back
        // to the big height.
        int heightSmall = getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.nd_reaction_background_height_small);
        backgroundViewParams.height = heightSmall;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());

        LinearLayout.LayoutParams targetViewParams = (LinearLayout.LayoutParams) activatingView.getLayoutParams();
        targetViewParams.setMargins(
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_2),
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_4),
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_2),
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_4));

        // Starts from the view's current weight rather than 1, so a widening cut off midway
        // carries on from where it stopped.
        ValueAnimator expanderAnimator = animateViewWeight(activatingView, targetViewParams.weight, APPROVE_ICON_WEIGHT_MULTIPLIER);

        // With no previous button, as on the first choice after type 0, only the widening runs.
        if (deactivatingView == null) {
            animatorSet.play(expanderAnimator);
            animatorSet.start();
            return;
        }

        LinearLayout.LayoutParams initialViewParams = (LinearLayout.LayoutParams) deactivatingView.getLayoutParams();
        initialViewParams.setMargins(
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.nd_reaction_button_margin_medium),
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_4),
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.nd_reaction_button_margin_medium),
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_4));

        ValueAnimator decreaseAnimator = animateViewWeight(deactivatingView, initialViewParams.weight, APPROVE_ICON_WEIGHT);

        // Both animators run together for 80 ms, so one button grows while the other shrinks.
        animatorSet.play(expanderAnimator).with(decreaseAnimator);
        animatorSet.start();
    }

    private void makeAllApprovalIconsEven() {
        View nd_reaction_background = findViewById(R.id.nd_reaction_background);
        ViewGroup.LayoutParams backgroundTopRectangleParams = nd_reaction_background.getLayoutParams();
        int heightBig = getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.nd_reaction_background_height_big);
        backgroundTopRectangleParams.height = heightBig;

        // Also clears the chosen type, so getCurrentApproveType returns 0 after any collapse.
        mCurrentlyPressedIconApproveType = 0;
        collapseApprovalIcon(mAcknowledgeView);
        collapseApprovalIcon(mRejectView);
        collapseApprovalIcon(mApproveView);
        collapseApprovalIcon(mUnsubscribeView);
    }

    /**
     * Animates one button back to weight 1 and sets dp_4 margins on every side; the margins are
     * set before the animation starts, so the next layout pass picks them up.
     */
    private void collapseApprovalIcon(@NonNull View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animateViewWeight(view, params.weight, APPROVE_ICON_WEIGHT));
        
        params.setMargins(
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_4),
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_4),
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_4),
                getResources().getDimensionPixelSize(net.pellania.resources.R.dimen.dp_4));


        animatorSet.start();
    }

    /**
     * Builds, but does not start, a linear 80 ms animator. Each frame writes the value into the
     * view's LinearLayout params, fetched once, and requests layout so the row is measured again.
     * The cast requires the view to sit in a LinearLayout.
     */
    private static ValueAnimator animateViewWeight(@NonNull View view, final float prevWeight, final float newWeight) {
        ValueAnimator animator = ValueAnimator.ofFloat(prevWeight, newWeight)
                .setDuration(APPROVE_ICON_WEIGHT_CHANGE_ANIMATION_DURATION_MS);

        animator.setInterpolator(new LinearInterpolator());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        animator.addUpdateListener(valueAnimator -> {
            float animatedValue = (float)valueAnimator.getAnimatedValue();
            layoutParams.weight = animatedValue;
            view.requestLayout();
        });
        return animator;
    }

    /**
     * Activates only the view passed and deactivates the other three; null deactivates all of
     * them.
     */
    private void activateView(@Nullable View view) {
        mApproveView.setActivated(view == mApproveView);
        mAcknowledgeView.setActivated(view == mAcknowledgeView);
        mRejectView.setActivated(view == mRejectView);
        mUnsubscribeView.setActivated(view == mUnsubscribeView);
    }

    /**
     * Any other type, including 0, returns null, which callers treat as no button.
     */
    @Nullable
    private View getViewByApproveType(int approveType) {
        if (approveType == 1) {
            return mApproveView;
        }
        else if (approveType == 4) {
            return mAcknowledgeView;
        }
        else if (approveType == 2) {
            return mRejectView;
        }
        else if (approveType == 5) {
            return mUnsubscribeView;
        }
        return null;
    }

    public int getCurrentApproveType() {
        return mCurrentlyPressedIconApproveType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Release or cancel ends the gesture: state and animations are reset.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            clear();
            return false;
        }

        int pointerX = (int) event.getRawX();
        int pointerY = (int) event.getRawY();

        // The gesture is tracked only once the pointer has been inside the bar's rectangle, or in
        // the acknowledge button's column at or below its top; earlier moves return at once.
        if (!mFirstTouched) {
            if (ViewUtils.isPointInsideViewRect(this, new Rect(), pointerX, pointerY) || viewInRectangleOrBelow(mAcknowledgeView, event)) {
                mFirstTouched = true;
            } else {
                return false;
            }
        }

        // Buttons are tested in this order and the first match wins, so where columns overlap the
        // earlier button takes the point.
        if (viewInRectangleOrBelow(mApproveView, event)) {
            checkAndExpandApproveType(1);
            return false;
        }

        if (viewInRectangleOrBelow(mAcknowledgeView, event)) {
            checkAndExpandApproveType(4);
            return false;
        }

        if (viewInRectangleOrBelow(mRejectView, event)) {
            checkAndExpandApproveType(2);
            return false;
        }

        if (viewInRectangleOrBelow(mUnsubscribeView, event)) {
            checkAndExpandApproveType(5);
            return false;
        }

        // Inside the bar's own column but on no button, so the current choice is kept.
        if (viewInRectangleOrBelow(this, event)) {
            return false;
        }

        // The pointer has left the bar's column or moved above it, so any choice is dropped and
        // all buttons are evened out.
        if (mCurrentlyPressedIconApproveType != 0) {
            mCurrentlyPressedIconApproveType = 0;
            mPreviouslyPressedIconApproveType = 0;
            makeAllApprovalIconsEven();
        }

        return false;
    }

    private void checkAndExpandApproveType(int approveType) {
        // Repeated moves over the same button stop here, so its animation does not restart on each
        // event.
        if (approveType == mCurrentlyPressedIconApproveType) {
            return;
        }

        // For example, moving from approve to reject stores 1 as previous and 2 as current, which
        // widens reject and shrinks approve.
        mPreviouslyPressedIconApproveType = mCurrentlyPressedIconApproveType;
        mCurrentlyPressedIconApproveType = approveType;

        View newCheckedView = getViewByApproveType(mCurrentlyPressedIconApproveType);
        View previousCheckedView = getViewByApproveType(mPreviouslyPressedIconApproveType);

        if (newCheckedView != null) {
            expandApprovalIcon(newCheckedView, previousCheckedView);
        }
    }

    /**
     * Tests a column rather than a box: the pointer must be at or below the view's top on screen,
     * and the ViewUtils rectangle test gets the pointer's X but the view's own top Y in place of
     * the pointer's Y.
     */
    private static boolean viewInRectangleOrBelow(@NonNull View v, MotionEvent event) {
        int pointerX = (int) event.getRawX();
        int pointerY = (int) event.getRawY();
        int[] coordinates = new int[2];
        v.getLocationOnScreen(coordinates);
        return pointerY >= coordinates[1]
                && ViewUtils.isPointInsideViewRect(v, new Rect(), pointerX, coordinates[1]);
    }
}
