/*
 * Represents an action button placed among form entries, such as a button that edits a table row.
 * It carries an EditFormActionType, and it may carry no field or data at all. It always uses view
 * type 10, never tints its background, and shows the empty-required error only for the
 * edit-table-row action.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;

public class FormActionButtonEntry extends FormFieldEntryBase {

    /**
     * Set once at construction and read by getActionType and canShowEmptyError.
     */
    private final EditFormActionType mEditFormActionType;

    public FormActionButtonEntry(Integer parentId, FormTaskAdapter adapter, EditFormActionType actionType, FormField formField, FieldData fieldData) {
        super(formField, fieldData, parentId, adapter);
        this.mEditFormActionType = actionType;
    }

    /**
     * With a null form field, the base checks such as containsEmptyRequiredField and
     * hasErrorByScript return false for this entry.
     */
    public FormActionButtonEntry(Integer parentId, FormTaskAdapter adapter, EditFormActionType actionType) {
        this(parentId, adapter, actionType, null, null);
    }

    public EditFormActionType getActionType() {
        return mEditFormActionType;
    }

    @Override
    public boolean canHighlightBackground() {
        return false;
    }

    @Override
    public boolean canShowEmptyError() {
        // Only the edit-table-row action can show the empty error, since that button stands in for
        // a table whose rows may hold empty required cells.
        return this.mEditFormActionType == EditFormActionType.EDIT_FORM_ACTION_EDIT_TABLE_ROW;
    }

    @Override
    public int getViewType() {
        return 10;
    }
}
