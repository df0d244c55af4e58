/*
 * Shows flat catalog items as a table in a RecyclerView, each row a horizontal scroll view holding
 * one TextView per column. setItemsImpl keeps the caller's list and puts a header row with stub id
 * -1 at index 0 when there are two or more headers. It then has calculateCellWidths fix the column
 * widths once, and view holders size their cells from those widths, so items must be set before
 * any holder is created. All rows share mScrollX: the row being touched writes it and every bound
 * row is scrolled to it, which keeps columns aligned, and saveState keeps it across recreation.
 * Taps on data rows report the item's id and values, and header taps are ignored.
 */
package net.pellania.androidclient.newdesign.CatalogItemSelection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.AdditionalCatalogData;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.helpers.ArraysHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.ui.view.form.TableRowTouchListener;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Consumer;
import net.pellania.resources.R;

public class NonHierarchicalCatalogItemsAdapter extends CatalogItemsAdapterBaseNd<CatalogItem>
{
    private static final String TAG = "NonHierarchicalCatalogItemsAdapter";
    private static final String HORIZONTAL_SCROLL_POSITION_STATE_VALUE = "HORIZONTAL_SCROLL_POSITION_STATE_VALUE";

    private final Context mContext;
    private final OnRowScrollListener mRowScrollListener;
    private final View.OnLongClickListener mItemLongClickedListener;
    private final String[] mHeaders;
    private final List<AdditionalCatalogData.Settings> mCatalogSettings;
    /**
     * Positions of columns left out of every row, derived from the settings and workflow column
     * ids; passed to FormFieldHelper whenever a row's values are read.
     */
    private final Integer[] mHiddenColumnPositions;

    /**
     * Tag, the bound position, of the row whose scroll view was last touched; only that row may
     * write mScrollX.
     */
    private Object mScrollingRowTag;
    /** we'll use this values for synchronizing scroll between rows */
    private int mScrollX;
    /** last widths of row cells, which were calculated */
    private int[] mCellWidths;

    /**
     * Narrowest width a measured cell may get before the final proportional scaling.
     */
    private final static int MIN_COLUMN_WIDTH = ResourceUtils.dpToPx(128);

    /**
     * Id of the synthetic header row. Clicks on a row with this id are ignored, and a list holding
     * only that row counts as empty.
     */
    private final static int HEADERS_CATALOG_ITEM_ID_STUB = -1;

    /**
     * Only this many rows from the top, the header row included, are measured.
     */
    private final static int MAXIMUM_ANALYZED_LINES = 5;

    /** max available cell width related to the row's available width */
    private final static double MAX_AVAILABLE_CELL_WIDTH_RATIO = 0.7d;

    NonHierarchicalCatalogItemsAdapter(Context ctx, List<String> headers, List<AdditionalCatalogData.Settings> catalogSettings,
                                       List<Integer> workflowColumnIds, OnRowScrollListener rowScrollListener,
                                       OnCatalogItemClickListener onCatalogItemClickListener,
                                       View.OnLongClickListener itemLongClickedListener)
    {
        super(onCatalogItemClickListener);
        mContext = ctx;
        mRowScrollListener = rowScrollListener;
        mItemLongClickedListener = itemLongClickedListener;
        mHiddenColumnPositions = FormFieldHelper.getHiddenColumnPositions(catalogSettings, workflowColumnIds);
        mCatalogSettings = catalogSettings;
        mHeaders = headers == null ? null : headers.toArray(new String[0]);
    }

