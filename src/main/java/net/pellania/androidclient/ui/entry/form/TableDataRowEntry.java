/*
 * Represents one data row of a table field, where parentId is the table's field id and mRowId
 * identifies the row. The cell loop inherited from TableRowEntry is wrapped so that, before each
 * pass, the row's current field values are fetched into mFieldDataArray. The cell hooks then read
 * from that map: getDataForFieldId, getTextContent, getIconResId and getPayload. Required-field
 * checks and highlighting are computed for the whole row rather than for a single field.
 */
package net.pellania.androidclient.ui.entry.form;

import java.util.LinkedHashMap;
import java.util.List;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderTableRow;
import net.pellania.common.Utils;
import net.pellania.resources.R;

public class TableDataRowEntry extends TableRowEntry {
    /**
     * The displayed row number, which is separate from mRowId, the id used for data lookups.
     */
    private final int mRowNumber;
    private final int mRowId;
    /**
     * Empty until forEachCell first runs, so getDataForFieldId returns null for every id before
     * then.
     */
    private LinkedHashMap<Integer, FieldData> mFieldDataArray =  new LinkedHashMap<>();

    public TableDataRowEntry(int parentId, int rowNumber, int rowId, boolean isLastRow, FormTaskAdapter adapter) {
        super(parentId, isLastRow, adapter);
        this.mRowNumber = rowNumber;
        this.mRowId = rowId;
    }

    @Override
    protected String getRowNumberText() {
        return String.valueOf(this.mRowNumber);
    }

    @Override
    public Integer getRowId() {
        return mRowId;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    /**
     * Checks every required cell in this row at once, using the table id, the row id and the
     * adapter's visible field ids, instead of a single field as the base does.
     */
    @Override
    public boolean containsEmptyRequiredField() {
        long taskId = getAdapter().getFormDataCalculator().getTaskId();
        int currentAgreementStep = getAdapter().getTaskCalculator().getCurrentAgreementStep(taskId);
        return FormFieldHelper.tableRowContainsEmptyRequiredFormField(this.parentId, this.mRowId,
                currentAgreementStep, getAdapter().isForwardToNextStep(), getAdapter().isFinishingTask(), getAdapter().isCreatingForm(),
                getAdapter().getFormDataCalculator(), getAdapter().visibleFieldsIds());
    }

    @Override
    public void forEachCell(ViewHolderTableRow.Action action) {
        // Refreshing the map here means each render pass sees current values; getDataForFieldId
        // and the table-cell formatter lambda both read this map during super.forEachCell.
        mFieldDataArray = getAdapter().getFormDataCalculator().getTableRowFields(this.parentId, getRowId());
        super.forEachCell(action);
    }

    @Override
    protected Object getPayload(int fieldType, FieldData field) {
        // For field type 19 the payload is the inverted bit value, so a set bit yields false and
        // an unset one yields true.
        if (fieldType == 19) {
            return !FormFieldHelper.getBitValue(field);
        }
        else if (fieldType == 26 && field != null && field.catalogItems != null && !field.catalogItems.isEmpty()) {
            return field;
        }
        return null;
    }

    @Override
    protected List<? extends IAttachment> getFiles(FieldData fieldData) {
        // Uses getAllAttachments for the task, not the getAttachments call used by
        // FormFieldFilesEntry; null field data gives null.
        return fieldData == null ? null : fieldData.getAllAttachments(getAdapter().getFormDataCalculator().getTaskId());
    }


    @Override
    protected FieldData getDataForFieldId(int formFieldId) {
        return mFieldDataArray.get(formFieldId);
    }

    @Override
    protected CharSequence getTextContent(FormField formField, FieldData fieldData, int currentAgreementStep,
                                          List<? extends IAttachment> attaches) {
        String text = "";
        // The cell shows only the first attachment plus a count of the others. For example, three
        // files give "name (size) +2", and a single file gives just "name (size)".
        if (formField.typeId == FormField.FT_FILES && !Utils.Collections.isEmpty(attaches)) {
            boolean hasMoreFilesThanShown = attaches.size() > 1;
            String attachesCount = hasMoreFilesThanShown ? String.valueOf(attaches.size() - 1) : "";
            String fileInformation = attaches.get(0).getName() + " (" + attaches.get(0).getSize() + ")";

            text = attachesCount.isEmpty() ? fileInformation : (fileInformation + " +" + attachesCount);
        } else if (formField.typeId != FormField.FT_CHECKBOX) {
            text = FormFieldHelper.getDataStringForTableCell(
                    getAdapter().getAccountKey(),
                    getAdapter().getFormDataCalculator().getTaskId(),
                    getAdapter().cc(),
                    getAdapter().ac(),
                    getAdapter().getTaskCalculator(),
                    formField, fieldData, true,
                    fieldId -> mFieldDataArray.get(fieldId));
        }
        return text;
    }


    @Override
    protected int getIconResId(FormField formField, FieldData fieldData) {
        // A checkbox returns the check drawable when its bit is set and -1 when it is not; the
        // catalog rule below is never reached for checkboxes.
        if (formField.typeId == FormField.FT_CHECKBOX) {
            return FormFieldHelper.getBitValue(fieldData) ? R.drawable.ic_check_black : -1;
        }

        // Only the first catalog item's dependency state is checked; when it is non-null, the info
        // icon is returned.
        if (fieldData != null && fieldData.catalogItems != null && !fieldData.catalogItems.isEmpty() && fieldData.catalogItems.get(0).__dependencyState != null) {
            return R.drawable.ic_info_t;
        }
        return -1;
    }


    /**
     * Null gives false; this matches getTextContent, which adds the "+N" suffix only when there is
     * more than one attachment.
     */
    @Override
    protected boolean hasValuableDataAtEnd(List<? extends IAttachment> attaches) {
        /*
         * The trailing cell holds more data only when there is more than one attachment.
         */
        return attaches != null && attaches.size() > 1;
    }

    @Override
    public boolean shouldBeHighlighted() {
        // An explicit row error highlights the row no matter what the adapter's highlight mode is.
        return currentError != null || super.shouldBeHighlighted();
    }
}
