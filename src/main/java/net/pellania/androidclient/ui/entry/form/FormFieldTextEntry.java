/*
 * Shows a text-like field: text and email types get the editable row type 2, and all other types
 * get the read-only type 3.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;

public class FormFieldTextEntry extends FormFieldEntryBase {

    public FormFieldTextEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    @Override
    public int getViewType() {
        return formField.typeId == FormField.FT_TEXT || formField.typeId == FormField.FT_EMAIL
                                ? 2
                                : 3;
    }
}
