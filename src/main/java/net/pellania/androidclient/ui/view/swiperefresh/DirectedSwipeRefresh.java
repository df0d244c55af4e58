package net.pellania.androidclient.ui.view.swiperefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh layout that refreshes in a direction: a pull down at the top of its content
 * (TOP), a pull up at the end of its content (BOTTOM, e.g. to load the next page) or both. The
 * listener learns which direction started the refresh.
 * Attributes: swipeDirection (0 top, 1 bottom, 2 both; both by default) and
 * allowChildHasOwnDimensions (the content keeps the height its layout parameters ask for instead
 * of filling the layout).
 */
public class DirectedSwipeRefresh extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(RefreshLayoutDirection direction);
    }

    private RefreshLayoutDirection mDirection = RefreshLayoutDirection.BOTH;
    private boolean mAllowChildHasOwnDimensions;
    private OnRefreshListener mListener;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mTracking;

    public DirectedSwipeRefresh(@NonNull Context context) {
        this(context, null);
    }

    public DirectedSwipeRefresh(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, net.pellania.resources.R.styleable.DirectedSwipeRefresh);
            try {
                mAllowChildHasOwnDimensions = a.getBoolean(net.pellania.resources.R.styleable.DirectedSwipeRefresh_allowChildHasOwnDimensions, false);
                mDirection = RefreshLayoutDirection.getFromInt(a.getInt(net.pellania.resources.R.styleable.DirectedSwipeRefresh_swipeDirection, 2));
            } finally {
                a.recycle();
            }
        }
        super.setOnRefreshListener(() -> {
            if (mListener != null) mListener.onRefresh(RefreshLayoutDirection.TOP);
        });
    }

    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDirection(RefreshLayoutDirection direction) {
        mDirection = direction;
    }

    public RefreshLayoutDirection getDirection() {
        return mDirection;
    }

    private boolean allowsTop() {
        return mDirection == RefreshLayoutDirection.TOP || mDirection == RefreshLayoutDirection.BOTH;
    }

    private boolean allowsBottom() {
        return mDirection == RefreshLayoutDirection.BOTTOM || mDirection == RefreshLayoutDirection.BOTH;
    }

    private View getContent() {
        // The spinner is the layout's own first child; the content is the first other child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!child.getClass().getName().endsWith("CircleImageView")) return child;
        }
        return null;
    }

    @Override
    public boolean canChildScrollUp() {
        // Without the top direction, or without content, the pull-down gesture never starts.
        return !allowsTop() || getContent() == null || super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (allowsBottom() && isEnabled()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mTracking = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mTracking && !isRefreshing() && mDownY - ev.getY() > mTouchSlop * 3) {
                        View content = getContent();
                        if (content != null && !content.canScrollVertically(1)) {
                            setRefreshing(true);
                            if (mListener != null) mListener.onRefresh(RefreshLayoutDirection.BOTTOM);
                        }
                    }
                    mTracking = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mTracking = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mAllowChildHasOwnDimensions) return;
        View content = getContent();
        if (content == null) return;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        content.measure(
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST), 0, lp.height));
    }
}
