/*
 * Shows quotes in a smaller gray font. A rounded vertical stripe runs down the left edge of the
 * block, from the first line's top to the last line's bottom. The leading margin is the stripe
 * plus a gap, so the text starts after it.
 */
package net.pellania.androidclient.common.rich_text.html_tag_handling;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import net.pellania.androidclient.R;
import net.pellania.androidclient.utils.ResourceUtils;

public class QuoteDisplaySpan extends BackgroundSpan {
	private static final int STRIPE_WIDTH_PX = ResourceUtils.dpToPx(5);
	/**
	 * 5dp stripe plus 10dp gap gives the 15dp leading margin below.
	 */
	private static final int EXPANDED_MARGIN_PX = ResourceUtils.dpToPx(10);

	/*package*/ QuoteDisplaySpan(int spanStartIndex, int spanEndIndex, int maxAmountOfLines)
    {
        super(spanStartIndex, spanEndIndex, maxAmountOfLines);
    }

	@Override
	public int getLeadingMargin(boolean first) {
		return STRIPE_WIDTH_PX + EXPANDED_MARGIN_PX;
	}

	@Override
	protected void drawCustomBackGround(Canvas c, Paint p, int left,
                                        int right, int top, int baseline, int bottom,
                                        CharSequence text, int start, int end, int lnum)
	{
		// The Paint is shared with text drawing, so its style and color are saved and restored.
		Paint.Style oldStyle = p.getStyle();
		int oldColor = p.getColor();

		p.setStyle(Paint.Style.FILL);
		p.setColor(ResourceUtils.getColor(R.color.nd_task_bottom_panel_divider));

		// Only a strip STRIPE_WIDTH_PX wide at the left edge is filled, running from mTop to the
		// last line's bottom.
		c.drawRoundRect(new RectF(left,
				mTop,
				left + STRIPE_WIDTH_PX,
				bottom),
				ResourceUtils.dimension(R.dimen.even_more_rounded_background_radius),
				ResourceUtils.dimension(R.dimen.even_more_rounded_background_radius),
				p);

		p.setStyle(oldStyle);
		p.setColor(oldColor);
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		// The size is set when measuring too, so line heights follow the smaller font. The draw
		// state also turns the text gray.
		p.setTextSize(ResourceUtils.dimension(R.dimen.nd_common_small_font_size));
	}

	@Override
	public void updateDrawState(TextPaint p) {
		p.setTextSize(ResourceUtils.dimension(R.dimen.nd_common_small_font_size));
		p.setColor(ResourceUtils.getColor(R.color.text_gray));
	}
}
