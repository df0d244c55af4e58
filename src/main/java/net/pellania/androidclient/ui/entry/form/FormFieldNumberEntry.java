/*
 * Shows a numeric field. Its content is formatted in the helper's true mode, and it stays
 * highlighted whenever an explicit error message has been set.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;

public class FormFieldNumberEntry extends FormFieldEntryBase {

    public FormFieldNumberEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    @Override
    public String getContentAsString() {
        // Passes true as the final flag, unlike the base, and uses adapter.cc() as the third
        // argument.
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

    @Override
    public boolean shouldBeHighlighted() {
        // An explicit error, for example from number validation, forces the highlight even when
        // the adapter's highlight-empty mode is off.
        if (currentError != null) {
            return true;
        }
        return super.shouldBeHighlighted();
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
