/*
 * A flag read on every touch event gates both of the pager's touch entry points. While it is
 * clear, both return false, so no swipe is intercepted and touches stay with the page views.
 */
package net.pellania.androidclient.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager whose swiping between pages can be switched off; the pages then change only through
 * setCurrentItem.
 */
public class PViewPager extends ViewPager
{
    private boolean mPagingEnabled = true;

    public PViewPager(Context context)
    {
        super(context);
    }

    public PViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled)
    {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // The && skips the super call when paging is off, so the pager's drag tracking never sees
        // the event.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