    /**
     * Widths are computed once: an empty list leaves them unset, and once set later calls return
     * early, so rows from addItemsImpl or later setItems calls never change them.
     */
    private void calculateCellWidths()
    {
        _L.d(TAG, "calculateItemLengths");
        if(mItems == null || mItems.size() == 0)
        {
            return;
        }

        if(mCellWidths != null)
        {
            _L.d(TAG, "calculateItemLengths, widths have already calculated");
            return;
        }

        // The context is cast to Activity to read screen metrics, so the adapter must be built
        // with an Activity context.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int sidePaneOffset = ResourceUtils.isTablet() ? ResourceUtils.dimension(R.dimen.side_pane_mini_width) : 0;
        // Example: on a 1080px screen with no side pane and 16px padding, 1080 − 32 = 1048px are
        // available, and cellItemMaxWidth = (int)(1048 × 0.7) = 733.
        int itemsParentLineWidth = metrics.widthPixels - sidePaneOffset -
                                   ResourceUtils.dimension(R.dimen.nd_catalog_item_row_padding_left) * 2;
        int cellItemMaxWidth = (int) (itemsParentLineWidth * MAX_AVAILABLE_CELL_WIDTH_RATIO);

        // One detached TextView inflated from the cell layout measures every value, so widths
        // follow that layout's text style.
        TextView textView = (TextView)LayoutInflater.from(mContext).inflate(net.pellania.androidclient.R.layout.item_row_cell_text, null);
        LinearLayout.LayoutParams txtLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                        ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(txtLp);

        for(int i = 0, count = Math.min(mItems.size(), MAXIMUM_ANALYZED_LINES); i < count; i++)
        {
            String[] values = ArraysHelper.getArrayOfStringsWithoutNulls(
                    FormFieldHelper.getSortedCatalogItemColumnValues(mItems.get(i), mHiddenColumnPositions, mCatalogSettings));
            // if count of values is still higher than headers count - just skip catalog item
            if (mHeaders != null && values.length > mHeaders.length)
            {
                _L.w(TAG, "calculateItemLengths, wrong CatalogItem splitting. Catalog item values length " +
                              "(length = %s) is larger than the headers count (headers count = %s), skipping ...",
                                    values.length, mHeaders.length);
                continue;
            }

            // A row with a different number of values replaces the array, dropping the widths
            // gathered from earlier rows.
            if(mCellWidths == null || mCellWidths.length != values.length)
            {
                mCellWidths = new int[values.length];
            }

            int limit = Math.min(mCellWidths.length, values.length);

            for(int j = 0; j < limit; j++)
            {
                // A column already at the cap cannot grow, so its remaining values are not
                // measured.
                if(mCellWidths[j] == cellItemMaxWidth)
                {
                    // has already measured
                    continue;
                }

                textView.setText(values[j]);
                // Both specs are UNSPECIFIED, so the measured width is the text's natural width,
                // not limited by the row.
                textView.measure(View.MeasureSpec.makeMeasureSpec(itemsParentLineWidth, View.MeasureSpec.UNSPECIFIED),
                                 View.MeasureSpec.UNSPECIFIED);

                // Widths only grow from row to row: a shorter value leaves a wider earlier width
                // in place. Where 128dp is 128px and the cap is 733, values measuring 40 and then
                // 900 give 128 and then 733.
                if(mCellWidths[j] <= textView.getMeasuredWidth())
                {
                    // Each width is clamped to [MIN_COLUMN_WIDTH, cellItemMaxWidth].
                    mCellWidths[j] = Math.max(Math.min(textView.getMeasuredWidth(), cellItemMaxWidth), MIN_COLUMN_WIDTH);
                }
            }
        }

        // mCellWidths is still null when every analyzed row was skipped.
        int widthsSum = mCellWidths == null ? 0 : Arrays.stream(mCellWidths).sum();

        _L.d(TAG, "calculateItemLengths, cells widths: %s; widths sum %s, parent line width %s",
                          Arrays.toString(mCellWidths), widthsSum, itemsParentLineWidth);

        // Columns that already fill or overflow the line keep their widths, and the row scrolls
        // horizontally.
        if(widthsSum >= itemsParentLineWidth)
        {
            return;
        }

        _L.d(TAG, "calculateItemLengths, adjusting cells widths..");

        for(int i = 0; i < mCellWidths.length; i++)
        {
            // Narrower totals are scaled up proportionally to fill the line: widths 300 and 400 on
            // a 1048px line become 449 and 598, and truncation leaves the sum one pixel short.
            double cellWidthCoefficient = (double) mCellWidths[i] / (double) widthsSum;
            mCellWidths[i] = (int) (cellWidthCoefficient * itemsParentLineWidth);
        }

        _L.d(TAG, "calculateItemLengths, adjusted cells widths: %s", Arrays.toString(mCellWidths));
    }

    @Override
    public boolean isEmpty()
    {
        // A list holding only the header row has no data, so it also counts as empty.
        return super.isEmpty() || (mItems.size() == 1 && mItems.get(0).id == HEADERS_CATALOG_ITEM_ID_STUB);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new CatalogItemViewHolder(LayoutInflater.from(mContext).inflate(net.pellania.androidclient.R.layout.item_nd_catalog, parent, false));
    }

