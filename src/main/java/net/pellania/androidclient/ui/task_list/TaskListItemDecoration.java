/*
 * Draws list dividers under task rows and, while tasks are sorted by due date, a sticky section
 * header pinned to the top of the RecyclerView. onDrawOver paints the dividers first, then asks
 * the StickyHeaderInterface listener which header the top child belongs to, inflates and binds
 * that header and measures it. It then draws the header at the top, or pushes it up when the next
 * header reaches its bottom edge. getItemOffsets reserves the divider height below each row.
 * fixLayoutSize records the header height in mStickyHeaderHeight, which getChildInContact reads
 * later in the same pass.
 */
package net.pellania.androidclient.ui.task_list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.pellania.resources.R;

public class TaskListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Supplies the sort state, the header position for an item, the header layout, the header
     * binding and the header test.
     */
    private final StickyHeaderInterface mListener;
    /**
     * Reused for each child: drawDividers fills it with getDecoratedBoundsWithMargins just before
     * the top and bottom divider helpers read it, so those helpers depend on that order.
     */
    private final Rect mBounds = new Rect();

    /**
     * Height of the header most recently laid out by fixLayoutSize; it stays 0 until the first
     * header is measured.
     */
    private int mStickyHeaderHeight;

    /**
     * Taken from the theme's listDivider attribute and may be null, which drawDividers and
     * getOffset both check.
     */
    private Drawable mDivider;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public TaskListItemDecoration(Context context, StickyHeaderInterface listener) {
        mListener = listener;
        // The TypedArray is recycled once the drawable is read, so it is not used after this
        // point.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    //region default RecyclerView.ItemDecoration methods
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers are painted before the header, so the sticky header covers any divider under
        // it.
        drawDividers(c, parent);

        boolean sortByDueDateEnabled = mListener.getDueSortedState();

        // With creation-time sorting no sticky header is drawn, only dividers.
        if (!sortByDueDateEnabled) {
            return;
        }

        View topChild = parent.getChildAt(0);

        if (topChild == null) {
            return;
        }

        int topChildPosition = 0;

        // a header item at the top is moved out of sight, the sticky header is drawn in its place
        if (parent.getChildViewHolder(topChild).getItemViewType() == 2) {
            topChild.setTranslationX(-1 * topChild.getWidth());
            topChildPosition = 1;
        }

        // RecyclerView reuses item views, so a type-2 view that was pushed off-screen while it was
        // the top child must have its translation restored once it sits lower in the list.
        for (int i = topChildPosition, n = parent.getChildCount(); i < n; i++) {
            View itemView = parent.getChildAt(i);
            if (parent.getChildViewHolder(itemView).getItemViewType() == 2) {
                itemView.setTranslationX(0);
            }
        }

        // A sticky header is drawn only when the top child has one of these four view types; any
        // other type at the top leaves only the dividers.
        int viewType = parent.getChildViewHolder(topChild).getItemViewType();
        if (viewType != 2 &&
                viewType != 1 &&
                viewType != 3 &&
                viewType != 12) {
            return;
        }

        int topChildAdapterPosition = parent.getChildAdapterPosition(topChild);
        // A view that is being removed or is not yet bound has no adapter position, so nothing can
        // be looked up for it.
        if (topChildAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // The header view is inflated and bound again on every draw pass rather than cached.
        int headerPos = mListener.getHeaderPositionForItem(topChildAdapterPosition);
        View currentHeader = getHeaderViewForItem(headerPos, parent);
        // This must run before getChildInContact, because it sets mStickyHeaderHeight, which that
        // method reads.
        fixLayoutSize(parent, currentHeader);
        // The header is laid out at the origin, so its bottom equals its measured height, which is
        // the y where it meets the list below it.
        int contactPoint = currentHeader.getBottom();
        View childInContact = getChildInContact(parent, contactPoint, headerPos);

        // If the child touching the header's bottom edge is itself a header, the current header is
        // drawn shifted up so the next one appears to push it out.
        if (childInContact != null && mListener.isHeader(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, currentHeader, childInContact);
            return;
        }

        drawHeader(c, currentHeader);
    }

    private View getHeaderViewForItem(int headerPosition, RecyclerView parent) {
        int layoutResId = mListener.getHeaderLayout(headerPosition, parent.getContext());
        View header = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        mListener.bindHeaderData(header, headerPosition);

        return header;
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        // Example: the next header's top is at 30 and the current header is 48 tall, so the
        // current header is drawn at y = -18 and its bottom meets the next header's top.
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    /**
     * Scans the attached children in layout order and returns the first one whose vertical span
     * covers contactPoint, or null if none does.
     */
    private View getChildInContact(RecyclerView parent, int contactPoint, int currentHeaderPos) {
        View childInContact = null;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            int heightTolerance = 0;

            // Skips the current header itself, matched by its adapter position.
            if (currentHeaderPos != parent.getChildAdapterPosition(child)) {
                boolean isChildHeader = mListener.isHeader(parent.getChildAdapterPosition(child));

                if (isChildHeader) {
                    // Stretches the bottom of a shorter header so it counts as touching as early
                    // as a full-height one; for a sticky height of 48 and a child of 40, the
                    // tolerance is 8.
                    heightTolerance = mStickyHeaderHeight - child.getHeight();
                }
            }

            int childBottomPosition;
            // The tolerance applies only to children whose top is below the list's top edge; a
            // child partly scrolled off uses its real bottom.
            if (child.getTop() > 0) {
                childBottomPosition = child.getBottom() + heightTolerance;
            } else {
                childBottomPosition = child.getBottom();
            }

            // Example with contactPoint 48: a child with top 40 and bottom 100 matches, while a
            // child with top 50 does not, because it starts below the contact line.
            if (childBottomPosition > contactPoint) {
                if (child.getTop() <= contactPoint) {
                    childInContact = child;
                    break;
                }
            }
        }

        return childInContact;
    }

    private void fixLayoutSize(ViewGroup parent, View view) {
        // Width is forced to the parent's width and height is left unspecified, so the header
        // takes its natural height; the child specs then subtract the parent's padding and respect
        // the header's LayoutParams.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        // The assignment inside the call stores the measured height in mStickyHeaderHeight as the
        // header is laid out at (0, 0).
        view.layout(0, 0, view.getMeasuredWidth(), mStickyHeaderHeight = view.getMeasuredHeight());
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        // With no layout manager or no divider drawable there is nothing to position or paint.
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }

        canvas.save();
        final int left;
        final int right;
        final int parentWidth = parent.getWidth();

        // When the list clips to its padding, dividers span only the padded width and are clipped
        // to the padded area; otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parentWidth - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parentWidth;
        }

        final int childCount = parent.getChildCount();
        // Each step compares a child with the next one, so the loop stops one short and the last
        // attached child gets no divider here.
        for (int i = 0; i < childCount - 1; i++) {
            final View currentChild = parent.getChildAt(i);

            int currentChildViewType = parent.getChildViewHolder(currentChild).getItemViewType();

            final View nextChild = parent.getChildAt(i + 1);

            int nextChildViewType = parent.getChildViewHolder(nextChild).getItemViewType();
            parent.getDecoratedBoundsWithMargins(currentChild, mBounds);

            // A type-9 child always gets full-width dividers on both its top and bottom edges,
            // whatever follows it.
            if (currentChildViewType == 9) {
                drawTopDividerForChild(canvas, left, right, currentChild);
                drawBottomDividerForChild(canvas, left, right, currentChild);
                continue;
            }

            boolean doDraw = currentChildViewType == 1 || currentChildViewType == 3 || currentChildViewType == 12
                    || currentChildViewType == 4 || currentChildViewType == 7 || currentChildViewType == 8;
            // The bottom divider is skipped before a type-9 child, because that child draws its
            // own top divider at the same edge.
            if (!doDraw || nextChildViewType == 9) {
                continue;
            }

            // Rows get a bottom divider inset on the left by the padding_pinned_task dimension.
            int offsetLeft = left + parent.getResources().getDimensionPixelSize(R.dimen.padding_pinned_task);
            drawBottomDividerForChild(canvas, offsetLeft, right, currentChild);
        }
        canvas.restore();
    }

    private void drawTopDividerForChild(Canvas canvas, int left, int right, View child) {
        // The top divider fills the first intrinsic-height pixels of the decorated bounds and is
        // shifted by the child's translationY, so it follows a child that is being animated.
        int top = mBounds.top + Math.round(child.getTranslationY());
        final int bottom = mBounds.top + mDivider.getIntrinsicHeight() + Math.round(child.getTranslationY());
        drawDivider(canvas, left, right, child, top, bottom);
    }

    private void drawBottomDividerForChild(Canvas canvas, int left, int right, View child) {
        // The bottom divider fills the last intrinsic-height pixels of the decorated bounds and is
        // likewise shifted by translationY.
        int top = mBounds.bottom - mDivider.getIntrinsicHeight() + Math.round(child.getTranslationY());
        int bottom = mBounds.bottom + Math.round(child.getTranslationY());

        drawDivider(canvas, left, right, child, top, bottom);
    }

    private void drawDivider(Canvas canvas, int left, int right, View child, int top, int bottom) {
        mDivider.setBounds(left, top, right, bottom);
        // Child alpha in 0..1 is scaled to the drawable's 0..255 range; for example, an alpha of
        // 0.5 gives 127.
        mDivider.setAlpha((int) (child.getAlpha() * 255.0f));
        mDivider.draw(canvas);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved only below each item, sized by getOffset.
        outRect.set(0, 0, 0, getOffset(view, parent));
    }

    private int getOffset(View view, RecyclerView parent) {
        // Reserves nothing when there is no divider.
        if (mDivider == null) {
            return 0;
        }
        // By default the reserved space equals the divider's intrinsic height.
        int result = mDivider.getIntrinsicHeight();

        int position = parent.getChildAdapterPosition(view);

        RecyclerView.Adapter adapter = parent.getAdapter();
        // The lookahead works only with a TaskListAdapter and only when a next item exists; if the
        // next entry is a TaskListEntry.Divider, no space is reserved.
        if (adapter != null && position < adapter.getItemCount() - 1 && adapter instanceof TaskListAdapter) {
            if (((TaskListAdapter) adapter).getItem(position + 1) instanceof TaskListEntry.Divider) {
                return 0;
            }
        }

        return result;
    }
    //endregion
}
