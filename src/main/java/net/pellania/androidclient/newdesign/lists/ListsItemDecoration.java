/*
 * Draws horizontal dividers for the lists RecyclerView. getItemOffsets reserves the divider's
 * intrinsic height below the item at the configured adapter position. onDraw paints the divider at
 * the bottom of that item, and of any list row directly followed by the show-all button. Drawing
 * is clipped to the padded area when the RecyclerView clips to its padding.
 */
package net.pellania.androidclient.newdesign.lists;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.newdesign.lists.viewholders.ListsViewHolder;
import net.pellania.androidclient.newdesign.lists.viewholders.ShowAllListsButtonViewHolder;

public class ListsItemDecoration extends RecyclerView.ItemDecoration
{
    @NonNull
    private final Drawable mDivider;
    @NonNull
    private final Rect mBounds = new Rect();

    /**
     * Adapter position of the item whose divider also gets reserved space below it.
     */
    private final int mDividerPosition;

    public ListsItemDecoration(@NonNull Drawable divider, int dividerPosition)
    {
        mDivider = divider;
        mDividerPosition = dividerPosition;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        if (parent.getLayoutManager() == null)
            return;

        // The clip set below is undone by the restore call at the end of onDraw.
        c.save();
        final int left;
        final int right;
        if (parent.getClipToPadding())
        {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        }
        else
        {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);

            RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);
            // Only attached children are inspected, so the divider before the button is drawn only
            // while both views are attached next to each other; the last child has no next holder.
            RecyclerView.ViewHolder nextVh = i < childCount - 1 ? parent.getChildViewHolder(parent.getChildAt(i + 1)) : null;
            if (vh.getAdapterPosition() == mDividerPosition ||
                    vh instanceof ListsViewHolder && nextVh instanceof ShowAllListsButtonViewHolder)
                drawDivider(c, parent, left, right, child);
        }

        c.restore();
    }

    private void drawDivider(@NonNull Canvas c, @NonNull RecyclerView parent, int left, int right, @NonNull View child)
    {
        parent.getDecoratedBoundsWithMargins(child, mBounds);

        // The divider sits just inside the bottom edge of the decorated bounds and follows any
        // vertical translation. Example: intrinsic height 2, bounds bottom 500 and translationY
        // 0.4 give bottom 500 after rounding and top 498.
        final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
        final int top = bottom - mDivider.getIntrinsicHeight();
        mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
        // Only the configured position gets extra space; the divider before the button overlaps
        // the row's own bottom.
        if (vh.getAdapterPosition() != mDividerPosition)
            return;

        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
