/*
 * Marks numbered list items with "N.". The text is drawn at the margin of the item's first line.
 * The margin width is the label's measured width plus one and a half times the base margin.
 */
package net.pellania.androidclient.common.rich_text.html_tag_handling;

import android.graphics.Canvas;
import android.graphics.Paint;

import net.pellania.androidclient.utils.ResourceUtils;

public class OliDisplaySpan extends ListItemSpan
{
    private final int mIndex;

    /*package*/ OliDisplaySpan(int index)
    {
        mIndex = index;
    }

    public int getLeadingMargin(boolean first)
    {
        Paint p = new Paint();
        // The label, e.g. "12.", is measured with a default Paint and converted through dpToPx.
        // Then 1.5 times the base class margin is added, and the cast drops the fraction.
        return (int) (ResourceUtils.dpToPx(p.measureText(getFormattedIndex())) + super.getLeadingMargin(first) * 1.5);
    }

    @Override
    /*package*/ void drawFirstLineLeadingMargin(Canvas c, Paint p, int x, int top, int bottom)
    {
        Paint.Style oldPaintStyle = p.getStyle();
        p.setStyle(Paint.Style.FILL);

        p.setStyle(oldPaintStyle);

        // The baseline sits at the line bottom minus the paint's descent, so descenders stay
        // inside the line.
        c.drawText(getFormattedIndex(), x,  bottom - p.descent(), p);
    }


    private String getFormattedIndex()
    {
        return mIndex + ".";
    }
}
