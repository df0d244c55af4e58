/*
 * Shows a phone field. Both the layout and the text depend on whether the field definition has a
 * formatted prefix: with a prefix, the value goes through FormFieldHelper; without one, the raw
 * text is used.
 */
package net.pellania.androidclient.ui.entry.form;

import android.text.TextUtils;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;

public class FormFieldPhoneEntry extends FormFieldEntryBase {

    public FormFieldPhoneEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    @Override
    public int getViewType() {
        // An empty or null prefix selects view type 14; any non-empty prefix selects the generic
        // type 2.
        return TextUtils.isEmpty(formField.getFormattedPrefix()) ?
                14 :
                2;
    }

    @Override
    public String getContentAsString() {
        if (!TextUtils.isEmpty(formField.getFormattedPrefix())) {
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
        // With no prefix the stored text is returned unchanged, and null when there is no field
        // data.
        return fieldData == null ? null : fieldData.text;
    }
}
