/*
 * Marks a yes/no form field for display, choosing its row layout code from the field's type and
 * reusing all state and validation from FormFieldEntryBase.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;

public class BooleanFormFieldEntry extends FormFieldEntryBase {
    
    public BooleanFormFieldEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    @Override
    public int getViewType() {
        // Checkbox-typed fields get view type 9; every other boolean field type gets 12.
        return formField.typeId == FormField.FT_CHECKBOX ? 9 : 12;
    }
}
