/*
 * Base for list items: the marker is drawn only next to an item's first line, while wrapped lines
 * get just the margin. The line start from the first drawLeadingMargin call is remembered, and the
 * marker is drawn only when that same line start comes back.
 */
package net.pellania.androidclient.common.rich_text.html_tag_handling;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

abstract class ListItemSpan extends BaseSpan
{
    private int mFirstLineStart = -1;

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int lineStart, int end, boolean first, Layout layout)
    {
        // -1 means no line has been drawn yet; the first line seen is taken as the item's first
        // line.
        if(mFirstLineStart == -1)
        {
            mFirstLineStart = lineStart;
        }

        if(mFirstLineStart == lineStart)
        {
            drawFirstLineLeadingMargin(c, p, x, top, bottom);
        }
    }

    /*package*/ abstract void drawFirstLineLeadingMargin(Canvas c, Paint p, int x, int top, int bottom);
}
