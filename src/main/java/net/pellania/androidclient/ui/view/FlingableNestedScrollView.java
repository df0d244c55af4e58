package net.pellania.androidclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroll view that takes part in nested scrolling, so its scrolls and flings are reported
 * to a nested-scrolling parent (such as a coordinator or sliding pane) before and after it uses
 * them itself. A fling that starts at an edge the content cannot move past is handed to the parent
 * whole.
 */
public class FlingableNestedScrollView extends ScrollView
{
    public FlingableNestedScrollView(Context context)
    {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public FlingableNestedScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public FlingableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void fling(int velocityY)
    {
        boolean canScroll = canScrollVertically(velocityY > 0 ? 1 : -1);
        if (!canScroll)
        {
            // Nothing to scroll in this direction: the whole fling goes to the parent.
            dispatchNestedFling(0, velocityY, false);
            return;
        }
        super.fling(velocityY);
    }
}
