/*
 * Gives block elements a background drawn once around all their lines, leaving text measurement
 * and paint unchanged and reserving an 8dp leading margin. Android calls drawBackground for each
 * line the span covers, in line order. The call for the span's first line stores that line's top
 * in mTop. The call for the span's last line, or for the last allowed line, passes mTop to the
 * subclass's drawCustomBackGround. The subclass then draws one shape from mTop down to that line's
 * bottom.
 */
package net.pellania.androidclient.common.rich_text.html_tag_handling;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.MetricAffectingSpan;

import net.pellania.androidclient.utils.ResourceUtils;

public abstract class BackgroundSpan extends MetricAffectingSpan implements LineBackgroundSpan, LeadingMarginSpan
{
    /**
     * Top of the span's first line. Subclasses read it in the same package, so it is only valid
     * once the first line has been drawn.
     */
    int mTop;
    private int mSpanStartIndex;
    private int mSpanEndIndex;
    /**
     * Line limit of the view; lnum is zero-based, so lnum + 1 equal to this value means the last
     * line that is shown.
     */
    private int mMaxAmountOfLines;

    protected BackgroundSpan(int spanStartIndex, int spanEndIndex, int maxAmountOfLines)
    {
        super();
        mSpanStartIndex = spanStartIndex;
        mSpanEndIndex = spanEndIndex;
        mMaxAmountOfLines = maxAmountOfLines;
    }

    @Override
    public void updateMeasureState(TextPaint ds) { /*keep this empty*/ }

    @Override
    public void updateDrawState(TextPaint ds) {/*keep this empty*/ }

    @Override
    public int getLeadingMargin(boolean first)
    {
        // The same width is given to the first and to every wrapped line.
        return ResourceUtils.dpToPx(8);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {/*keep this empty*/}

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum)
    {
        if(start == mSpanStartIndex)
        {
            mTop = top;
        }

        // Drawing waits for the final line so the shape can cover the whole block. For a span
        // ending at index 30, a line ending at 30 passes because 29 <= 30. With a limit of 3
        // lines, lnum 2 also passes.
        if(mMaxAmountOfLines == lnum + 1 || mSpanEndIndex - 1 <= end) // end of span, draw line
        {
            drawCustomBackGround(c,p,left,right,top,baseline,bottom,text,start,end,lnum);
        }
    }

    protected abstract void drawCustomBackGround(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum);
}
