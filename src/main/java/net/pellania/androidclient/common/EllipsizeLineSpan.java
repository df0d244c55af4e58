/*
 * Keeps a span on one line, cutting text that runs past the right edge and ending it with an
 * ellipsis. drawBackground records the canvas clip bounds as the layout's edges; getSize caps the
 * span's width to them and draw cuts the text there. Until drawBackground has run both edges are
 * 0, so nothing is capped or cut.
 */
package net.pellania.androidclient.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;
import android.text.style.ReplacementSpan;

/**
 * Keeps the spanned line on one line: text wider than the view is cut and ends with an ellipsis.
 */
public class EllipsizeLineSpan extends ReplacementSpan implements LineBackgroundSpan
{
    private static final String ELLIPSIS = "\u2026";
    private int layoutLeft = 0;
    private int layoutRight = 0;

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum)
    {
        Rect clip = new Rect();
        c.getClipBounds(clip);
        layoutLeft = clip.left;
        layoutRight = clip.right;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        if (fm != null)
            paint.getFontMetricsInt(fm);
        int width = (int) Math.ceil(paint.measureText(text, start, end));
        // Text measuring 300 px with edges 0 and 200 reports 200; before the edges are known, it
        // reports 300.
        return layoutRight > layoutLeft ? Math.min(width, layoutRight - layoutLeft) : width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
    {
        float width = paint.measureText(text, start, end);
        if (layoutRight <= layoutLeft || x + width <= layoutRight)
        {
            canvas.drawText(text, start, end, x, y, paint);
            return;
        }
        float ellipsisWidth = paint.measureText(ELLIPSIS);
        // breakText counts the characters that fit in the room left before the ellipsis: x 20,
        // right edge 200 and a 10 px ellipsis leave 170 px. Math.max stops that room from going
        // negative when x is already past the edge.
        int cut = start + paint.breakText(text, start, end, true, Math.max(0, layoutRight - x - ellipsisWidth), null);
        canvas.drawText(text, start, cut, x, y, paint);
        canvas.drawText(ELLIPSIS, x + paint.measureText(text, start, cut), y, paint);
    }
}
