/*
 * Builds one table cell: a FrameLayout inflated from a layout holding an icon ImageView and a text
 * TextView, plus a column id, an optional row id and a has-files flag that callers set and read
 * back. The visibility of the text and the icon follows their content, so empty text or an icon id
 * of -1 hides that child. A FieldData passed through setTag decides whether the icon is shown and
 * clickable, and tapping the icon shows a long toast built from the first catalog item's
 * dependency strings.
 */
package net.pellania.androidclient.ui.view.form;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.FieldData;

public class TableCellView extends FrameLayout implements View.OnClickListener {

    /**
     * The row id is boxed, so it may be null while the column id always has a value.
     */
    private int mColumnId;
    private Integer mRowId;
    private boolean mHasFiles;
    private ImageView mIconIv;
    private TextView mTextTv;

    public void setColumnId(int columnId) {
        this.mColumnId = columnId;
    }

    public void setRowId(Integer rowId) {
        this.mRowId = rowId;
    }

    public void setHasFiles(boolean hasFiles) {
        this.mHasFiles = hasFiles;
    }

    public void setTextGravity(int gravity){
        mTextTv.setGravity(gravity);
    }

    /**
     * -1 means no icon: loading is skipped and the ImageView is hidden, while any other id is
     * loaded and shown.
     */
    public void setIcon(@DrawableRes int idIcon){
        if (idIcon != -1){
            mIconIv.setImageResource(idIcon);
        }
        mIconIv.setVisibility(idIcon == -1 ? GONE : VISIBLE);
    }

    /**
     * The style id is passed as the third FrameLayout constructor argument. The layout must be
     * inflated before findViewById so that both child views exist for the setters.
     */
    public TableCellView(Context context, int styleId, boolean hasFiles, int columnId, Integer rowId) {
        super(context, null, styleId);
        inflate(context, R.layout.nd_table_cell, this);
        mIconIv = findViewById(R.id.nd_table_cell_iv);
        mTextTv = findViewById(R.id.nd_table_cell_tv);
        mHasFiles = hasFiles;
        mColumnId = columnId;
        mRowId = rowId;
    }

    private TableCellView(Context context) {
        super(context);
    }

    public int getColumnId() {
        return mColumnId;
    }

    public Integer getRowId() {
        return mRowId;
    }

    public boolean hasFiles() {
        return mHasFiles;
    }

    public void setText(CharSequence text) {
        mTextTv.setText(text);
        // With null or "" text the TextView collapses, so only the icon, if visible, takes space.
        mTextTv.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public CharSequence getText() {
        return mTextTv.getText();
    }

    public void setTextColor(@ColorInt int color) {
        mTextTv.setTextColor(color);
    }

    public void setTextBackground(Drawable drawable) {
        mTextTv.setBackground(drawable);
    }

    public void setEllipsize(TextUtils.TruncateAt mode) {
        mTextTv.setEllipsize(mode);
    }

    /**
     * getLayoutParams() is only set once the cell has a parent, so this must be called after the
     * cell is added. requestLayout makes the new width take effect.
     */
    public void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    @Override
    public void setTag(Object tag) {
        // The tag is stored before the icon is synced, so onClick later reads the same object. A
        // tag that is not FieldData hides the icon and removes its listener.
        super.setTag(tag);
        if (tag == null || !(tag instanceof FieldData)) {
            mIconIv.setVisibility(View.GONE);
            mIconIv.setOnClickListener(null);
            return;
        }
        FieldData fieldData = (FieldData) tag;
        // With no catalog items the icon keeps whatever visibility and listener it already had.
        if (fieldData.catalogItems == null || fieldData.catalogItems.isEmpty()) {
            return;
        }

        // Only the first catalog item decides: if it has a dependency state, the icon is shown
        // with this view as its click listener.
        CatalogItem record = fieldData.catalogItems.get(0);
        if (record.__dependencyState != null) {
            mIconIv.setVisibility(View.VISIBLE);
            mIconIv.setOnClickListener(this);
        } else {
            mIconIv.setVisibility(View.GONE);
            mIconIv.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (getContext() == null) {
            return;
        }
        // The tag is read again on click instead of being cached, so only clicks on the icon while
        // the tag is still FieldData are handled.
        if (mIconIv != null && v.getId() == mIconIv.getId() && getTag() instanceof FieldData) {
            FieldData fieldData = (FieldData) getTag();
            if (fieldData.catalogItems == null || fieldData.catalogItems.isEmpty()) {
                return;
            }

            CatalogItem record = fieldData.catalogItems.get(0);
            if (record.__dependencyState != null) {
                // The dependent string is required. The parent string is added on a second line
                // only when present, e.g. "A" and "B" give the toast text "A\nB".
                String resultString = CatalogItem.getDependentString(record);
                String parentResultString = CatalogItem.getDependencyParentString(record);

                if (resultString == null) {
                    return;
                }
                if (parentResultString == null) {
                    Toast.makeText(getContext(), resultString, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), resultString + "\n" + parentResultString, Toast.LENGTH_LONG).show();
                }
            } else {
                // The tag no longer carries a dependency state, so the icon is hidden and stops
                // listening.
                mIconIv.setVisibility(View.GONE);
                mIconIv.setOnClickListener(null);
            }
        }
    }
}
