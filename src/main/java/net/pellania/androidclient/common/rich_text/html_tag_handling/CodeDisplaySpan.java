/*
 * Shows code blocks in a monospace typeface. Behind the whole block it draws a filled rounded
 * rectangle with a thin outline, reaching from the top of the first line to the bottom of the
 * last. The Paint's color and style are put back afterwards, so the text drawn next keeps its own
 * paint.
 */
package net.pellania.androidclient.common.rich_text.html_tag_handling;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import net.pellania.androidclient.R;
import net.pellania.androidclient.utils.ResourceUtils;

public class CodeDisplaySpan extends BackgroundSpan {
	/**
	 * Computed once when the class loads, so the dp-to-pixel conversion uses the density known at
	 * that time.
	 */
	private static final float STROKE_WIDTH = ResourceUtils.dpToPx(0.5f);
	private static final int CORNER_RADIUS = ResourceUtils.dpToPx(4);

	/*package*/ CodeDisplaySpan(int spanStartIndex, int spanEndIndex, int maxAmountOfLines)
    {
        super(spanStartIndex, spanEndIndex, maxAmountOfLines);
    }

	@Override
	protected void drawCustomBackGround(Canvas c, Paint p, int left,
                                        int right, int top, int baseline, int bottom,
                                        CharSequence text, int start, int end, int lnum)
	{
		// The rectangle spans the full line width, from mTop (the first line's top) down to the
		// current, last line's bottom.
		RectF rect = new RectF(left, mTop, right, bottom);
		// The Paint is shared with text drawing, so its color and style are saved here and
		// restored at the end.
		int previousColor = p.getColor();
		Paint.Style prevStyle = p.getStyle();
		p.setStyle(Paint.Style.FILL);
		p.setColor(ResourceUtils.getColor(R.color.nd_code_span_background_color));
		c.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, p);

		// The same rectangle is drawn a second time as a stroke, which outlines the filled shape.
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(STROKE_WIDTH);
		p.setColor(ResourceUtils.getColor(R.color.nd_code_span_outline_color));
		c.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, p);

		p.setColor(previousColor);
		p.setStyle(prevStyle);
	}

	@Override
	public void updateMeasureState(TextPaint ds)
	{
		// The typeface is set for both measuring and drawing, so the widths used for line breaking
		// match the glyphs actually drawn.
		ds.setTypeface(Typeface.MONOSPACE);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setTypeface(Typeface.MONOSPACE);
	}
}
