/*
 * Wraps a file-attachment field. It picks the signature layout when the field code matches the
 * signature resource string and the account allows signature fields, and it exposes the field's
 * sent and unsent attachments.
 */
package net.pellania.androidclient.ui.entry.form;

import java.util.List;

import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

public class FormFieldFilesEntry extends FormFieldEntryBase {
    /**
     * Resolved once, when the class loads, from a string resource; field codes are compared
     * against it exactly, with equals.
     */
    private static final String SIGNATURE_FORM_FIELD_CODE = ResourceUtils.string(R.string.signature);

    public FormFieldFilesEntry(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        super(ff, fd, parentId, adapter);
    }

    @Override
    public int getViewType() {
        // Both conditions are needed: a field coded as a signature still gets the plain files
        // layout (4) when the account cannot use signature fields.
        if (SIGNATURE_FORM_FIELD_CODE.equals(formField.code) && TaskHelper.canUseSignatureFields(getAdapter().getAccountKey())) {
            return 15;
        } else {
            return 4;
        }
    }

    /**
     * Returns null, not an empty list, when the field has no data; attachments are looked up by
     * the task id from the form data calculator.
     */
    public List<? extends IAttachment> getAttachments() {
        if (fieldData == null) return null;
        return fieldData.getAttachments(getAdapter().getFormDataCalculator().getTaskId());
    }

    /**
     * Also returns null when there is no field data.
     */
    public List<Attach> getUnsentAttaches() {
        return fieldData == null ? null : fieldData.getUnsentAttaches();
    }
}
