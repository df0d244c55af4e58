/*
 * Shows a mention as an inline view span carrying an id and a name, and routes selection and
 * deletion through optional listeners. Selection state lives on the view: isSelected reads it
 * back, while setSelected either writes it or, when a selection listener is set, only reports
 * selections to that listener. calculateTouchType maps a screen touch to outside, inside or the
 * delete zone, so callers can choose between selecting and deleting.
 */
package net.pellania.androidclient.newdesign.mention;

import android.graphics.Rect;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * Span that shows a mention as a token view
 */
public class TokenSpan extends net.pellania.androidclient.common.rich_text.span.mention.ViewSpan implements NoCopySpan, net.pellania.androidclient.newdesign.mention.IdentifiableSpan
{
    public interface OnTokenDeletedListener
    {
        void onTokenDeleted(final TokenSpan span);
    }

    public interface OnTokenSelectedListener
    {
        void onTokenSelected(final TokenSpan span);
    }

    private String name;
    private int id;

    public static final int TOUCH_OUTSIDE = 0; // touches outside of span
    public static final int TOUCH_INSIDE = 1; // touches inside span, except delete zone
    public static final int TOUCH_DELETE = 2; // touches delete zone

    private net.pellania.androidclient.newdesign.mention.TokenSpan.OnTokenDeletedListener mDeletedListener;
    private net.pellania.androidclient.newdesign.mention.TokenSpan.OnTokenSelectedListener mSelectedListener;

    public TokenSpan(View view, int id, final String name, final int maxWidth, net.pellania.androidclient.newdesign.mention.TokenSpan.OnTokenSelectedListener selectedListener, net.pellania.androidclient.newdesign.mention.TokenSpan.OnTokenDeletedListener deletedListener)
    {
        super(view, maxWidth);
        this.id = id;
        this.name = name;
        this.mDeletedListener = deletedListener;
        this.mSelectedListener = selectedListener;
    }

    /**
     * Without a listener, the view state is set directly; with one, false is ignored and true is
     * passed on, leaving the listener to decide what to mark.
     */
    public void setSelected(final boolean isSelected)
    {
        if (mSelectedListener == null)
        {
            view.setSelected(isSelected);
        } else if (isSelected)
        {
            mSelectedListener.onTokenSelected(this);
        }
    }

    /**
     * Only notifies the deletion listener; the span and its text are not removed here.
     */
    public void onDeletePressed()
    {
        if (mDeletedListener != null)
        {
            mDeletedListener.onTokenDeleted(this);
        }
    }

    public boolean isSelected()
    {
        return view.isSelected();
    }

    public String getName()
    {
        return name;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Replaces the id in place; the name and view keep their values.
     */
    public void setPersonId(final int id)
    {
        this.id = id;
    }

    /**
     * Name plus a trailing space, the range TokenSpanFactory covers; if the covered text differs,
     * MentionHelper.afterTextChanged removes the token.
     */
    @Override
    public String getNormativeText(CacheController cacheController)
    {
        return name + net.pellania.androidclient.newdesign.mention.MentionHelper.SPACE;
    }

    /**
     * Compares x and y, in screen coordinates, with a box on the span's first line. Layout offsets
     * give the horizontal positions and getLineBounds the vertical extent. The view's screen
     * location, compound padding and scroll then shift the box into screen space. A missing view,
     * text or layout counts as outside.
     */
    public int calculateTouchType(final TextView textView, final float x, final float y)
    {
        if (textView == null)
        {
            return TOUCH_OUTSIDE;
        }

        final Spanned buffer = (Spanned) textView.getText();

        if (buffer == null)
        {
            return TOUCH_OUTSIDE;
        }

        final Layout layout = textView.getLayout();

        if (layout == null)
        {
            return TOUCH_OUTSIDE;
        }

        final double spanStart = buffer.getSpanStart(this);
        final double spanEnd = buffer.getSpanEnd(this);

        final double startX = layout.getPrimaryHorizontal((int) spanStart);
        double endX = layout.getPrimaryHorizontal((int) spanEnd);

        final int startLine = layout.getLineForOffset((int) spanStart);
        final int endLine = layout.getLineForOffset((int) spanEnd);

        boolean isMultiline = startLine != endLine;

        // Only a non-empty span is rechecked, since spanEnd - 1 would otherwise fall before
        // spanStart.
        if (isMultiline && spanEnd > spanStart)
        {
            endX = layout.getPrimaryHorizontal((int) spanEnd - 1); // the end offset may sit on the next line, recheck with the last char
            final int newEndLine = layout.getLineForOffset((int) (spanEnd - 1));
            isMultiline = startLine != newEndLine;

        }

        final Rect rect = new Rect();
        layout.getLineBounds(startLine, rect);

        int[] locationOnScreen = {0, 0};
        ((TextView) textView).getLocationOnScreen(locationOnScreen);

        // add padding
        int[] locationOffset = {locationOnScreen[1] - textView.getScrollY() + textView.getCompoundPaddingTop()};

        rect.top += locationOffset[0];
        rect.bottom += locationOffset[0];

        // for X
        final double offsetX = locationOnScreen[0] + startX + textView.getCompoundPaddingLeft() - textView.getScrollX();
        // left moves to the span's start, and right is the new left plus the span's width endX -
        // startX.
        rect.left = (int) (rect.left + offsetX);
        rect.right = (int) (rect.left + endX - startX);

        // A wrapped span is matched only on its first line, from its start rightwards; any hit
        // there is a delete when a deletion listener exists.
        if (isMultiline)
        {
            if (y >= rect.top && y < rect.bottom && x >= rect.left)
            {
                return mDeletedListener != null ? TOUCH_DELETE : TOUCH_INSIDE;
            }
        } else if (x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom) // in span
        {
            // The delete zone is the rightmost item_nd_person_token_remove_width of the box: with
            // rect.right 300 and a width of 40, x from 260 up to 300 deletes.
            return mDeletedListener != null && x >= rect.right - ResourceUtils.dimension(R.dimen.item_nd_person_token_remove_width) ? TOUCH_DELETE : TOUCH_INSIDE; // delete
        }
        return TOUCH_OUTSIDE;
    }
}
