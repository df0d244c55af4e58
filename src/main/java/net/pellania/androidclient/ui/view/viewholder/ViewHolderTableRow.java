package net.pellania.androidclient.ui.view.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TableRow;

import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.ui.entry.form.FormFieldEntryBase;
import net.pellania.androidclient.ui.entry.form.TableNameEntry;
import net.pellania.androidclient.ui.entry.form.TableRowEntry;
import net.pellania.androidclient.ui.view.form.TableCellView;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.ItemClickListener;

/**
 * One row of a form table: a cell for each visible column, as the row entry reports them. All rows
 * of a table scroll sideways together (the offset is kept on the table's name entry). A click on a
 * cell with files opens its file, on another cell of a data row edits that row; a long click shows
 * the cell's whole text.
 */
public class ViewHolderTableRow extends ViewHolderFormFieldBase<FormFieldEntryBase>
{
    /** Receives the cells of a row, one call each. */
    public interface Action
    {
        void doAction(int cellCount, int index, int fieldId, @Nullable Integer rowId, int fieldTypeId, boolean hasFiles,
                      CharSequence text, @Nullable Object payload, int iconResId, boolean isHeader,
                      boolean ellipsizeAtEnd, boolean hasError);
    }

    private static final int CELL_MIN_WIDTH_DP = 120;

    private final ItemClickListener<String> mCellLongClickListener;
    private final TableRow mTableRow;
    private final HorizontalScrollView mScrollView;
    private final View mDivider;

    public ViewHolderTableRow(ViewGroup parent, ItemClickListener<String> cellLongClickListener)
    {
        super(parent, R.layout.item_nd_form_field_table_row);
        mCellLongClickListener = cellLongClickListener;
        mTableRow = itemView.findViewById(R.id.nd_ff_table_row);
        mScrollView = itemView.findViewById(R.id.nd_ff_table_row_hsv);
        mDivider = itemView.findViewById(R.id.ff_divider);

        mScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onRowScrolled(scrollX));
    }

    @Override
    public void bind(FormFieldEntryBase entry)
    {
        super.bind(entry);
        if (!(entry instanceof TableRowEntry))
            return;

        TableRowEntry rowEntry = (TableRowEntry) entry;
        mDivider.setVisibility(rowEntry.showDivider() ? View.VISIBLE : View.GONE);

        mTableRow.removeAllViews();
        final int minWidth = (int) (CELL_MIN_WIDTH_DP * itemView.getResources().getDisplayMetrics().density);
        rowEntry.forEachCell((cellCount, index, fieldId, rowId, fieldTypeId, hasFiles, text, payload, iconResId, isHeader, ellipsizeAtEnd, hasError) ->
        {
            TableCellView cell = new TableCellView(itemView.getContext(), 0, hasFiles, fieldId, rowId);
            mTableRow.addView(cell, new TableRow.LayoutParams(minWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setText(text);
            cell.setIcon(iconResId);
            cell.setTag(payload);
            cell.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            cell.setEllipsize(ellipsizeAtEnd ? TextUtils.TruncateAt.END : TextUtils.TruncateAt.MIDDLE);
            if (hasError)
                cell.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.dark_error));

            if (!isHeader && rowId != null)
                cell.setOnClickListener(v -> onCellClicked(cell));
            cell.setOnLongClickListener(v ->
            {
                CharSequence cellText = cell.getText();
                if (TextUtils.isEmpty(cellText) || mCellLongClickListener == null)
                    return false;
                mCellLongClickListener.onItemClicked(cellText.toString());
                return true;
            });
        });

        mScrollView.setTag(rowEntry.parentId);
        TableNameEntry nameEntry = rowEntry.parentId == null ? null : rowEntry.getAdapter().getTableNameEntry(rowEntry.parentId);
        if (nameEntry != null)
            mScrollView.post(() -> mScrollView.setScrollX(nameEntry.getRowScrollOffset()));
    }

    private void onCellClicked(TableCellView cell)
    {
        if (mEntry == null || cell.getRowId() == null)
            return;
        if (cell.hasFiles())
        {
            mEntry.getAdapter().onCellClick(cell.getColumnId(), cell.getRowId());
            return;
        }
        onFieldContentClicked(cell.getColumnId(), cell.getRowId(), EditFormActionType.EDIT_FORM_ACTION_EDIT_TABLE_ROW);
    }

    /** A sideways scroll of this row moves the other rows of its table to the same offset. */
    private void onRowScrolled(int scrollX)
    {
        if (mEntry == null || mEntry.parentId == null)
            return;
        TableNameEntry nameEntry = mEntry.getAdapter().getTableNameEntry(mEntry.parentId);
        if (nameEntry == null || nameEntry.getRowScrollOffset() == scrollX)
            return;
        nameEntry.setRowScrollOffset(scrollX);
        mEntry.getAdapter().setScrollOffsetForTableRows();
    }

    @Override
    public void onClick(View v)
    {
        // Cells take the clicks; the row around them does not start an edit.
    }
}
