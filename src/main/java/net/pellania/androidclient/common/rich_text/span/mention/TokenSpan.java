/*
 * Represents a mention token drawn from a view inside rich text, carrying an id and a display
 * name, and reports selection and deletion to optional listeners. When no selection listener is
 * set, the span flips its own view's selected state; otherwise it defers to the listener.
 * calculateTouchType maps a screen-space touch to outside, inside or a delete strip at the token's
 * right edge, using the span's offsets in the TextView's layout. NoCopySpan keeps Android from
 * carrying the span into copies of the text.
 */
package net.pellania.androidclient.common.rich_text.span.mention;

import android.graphics.Rect;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class TokenSpan extends ViewSpan implements NoCopySpan, IdentifiableSpan
{
    /**
     * Not final, because setPersonId can replace it after the span is placed.
     */
    private int id;
    private final String name;
    private final OnTokenSelectedListener mSelectedListener;
    private final OnTokenDeletedListener mDeletedListener;

    public TokenSpan(View tokenView, int id, String name, int width, OnTokenSelectedListener selectedListener, OnTokenDeletedListener deletedListener)
    {
        super(tokenView, width);
        this.id = id;
        this.name = name;
        mDeletedListener = deletedListener;
        mSelectedListener = selectedListener;
    }

    /**
     * Without a listener, the view's selected state follows the argument. With one, only selection
     * is reported and a deselect does nothing, so the listener owns the view state.
     */
    public void setSelected(boolean selected)
    {
        if (mSelectedListener == null)
        {
            view.setSelected(selected);
        }
        else if (selected)
        {
            mSelectedListener.onTokenSelected(this);
        }
    }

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

    public @Override int getId()
    {
        return id;
    }

    public void setPersonId(int id)
    {
        this.id = id;
    }

    /**
     * Appends one space after the name. The account and controller arguments are not used.
     */
    public @Override String getNormativeText(AccountKey accountKey, CacheController cc, AccountController ac)
    {
        return name + " ";
    }

    public interface OnTokenSelectedListener
    {
        public void onTokenSelected(TokenSpan token);
    }

    public interface OnTokenDeletedListener
     {
         public void onTokenDeleted(TokenSpan token);
     }

    /**
     * Results of calculateTouchType. TOUCH_DELETE is returned only when a deletion listener
     * exists.
     */
    public static final int TOUCH_OUTSIDE = 0;
    public static final int TOUCH_INSIDE = 1;
    public static final int TOUCH_DELETE = 2;

    /**
     * x and y must be screen coordinates, because the token's rect is shifted by the view's
     * on-screen location and scroll.
     */
    public int calculateTouchType(TextView text_view, float x, float y)
    {
        if (text_view == null)
        {
            return TOUCH_OUTSIDE;
        }

        Spanned text = (Spanned) text_view.getText();
        if (text == null)
        {
            return TOUCH_OUTSIDE;
        }

        Layout layout = text_view.getLayout();
        if (layout == null)
        {
            return TOUCH_OUTSIDE;
        }

        double span_start = text.getSpanStart(this);
        double span_end = text.getSpanEnd(this);
        double x_start = layout.getPrimaryHorizontal((int)span_start);
        double x_end = layout.getPrimaryHorizontal((int)span_end);
        int line_start = layout.getLineForOffset((int)span_start);
        int line_end = layout.getLineForOffset((int)span_end);
        boolean multi_line = (line_start != line_end);
        if (multi_line && (span_end > span_start))
        {
            int offset = (int)span_end - 1;
            x_end = layout.getPrimaryHorizontal(offset);

            line_end = layout.getLineForOffset(offset);
            multi_line = (line_start != line_end);
        }

        Rect rect = new Rect();

        // The vertical hit box is the token's first line only.
        layout.getLineBounds(line_start, rect);

        //Calculate y-coordinate of rect on screen
        int loc_y_array[] = {0, 0};
        text_view.getLocationOnScreen(loc_y_array);
        double y_offset = loc_y_array[1] - text_view.getScrollY() + text_view.getCompoundPaddingTop();
        rect.top += y_offset;
        rect.bottom += y_offset;

        //Calculate x-coordinate of rect on screen
        rect.left += loc_y_array[0] + x_start + text_view.getCompoundPaddingLeft() - text_view.getScrollX();
        rect.right = (int)(rect.left + x_end - x_start);

        // A token that still spans lines has no usable right edge. Only top, bottom and left are
        // checked, and any hit counts as delete when deletion is enabled.
        if (multi_line)
        {
            if (y < rect.top || y >= rect.bottom || x < rect.left)
            {
                return TOUCH_OUTSIDE;
            }
            return mDeletedListener != null ? TOUCH_DELETE : TOUCH_INSIDE;
        }
        else if (x < rect.left || x >= rect.right || y < rect.top || y >= rect.bottom)
        {
            return TOUCH_OUTSIDE;
        }
        else if (mDeletedListener != null &&
                 x >= (rect.right - ResourceUtils.dimension(R.dimen.item_nd_person_token_remove_width)))
        {
            // Reached when the touch lies in the rightmost strip of the token, one remove-width
            // wide.
            return TOUCH_DELETE;
        }

        return TOUCH_INSIDE;
    }
}