    @Override
    public long getItemId(int position)
    {
        // The header row reports id -1 here.
        return mItems == null || mItems.size() == 0 ? 0 : mItems.get(position).id;
    }

    @Override
    void setItemsImpl(List<CatalogItem> items, boolean isFullList)
    {
        if (items == null)
        {
            return;
        }

        // The caller's list is kept, not copied, and the header row is inserted into it.
        mItems = items;

        // With one header or none, no header row is added and every row is data.
        if (mHeaders != null && mHeaders.length > 1)
        {
            mItems.add(0, new CatalogItem(HEADERS_CATALOG_ITEM_ID_STUB, FormFieldHelper.getCatalogItemString(mHeaders)));
        }

        // Runs after the header insert, so the header labels are among the measured rows.
        calculateCellWidths();
    }

    @Override
    void addItemsImpl(List<CatalogItem> items)
    {
        // Lazily loaded pages are appended without re-measuring; their cells use the widths
        // already fixed.
        mItems.addAll(items);
    }

    @Override
    protected void saveState(Bundle outState)
    {
        if (outState == null)
        {
            return;
        }

        // Only the shared horizontal offset is saved.
        outState.putInt(HORIZONTAL_SCROLL_POSITION_STATE_VALUE, mScrollX);
    }

    @Override
    protected void restoreState(Bundle savedState)
    {
        if (savedState == null)
        {
            return;
        }

        // A missing key yields 0, the left edge; rows pick the value up when bound.
        mScrollX = savedState.getInt(HORIZONTAL_SCROLL_POSITION_STATE_VALUE);
    }

    @Override
    public boolean supportsLazyLoad()
    {
        return true;
    }

    /**
     * One table row: its cells are created once in the constructor and refilled on each bind.
     */
    public class CatalogItemViewHolder extends BaseViewHolder
    {
        private final ListenableHorizontalScrollView mScrollView;
        private final LinearLayout mContentLl;
        /**
         * Copied from the bound item so the click listener reports the row currently shown, not
         * the one the holder first showed.
         */
        private int currentItemId = -1;
        private String currentItemValues = "";

        private final int ITEM_HEIGHT;
        private final int HEADER_HEIGHT;

        @Override
        public void bindViewHolder(final int position)
        {
            itemView.setOnClickListener(clickListener);

            CatalogItem item = mItems.get(position);

            // The header row is half the height of a data row.
            if (item.id == HEADERS_CATALOG_ITEM_ID_STUB)
                itemView.setMinimumHeight(HEADER_HEIGHT);
            else
                itemView.setMinimumHeight(ITEM_HEIGHT);

            String[] values = ArraysHelper.getArrayOfStringsWithoutNulls(
                    FormFieldHelper.getSortedCatalogItemColumnValues(item, mHiddenColumnPositions, mCatalogSettings));

            // The cell count follows mCellWidths, not the row: values beyond it are not shown, and
            // a missing value blanks its cell, which also clears text left from a recycled row.
            for(int i = 0; i < mCellWidths.length; i++)
            {
                TextView tv = (TextView)mContentLl.getChildAt(i);
                // The color is set on every bind because one holder may show the header row and
                // later a data row.
                int color = ResourceUtils.getColor(
                        item.id == HEADERS_CATALOG_ITEM_ID_STUB ? R.color.text_h0 : R.color.text_primary);
                tv.setTextColor(color);
                tv.setText(i < values.length ? values[i] : "");
            }

            // The position tag lets the scroll listener tell the touched row from rows that are
            // scrolled by code.
            mScrollView.setTag(position);
            // Aligns a freshly bound row with the shared offset.
            mScrollView.setScrollX(mScrollX);

            currentItemId = item.id;
            currentItemValues = item._valuesStr;
        }

