/*
 * Scroll view with a height cap: the cap is read once from the svmhMaxHeight layout attribute or
 * set later through setMaxHeight, and onMeasure narrows the parent's height spec to it before the
 * normal scroll view measure runs.
 */
package net.pellania.androidclient.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import net.pellania.resources.R;

/**
 * Scroll view that grows with its content up to svmhMaxHeight and scrolls beyond that. Without the
 * attribute (or with 0) it behaves like a plain scroll view.
 */
public class ScrollViewMaxHeight extends ScrollView
{
    /**
     * Cap in pixels; 0 or less leaves measuring untouched. The one-argument constructor never sets
     * it.
     */
    private int mMaxHeight;

    public ScrollViewMaxHeight(Context context)
    {
        super(context);
    }

    public ScrollViewMaxHeight(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public ScrollViewMaxHeight(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewMaxHeight);
        try
        {
            // The attribute is a dimension turned into whole pixels; it defaults to 0 when absent.
            mMaxHeight = a.getDimensionPixelSize(R.styleable.ScrollViewMaxHeight_svmhMaxHeight, 0);
        }
        finally
        {
            a.recycle();
        }
    }

    public void setMaxHeight(int maxHeight)
    {
        mMaxHeight = maxHeight;
        // A new cap only shows after a fresh measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (mMaxHeight > 0)
        {
            // Example with a cap of 300: a parent spec of EXACTLY 500 becomes AT_MOST 300, AT_MOST
            // 200 stays at most 200, and UNSPECIFIED, as inside another scroller, becomes AT_MOST
            // 300.
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int limit = mode == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(size, mMaxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
