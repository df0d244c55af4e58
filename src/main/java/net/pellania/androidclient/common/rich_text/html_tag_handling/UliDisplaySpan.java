/*
 * Marks bulleted list items with a filled black circle beside the first line, centered vertically
 * on that line. The leading margin is the base margin plus the bullet's diameter.
 */
package net.pellania.androidclient.common.rich_text.html_tag_handling;

import android.graphics.Canvas;
import android.graphics.Paint;

import net.pellania.androidclient.R;
import net.pellania.androidclient.utils.ResourceUtils;

public class UliDisplaySpan extends ListItemSpan {
	private static final float BULLET_RADIUS = ResourceUtils.dpToPx(2.23f);

	public int getLeadingMargin(boolean first) {
		return (int) (super.getLeadingMargin(first) + BULLET_RADIUS * 2);
	}

	@Override
	/*package*/ void drawFirstLineLeadingMargin(Canvas c, Paint p, int x, int top, int bottom)
    {
        // The shared Paint's style and color are saved and restored around the bullet.
        Paint.Style oldPaintStyle = p.getStyle();
        int oldPaintColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(ResourceUtils.getColor(R.color.black));

		// The center x is BULLET_RADIUS, not the x passed in, so the circle's left edge sits at
		// canvas 0. The center y is the line's midpoint.
		c.drawCircle(BULLET_RADIUS, (bottom + top)/2f, BULLET_RADIUS, p);

		p.setStyle(oldPaintStyle);
        p.setColor(oldPaintColor);
	}
}
