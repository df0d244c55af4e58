/*
 * Shows a person field as either an editable row (view type 2) or a read-only row (view type 3),
 * decided at creation.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;

public class FormFieldPersonEntry extends FormFieldEntryBase {

    /**
     * False by default; only editableInstance sets it to true.
     */
    private boolean isEditable;

    public FormFieldPersonEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    /**
     * Factory for the editable variant; entries built through the plain constructor keep view type
     * 3.
     */
    public static FormFieldPersonEntry editableInstance(FormField field, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        FormFieldPersonEntry instance = new FormFieldPersonEntry(field, fd, parentId, adapter);
        instance.isEditable = true;
        return instance;
    }

    @Override
    public int getViewType() {
        return isEditable ?
                2 :
                3;
    }
}
