/*
 * Extends arrow-key text movement so touches on a ClickableSpan act on the link: a press selects
 * the link's whole text and a release calls the link's onClick, and both consume the event. Other
 * touches, and any touch not over a link, go to ArrowKeyMovementMethod unchanged. getCharIndexAt
 * turns the touch point into a character offset by locating the line, subtracting leading margins
 * and walking measured glyph widths. getInstance hands out one shared instance, and the static
 * Rect used for line bounds is locked while in use.
 */
package net.pellania.androidclient.utils;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/*
 * Handles a ClickableSpan if the event is a single tap or the start of a selection.
 */
public class SelectAndLinkMovementMethod extends ArrowKeyMovementMethod {
    private static SelectAndLinkMovementMethod sInstance;
    /**
     * Reused by every call instead of allocating a Rect per touch; guarded by synchronizing on
     * itself.
     */
    private static final Rect sLineBounds = new Rect();

    public static synchronized MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new SelectAndLinkMovementMethod();
        }

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int charIndex = getCharIndexAt(widget, event);
            if (charIndex != -1) {
                ClickableSpan[] links = buffer.getSpans(charIndex, charIndex, ClickableSpan.class);

                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Only the first span found at the offset is used when several overlap.
                        links[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private int getCharIndexAt(TextView widget, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates to layout coordinates: remove the padding, then add the scroll
        // offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);

        synchronized (sLineBounds) {
            layout.getLineBounds(line, sLineBounds);
            // A touch beside or beyond the line's bounds counts as no character.
            if (!sLineBounds.contains(x, y)) {
                return -1;
            }
        }

        Spanned buffer = (Spanned) widget.getText();
        int lineStart = layout.getLineStart(line);
        int lineEnd = layout.getLineEnd(line);
        int lineSize = lineEnd - lineStart;
        if (lineSize == 0) {
            return -1;
        }

        Spanned line_spanned = (Spanned) buffer.subSequence(lineStart, lineEnd);
        int marginWidth = 0;
        LeadingMarginSpan[] margin_spans = line_spanned.getSpans(0, lineSize, LeadingMarginSpan.class);
        if (margin_spans != null) {
            for (LeadingMarginSpan span : margin_spans) {
                // Margins are summed as if for the first line of a paragraph, and the text x is
                // then measured from after them.
                marginWidth += span.getLeadingMargin(true);
            }
        }
        int textX = x - marginWidth;
        float[] widths = new float[lineSize];
        TextPaint tp = widget.getPaint();
        tp.getTextWidths(line_spanned, 0, lineSize, widths);
        float defaultTextSize = widget.getTextSize();
        // Walk those spans and tune widths accordingly
        AbsoluteSizeSpan[] sizeSpans = line_spanned.getSpans(0, lineSize, AbsoluteSizeSpan.class);
        if (sizeSpans != null) {
            for (AbsoluteSizeSpan s : sizeSpans) {
                int spanStart = line_spanned.getSpanStart(s);
                int spanEnd = line_spanned.getSpanEnd(s);
                // scale factor is ratio from this span to default character size
                float scale = s.getSize() / defaultTextSize;
                // span positions are relative to the line, so clamp them to the line's own range
                int start = Math.max(0, spanStart);
                int end = Math.min(lineSize, spanEnd);

                for (int i = start; i < end; i++) {
                    widths[i] *= scale;
                }
            }
        }
        // Now find smallest index at which glyph right-edge
        // has equal/larger x coordinate than textX
        float lastRight = 0;
        // Example with widths 10, 10, 10 and textX 14: the second glyph ends at 20, and 14 - 10 =
        // 4 is less than 20 - 14 = 6, so lineStart + 1 is returned; with textX 17 it would be
        // lineStart + 2.
        for (int i = 0; i < lineSize; i++) {
            float right = lastRight + widths[i];
            if (right >= textX) {
                // Now figure out if left or right edge is closest.
                if (textX - lastRight < right - textX) {
                    return lineStart + i;
                } else {
                    return lineStart + i + 1;
                }
            }
            lastRight = right;
        }
        // Reached when textX lies past the right edge of the last glyph.
        return -1;
    }
}
