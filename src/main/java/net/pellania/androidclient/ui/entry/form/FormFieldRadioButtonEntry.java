/*
 * Shows a radio-button field: a large layout (11) when the definition asks for it, otherwise the
 * generic row (2). Content is formatted in the helper's true mode.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;

public class FormFieldRadioButtonEntry extends FormFieldEntryBase {

    public FormFieldRadioButtonEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    @Override
    public int getViewType() {
        return formField.largeView
                ? 11
                : 2;
    }

    @Override
    public String getContentAsString() {
        return FormFieldHelper.getDataString(
                getAdapter().getAccountKey(),
                getAdapter().getFormDataCalculator().getTaskId(),
                getAdapter().cc(),
                getAdapter().ac(),
                getAdapter().getTaskCalculator(),
                formField,
                fieldData,
                true
        );
    }
}