        /** listener, which is attached as OnTouchListener mScrollView */
        private final View.OnTouchListener mTouchListener = new TableRowTouchListener<View>()
        {
            // Hands every cell of this row, in column order, to TableRowTouchListener.
            @Override
            protected View[] getCellsInTheSameRow()
            {
                View[] viewsArray = new View[mContentLl.getChildCount()];
                for(int i = 0; i < mContentLl.getChildCount(); i++)
                    viewsArray[i] = mContentLl.getChildAt(i);

                return viewsArray;
            }

            @Override
            protected void onCellClicked(View view)
            {
                // A tap on a cell goes through the row's click listener, so header taps stay
                // ignored.
                itemView.callOnClick();
            }

            @Override
            protected void onTouchStarted(View view, MotionEvent motionEvent)
            {
                // The view is the scroll view, whose tag is the bound position; from now on only
                // this row's scroll changes update mScrollX.
                mScrollingRowTag = view.getTag();
            }

            @Override
            protected void onTouchCompleted(View view, MotionEvent motionEvent)
            {
                // The row scroll listener is optional; with null the touch just ends.
                if(mRowScrollListener != null)
                {
                    mRowScrollListener.onRowScrolled(view, motionEvent);
                }
            }

            @Override
            protected void onCellLongClicked(View view)
            {
                // The long-click listener receives the touched cell view.
                mItemLongClickedListener.onLongClick(view);
            }
        };

        /** listener, which is attached as onScrollChangeListener for a row */
        private final Consumer<Integer> mScrollChangedListener = new Consumer<Integer>()
        {
            @Override
            public void accept(Integer integer)
            {
                // setScrollX calls in bindViewHolder and fixScroll fire this listener too; those
                // rows' tags differ from the touched row's, so they don't overwrite the shared
                // offset.
                if(mScrollView.getTag() != mScrollingRowTag)
                {
                    // ignore scrolling events from other rows
                    return;
                }

                // Every row bound or fixed after this takes this offset.
                mScrollX = mScrollView.getScrollX();
            }
        };

        CatalogItemViewHolder(View itemView)
        {
            super(itemView);

            // Read once per holder; the header height is half of it.
            ITEM_HEIGHT = itemView.getResources().getDimensionPixelSize(R.dimen.catalog_item_height);
            HEADER_HEIGHT = ITEM_HEIGHT / 2;
            
            mScrollView = (ListenableHorizontalScrollView)itemView.findViewById(net.pellania.androidclient.R.id.item_nd_catalog_content_sv);
            mContentLl = (LinearLayout)itemView.findViewById(net.pellania.androidclient.R.id.item_nd_catalog_row_ll);

            // If the inflated layout already has cells, none are added and their own layout widths
            // are used.
            if(mContentLl.getChildCount() > 0)
            {
                return;
            }

            // indices of this loop will correspond to these ones in mCellWidths
            for(int i = 0, count = mCellWidths.length; i < count; i++)
            {
                int cellWidth = mCellWidths[i];
                TextView tv = (TextView)LayoutInflater.from(mContext).inflate(net.pellania.androidclient.R.layout.item_row_cell_text, mContentLl, false);
                // A zero width falls back to WRAP_CONTENT; any other width is fixed in pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        cellWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : cellWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(lp);
                // Text longer than the fixed width is cut with an ellipsis at the end.
                tv.setEllipsize(TextUtils.TruncateAt.END);
                mContentLl.addView(tv);
            }
        }

        private final View.OnClickListener clickListener = v -> {
            // Header taps do nothing.
            if(currentItemId != HEADERS_CATALOG_ITEM_ID_STUB)
            {
                onCatalogItemClicked(currentItemId, currentItemValues);
            }
        };

        @Override
        public void onAttachedToWindow()
        {
            // Listeners are attached only while the row is on screen and cleared on detach, so
            // detached holders neither write mScrollX nor report touches.
            mScrollView.setScrollListener(mScrollChangedListener);
            mScrollView.setOnTouchListener(mTouchListener);
            itemView.setOnClickListener(clickListener);
        }

        @Override
        public void onDetachedFromWindow()
        {
            mScrollView.setScrollListener(null);
            mScrollView.setOnTouchListener(null);
            itemView.setOnClickListener(null);
        }

        /**
         * Realigns a row whose offset differs from the shared one; does nothing when they already
         * match.
         */
        public void fixScroll()
        {
            if(mScrollView.getScrollX() != mScrollX)
                mScrollView.setScrollX(mScrollX);
        }
    }

    /**
     * Told when a touch on a row ends, with that row's scroll view and the final motion event.
     */
    interface OnRowScrollListener
    {
        void onRowScrolled(View view, MotionEvent f);
    }
}
