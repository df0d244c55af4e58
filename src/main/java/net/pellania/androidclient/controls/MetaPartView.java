package net.pellania.androidclient.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.Checkable;

import java.util.List;

import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.helpers.OldDesignHelper;

/**
 * Draws one precomputed MetaPart (a task list row, a task header, the old action bar). The part is
 * given directly or by its key in OldDesignHelper.MP, where it is looked up each time it is
 * needed. Pressed areas are shown by highlight rects; an overlay part (e.g. a swipe-to-close
 * button) can be drawn over the row with highlight rects of its own.
 */
public class MetaPartView extends View implements Checkable
{
    private static final int HIGHLIGHT_COLOR = Color.argb(0x40, 0x33, 0x99, 0xff);

    private MetaPart mMetaPart;
    private final String mKey;
    private MetaPart mOverlayMP;
    private List<Rect> mHighlight;
    private List<Rect> mOverlayHighlight;
    private boolean mChecked;

    private final Paint mBackgroundPaint = new Paint();
    private final Paint mHighlightPaint = new Paint();

    public MetaPartView(MetaPart metaPart, Context context)
    {
        super(context);
        mMetaPart = metaPart;
        mKey = null;
        mHighlightPaint.setColor(HIGHLIGHT_COLOR);
    }

    /**
     * The part is read from OldDesignHelper.MP under key whenever the view measures or draws.
     */
    public MetaPartView(String key, Context context)
    {
        super(context);
        mKey = key;
        mHighlightPaint.setColor(HIGHLIGHT_COLOR);
    }

    public MetaPart getMetaPart()
    {
        if (mKey != null)
        {
            MetaPart cached = OldDesignHelper.MP.get(mKey);
            if (cached != null)
            {
                mMetaPart = cached;
            }
        }
        return mMetaPart;
    }

    public void setMP(MetaPart metaPart)
    {
        mMetaPart = metaPart;
        requestLayout();
        invalidate();
    }

    public void setHighlight(List<Rect> rects)
    {
        mHighlight = rects;
        invalidate();
    }

    public MetaPart getOverlayMP()
    {
        return mOverlayMP;
    }

    public boolean isOverlayMP()
    {
        return mOverlayMP != null;
    }

    /**
     * Null removes the overlay and its highlight.
     */
    public void setOverlayMP(MetaPart overlay)
    {
        mOverlayMP = overlay;
        if (overlay == null)
        {
            mOverlayHighlight = null;
        }
        invalidate();
    }

    public void setOverlayHighlight(List<Rect> rects)
    {
        mOverlayHighlight = rects;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked)
    {
        if (mChecked != checked)
        {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked()
    {
        return mChecked;
    }

    @Override
    public void toggle()
    {
        setChecked(!mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        MetaPart part = getMetaPart();
        if (part == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(part.width, widthMeasureSpec), resolveSize(part.height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        MetaPart part = getMetaPart();
        if (part != null)
        {
            mBackgroundPaint.setColor(part.bgcolor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
            part.draw(canvas);
        }
        if (mChecked)
        {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mHighlightPaint);
        }
        drawRects(canvas, mHighlight);

        if (mOverlayMP != null)
        {
            mBackgroundPaint.setColor(mOverlayMP.bgcolor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
            mOverlayMP.draw(canvas);
            drawRects(canvas, mOverlayHighlight);
        }
    }

    private void drawRects(Canvas canvas, List<Rect> rects)
    {
        if (rects == null)
        {
            return;
        }
        for (Rect rect : rects)
        {
            canvas.drawRect(rect, mHighlightPaint);
        }
    }
}
