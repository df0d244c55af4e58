/*
 * Animates this layout's own height between a collapsed height and the full stacked height of its
 * children. onMeasure measures the children once and caches that full height in layoutSize.
 * expand() and collapse() each build a ValueAnimator that writes the animated value into the
 * layout params height on every frame and calls requestLayout. On each frame, the nearest
 * scrolling ancestor is scrolled by the same height change. The isAnimating flag, set and cleared
 * by the animator listener, makes any call to expand() or collapse() during a running animation do
 * nothing.
 */
package net.pellania.androidclient.ui.view.form;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.core.view.ScrollingView;

import java.util.ArrayList;
import java.util.List;

public class ExpandableLinearLayout extends LinearLayout {
    /**
     * Animation length in milliseconds; it stays 0 until setDuration is called, so animations
     * finish at once.
     */
    private int duration;
    /**
     * Full expanded height: the children's summed heights and vertical margins plus top and bottom
     * padding.
     */
    private int layoutSize = 0;
    /**
     * Collapsed target height; it starts at 0 and nothing here changes it.
     */
    private int closePosition = 0;
    /**
     * Once true, onMeasure keeps the first cached sizes, so children added or resized later do not
     * change layoutSize.
     */
    private boolean isCalculatedSize = false;
    private boolean isAnimating = false;
    private boolean isExpanded;
    private TimeInterpolator interpolator = new LinearInterpolator();
    /**
     * Cumulative bottom edges: entry i is the height plus margins of children 0..i.
     */
    private List<Integer> childSizeList = new ArrayList<>();

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Skipped after the first successful pass, so later measure passes during the animation do
        // not overwrite the cached full height.
        if (isCalculatedSize)
            return;

        childSizeList.clear();
        int childCount = getChildCount();
        // With no children nothing is cached and isCalculatedSize stays false, so the next measure
        // pass tries again.
        if (childCount > 0) {
            int accumulatedSize = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                if (i > 0) {
                    // Carries the running total forward, e.g. a first child 40 tall with 5+5
                    // margins gives 50, and a second child 30 tall with no margins then gives 80.
                    accumulatedSize = childSizeList.get(i - 1);
                }
                childSizeList.add((int) (child.getMeasuredHeight() + layoutParams.topMargin
                        + layoutParams.bottomMargin + accumulatedSize));
            }
            // With the totals above and 8 px padding top and bottom, layoutSize is 80 + 16 = 96.
            layoutSize = childSizeList.get(childCount - 1) + (getPaddingTop() + getPaddingBottom());
            isCalculatedSize = true;
            // With closePosition at 0, any child content at all counts as expanded.
            isExpanded = layoutSize > closePosition;
        }
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    duration);
        }
        this.duration = duration;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void toggle() {
        // Chooses the direction from the current measured height rather than from isExpanded, so a
        // view taller than the collapsed height always collapses.
        if (closePosition < getMeasuredHeight()) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (isAnimating) {
            return;
        }
        // Starts from the current measured height, so an expand begun part way open continues from
        // there.
        ValueAnimator animator = createExpandAnimator(getMeasuredHeight(), layoutSize, duration, interpolator);
        animator.start();
    }

    public void collapse() {
        if (isAnimating) {
            return;
        }
        // Animates from the current measured height down to closePosition.
        ValueAnimator animator = createExpandAnimator(getMeasuredHeight(), closePosition, duration, interpolator);
        animator.start();
    }

    private ValueAnimator createExpandAnimator(int start, int end, long duration, TimeInterpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        // Kept so the end listener can judge the final state from the target height.
        final int finalend = end;
        // The ancestor is looked up once per animation, not on every frame.
        final View scrollableParent = findScrollableParentView();
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Holds the height from the previous frame before it is overwritten.
                int offset = getLayoutParams().height;
                getLayoutParams().height = value;
                requestLayout();
                if (scrollableParent != null) {
                    // Scrolls by old minus new height, e.g. shrinking from 96 to 80 calls
                    // scrollBy(0, 16).
                    scrollableParent.scrollBy(0, offset - getLayoutParams().height);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // The state comes from the target height, not the measured height, so it already
                // reflects the finished animation.
                isExpanded = finalend > closePosition;
            }
        });
        return animator;
    }

    /**
     * Walks up the parent chain to the first androidx ScrollingView, such as a NestedScrollView or
     * RecyclerView, and returns null if there is none.
     */
    private View findScrollableParentView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ScrollingView) {
                return (View) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
