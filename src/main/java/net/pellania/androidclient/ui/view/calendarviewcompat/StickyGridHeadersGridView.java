package net.pellania.androidclient.ui.view.calendarviewcompat;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid view that keeps the header of the topmost visible group pinned in a band above its rows. When
 * the first row of the next group scrolls up to the band, it pushes the header out. The
 * header comes from a StickyGridHeadersSimpleAdapter; item positions are the adapter's own.
 */
public class StickyGridHeadersGridView extends GridView
{
    private StickyGridHeadersSimpleAdapter mHeaderAdapter;
    private View mHeaderView;
    private long mHeaderId = Long.MIN_VALUE;

    public StickyGridHeadersGridView(Context context)
    {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        mHeaderAdapter = adapter instanceof StickyGridHeadersSimpleAdapter ? (StickyGridHeadersSimpleAdapter) adapter : null;
        mHeaderView = null;
        mHeaderId = Long.MIN_VALUE;
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The pinned header takes a band of its own above the rows (the top padding), so it covers no day.
        if (mHeaderAdapter != null && mHeaderAdapter.getCount() > 0)
        {
            View header = mHeaderAdapter.getHeaderView(0, null, this);
            header.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setPadding(getPaddingLeft(), header.getMeasuredHeight(), getPaddingRight(), getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (mHeaderAdapter == null || getChildCount() == 0 || mHeaderAdapter.getCount() == 0)
        {
            return;
        }

        int firstPosition = getFirstVisiblePosition();
        long headerId = mHeaderAdapter.getHeaderId(firstPosition);
        if (mHeaderView == null || headerId != mHeaderId)
        {
            mHeaderView = mHeaderAdapter.getHeaderView(firstPosition, mHeaderView, this);
            mHeaderId = headerId;
        }
        if (mHeaderView == null)
        {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderView.layout(0, 0, width, mHeaderView.getMeasuredHeight());
        int headerHeight = mHeaderView.getMeasuredHeight();

        // The first visible item of the next group pushes the pinned header up.
        int offset = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            int position = firstPosition + i;
            if (position >= mHeaderAdapter.getCount())
            {
                break;
            }
            if (mHeaderAdapter.getHeaderId(position) != headerId)
            {
                int top = getChildAt(i).getTop();
                if (top < getPaddingTop())
                {
                    offset = top - getPaddingTop();
                }
                break;
            }
        }

        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() - headerHeight + offset);
        canvas.clipRect(0, 0, width, headerHeight);
        mHeaderView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
