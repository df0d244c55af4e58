/*
 * Describes one table row built from the visible sub-fields of the parent field whose id is passed
 * to the constructor, and in this form it renders a header row. forEachCell asks the adapter for
 * those sub-fields and the current agreement step, then makes one call on the given action per
 * cell: a leading row-number cell, then one cell per supported field. Per-row data comes from the
 * protected hooks, which here return empty defaults: no field data, files, icon or row id. As a
 * result each field cell shows only the field name, starred when the field is required on the
 * current step.
 */
package net.pellania.androidclient.ui.entry.form;

import java.util.List;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderTableRow;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;

/**
 * Entry that represents row in table element bound with specified form field
 */

public class TableRowEntry extends FormFieldEntryBase{

    /**
     * Set by the constructor and cleared by isNotLastAnymore; nothing in this class sets it back
     * to true.
     */
    private boolean mIsLastRowInTable;

    public TableRowEntry(int tableId, boolean isLast, FormTaskAdapter adapterNd) {
        super(null, null, tableId, adapterNd);
        mIsLastRowInTable = isLast;
    }

    public boolean getIsLastRowInTable() {
        return mIsLastRowInTable;
    }

    @Override
    public int getViewType() { return 7; }

    /**
     * && binds tighter than ||, so the empty-required check applies only to the second branch.
     */
    @Override
    public boolean shouldBeHighlighted()
    {
        // highlight if was edited in this session and having incorrect data
        return getAdapter().wasEditedAndIsInvalid(this)

                // or highlight if flag for highlighting empty required fields is set
                || getAdapter().emptyRequiredFormFieldAreHighlighted() && containsEmptyRequiredField();
    }

    public void isNotLastAnymore() {
        mIsLastRowInTable = false;
    }

    /**
     * Returns null here, so getFiles, getPayload and getIconResId all receive null data for every
     * cell of this row.
     */
    protected FieldData getDataForFieldId(int fieldId) {
        return null;
    }

    protected List<? extends IAttachment> getFiles(FieldData data) {
        return null;
    }

    /**
     * Get resource id for icon.
     */
    protected int getIconResId(FormField field, FieldData data) {
        return -1;
    }

    /**
     * Children are looked up by parentId, which the constructor supplies as tableId. The count
     * passed to the action is the size of the full visible list, including fields skipped as null
     * or unsupported. For example, with three children where the second is unsupported, the calls
     * get indices 0 (row number), 1 (first field) and 2 (third field), each with a count of 3.
     */
    public void forEachCell(ViewHolderTableRow.Action action) {
        if (action == null)
            return;

        List<FormField> children = getAdapter().getVisibleFormFieldCalculator().findVisibleSubFields(parentId);

        if (children.isEmpty())
            return;

        int index = 0;
        int currentAgreementStep = getAdapter().getTaskCalculator().getCurrentAgreementStep(getAdapter().getFormDataCalculator().getTaskId());

        for (FormField field : children) {
            if (field == null || !field.isSupportedField())
                continue;

            // The row-number cell is emitted only once the first supported field is reached, so a
            // row whose children are all unsupported produces no calls at all.
            if (index == 0) {
                action.doAction(children.size(), index, field.id, getRowId(), -1, false, getRowNumberText(), null, -1, true, true, false);
                ++index;
            }

            FieldData data = getDataForFieldId(field.id);
            List<? extends IAttachment> files = getFiles(data);

            action.doAction(
                    children.size(),
                    index,
                    field.id,
                    getRowId(),
                    field.typeId,
                    !Utils.Collections.isEmpty(files),
                    getTextContent(field, data, currentAgreementStep, files),
                    getPayload(field.typeId, data),
                    getIconResId(field, data),
                    this.isHeader(),
                    !hasValuableDataAtEnd(files),
                    false);
            // Counts only cells actually emitted, so skipped fields leave no gaps in the indices.
            ++index;
        }
    }

    /**
     * Hands the whole FieldData through as the payload only for type 26 when the first catalog
     * item has a dependency state. Otherwise it returns null, and with the null data of this class
     * it always returns null.
     */
    protected Object getPayload(int fieldTypeId, FieldData data) {
        if (fieldTypeId == 26
                && data != null && data.catalogItems != null
                && !data.catalogItems.isEmpty()
                && data.catalogItems.get(0).__dependencyState != null) {

            return data;
        }

        return null;
    }

    /**
     * Ignores data and files. The asterisk depends on whether the field is required at the given
     * agreement step, which in turn depends on whether the adapter is creating a new form.
     */
    protected CharSequence getTextContent(FormField field, FieldData data, int currentAgreementStep, List<? extends IAttachment> files) {
        return ViewUtils.makeTextWithAsterisk(field.name, FormFieldHelper.isFieldRequiredOnStep(field, currentAgreementStep, getAdapter().isCreatingForm(), getAdapter().getFormDataCalculator()));
    }

    /**
     * Always true here, so every field cell receives false for the flag derived from it in
     * forEachCell.
     */
    protected boolean hasValuableDataAtEnd(List<? extends IAttachment> files) {
        return true;
    }

    protected String getRowNumberText() {
        return "";
    }

    public Integer getRowId() {
        return null;
    }

    public boolean isHeader() {
        return true;
    }

    public boolean showDivider() {
        return true;
    }

}
