/*
 * Draws an Android View inline in text, in place of the characters the span covers. Both getSize
 * and draw first measure and lay out the view, with its width capped at maxWidth and its height
 * unconstrained. getSize enlarges the font metrics so the line is tall enough for the view. draw
 * then centres the view vertically in the line box.
 */
package net.pellania.androidclient.common.rich_text.span.mention;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewSpan extends ReplacementSpan {
    private int maxWidth;
    public View view;

    public ViewSpan(View view, int maxWidth) {
        this.maxWidth = maxWidth;
        this.view = view;
        // -2 is WRAP_CONTENT, so the view takes its own content size for both width and height.
        view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    private void prepView() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        // The view is laid out at the origin, so getRight and getBottom equal the measured width
        // and height, which getSize and draw rely on.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        prepView();
        canvas.save();
        // For a line box 40 px tall and a view 30 px tall, middle is 5, so the view is drawn from
        // top + 5.
        int middle = (bottom - top - view.getBottom()) / 2;
        canvas.translate(x, bottom - view.getBottom() - middle);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        prepView();
        if (fm != null) {
            // If extra is 7, half is 3: ascent and top move up by 3, and descent and bottom move
            // down by 4.
            int extra = view.getMeasuredHeight() - (fm.descent - fm.ascent);
            if (extra > 0) {
                // the odd pixel, if any, goes below the baseline
                int half = extra / 2;
                fm.descent += extra - half;
                fm.ascent -= half;
                fm.bottom += extra - half;
                fm.top -= half;
            }
        }
        // The view's width becomes the horizontal space the span takes in the line.
        return view.getRight();
    }

}
