/*
 * Represents the title entry of a table field, with view type 8. It keeps the table's horizontal
 * row scroll offset so it can be stored and restored, and it is never highlighted.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;

public class TableNameEntry extends FormFieldEntryBase {

    /**
     * Starts at 0 and changes only through setRowScrollOffset; the entry just stores the value and
     * never reads it itself.
     */
    private int mRowScrollOffset = 0;

    public TableNameEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    public int getRowScrollOffset() {
        return mRowScrollOffset;
    }

    public void setRowScrollOffset(int offset) {
        this.mRowScrollOffset = offset;
    }

    @Override
    public boolean shouldBeHighlighted() {
        // Always false, so required-field highlighting never applies to the title entry, whatever
        // the adapter's mode.
        return false;
    }

    @Override
    public int getViewType() {
        return 8;
    }
}
