/*
 * Shows a date field as either an editable row (view type 2) or a read-only row (view type 3).
 * Editability is fixed when the entry is created.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;

public class FormFieldDateEntry extends FormFieldEntryBase {


    /**
     * Stays false when built through the public constructor; only editableInstance sets it to
     * true.
     */
    private boolean editable;
    
    public FormFieldDateEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    /**
     * Factory for the editable variant: it builds a normal entry and then flips the flag, so
     * getViewType returns 2 instead of 3.
     */
    public static FormFieldDateEntry editableInstance(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        FormFieldDateEntry instance = new FormFieldDateEntry(ff, fd, parentId, adapter);
        instance.editable = true;
        return instance;
    }

    @Override
    public int getViewType() {
        return editable ?
                2 :
                3;
    }
}
