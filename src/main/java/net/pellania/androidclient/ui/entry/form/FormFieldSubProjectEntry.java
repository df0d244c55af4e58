/*
 * Shows a sub-project field, always with the generic row view type 2.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;

public class FormFieldSubProjectEntry extends FormFieldEntryBase {

    public FormFieldSubProjectEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
