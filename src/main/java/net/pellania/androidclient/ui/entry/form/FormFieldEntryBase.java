/*
 * Defines the shared base for every entry in a form list: it holds a field definition, its value,
 * the id of the parent it belongs to, and the FormTaskAdapter that owns it. Required-field,
 * highlighting and script-error checks all go through the adapter. Each check looks up the current
 * agreement step by taking the task id from the form data calculator and passing it to the task
 * calculator, then hands the work to FormFieldHelper. Subclasses mostly override getViewType, and
 * some override highlighting or content formatting.
 */
package net.pellania.androidclient.ui.entry.form;

import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

/**
 * Base class for form fields. Represents concrete form field data
 */
public abstract class FormFieldEntryBase {
    /**
     * Final, so every query below reads the same adapter state for the whole life of the entry.
     */
    private final FormTaskAdapter adapter;
    /**
     * May be null for entries that are not backed by a field, such as dividers and action buttons;
     * the methods that read it guard against null.
     */
    public FormField formField;
    public FieldData fieldData;
    public Integer parentId;
    /**
     * Set from outside this class; null means no specific error, and getErrorText then falls back
     * to the generic required-empty message.
     */
    public String currentError;

    public FormFieldEntryBase(FormField ff, FieldData fd, Integer parentId, FormTaskAdapter adapter) {
        this.adapter = adapter;
        this.formField = ff;
        this.fieldData = fd;
        this.parentId = parentId;
    }

    public FormTaskAdapter getAdapter() {
        return adapter;
    }

    /**
     * The final false flag is the base formatting mode; the number, phone and radio-button
     * subclasses call the same helper with true.
     */
    public String getContentAsString() {
        return FormFieldHelper.getDataString(
                getAdapter().getAccountKey(),
                getAdapter().getFormDataCalculator().getTaskId(),
                getAdapter().getCc(),
                getAdapter().ac(),
                getAdapter().getTaskCalculator(),
                formField,
                fieldData,
                false
        );
    }

    @Override
    public String toString() {
        return "FormField : " + (formField == null ? null : formField.toString())
                + ". FieldData : " + (fieldData == null ? null : fieldData.toString())
                + ". ParentId : " + parentId;
    }

    /**
     * Reports whether the field is required on the current agreement step, whether or not it is
     * filled; entries with no field return false.
     */
    public boolean containsFieldRequiredOnCurrentStep() {
        if (formField == null) return false;
        FormDataCalculator fdc = getAdapter().getFormDataCalculator();
        int currentAgreementStep = getAdapter().getTaskCalculator().getCurrentAgreementStep(fdc.getTaskId());
        return FormFieldHelper.isFieldRequiredOnStep(this.formField, currentAgreementStep, getAdapter().isCreatingForm(), fdc);
    }

    /**
     * Unlike the check above, this also needs the field to be empty and takes the adapter's
     * forward, finish and creating modes into account. The lookup goes by field id alone through
     * the visible-field calculator.
     */
    public boolean containsEmptyRequiredField() {
        if (this.formField == null) return false;
        long taskId = getAdapter().getFormDataCalculator().getTaskId();
        int currentAgreementStep = getAdapter().getTaskCalculator().getCurrentAgreementStep(taskId);
        return FormFieldHelper.formFieldIsRequiredOnStepAndEmpty(this.formField.id, currentAgreementStep,
                getAdapter().isForwardToNextStep(), getAdapter().isFinishingTask(), getAdapter().isCreatingForm(), getAdapter().getVisibleFormFieldCalculator());
    }

    /** Returns true if a required field is empty and either emptyRequiredFormFieldAreHighlighted is true or the field was edited and is invalid */
    public boolean shouldBeHighlighted() {
        // Because of the && order, the emptiness check runs only when one of the adapter
        // conditions already holds.
        return (getAdapter().emptyRequiredFormFieldAreHighlighted() || getAdapter().wasEditedAndIsInvalid(this)) && containsEmptyRequiredField();
    }

    public final Form getForm() {
        return getAdapter().getFormDataCalculator().getFormFieldCalculator().getForm();
    }

    public boolean hasErrorByScript() {
        // A rowId of -1 is passed whenever fieldData or its rowId is null, so entries outside a
        // table row are looked up under -1.
        int rowId = fieldData != null && fieldData.rowId != null ? fieldData.rowId : -1;
        return formField != null && getAdapter().getErrorByScript(formField.id, rowId) != null;
    }

    /**
     * Same lookup as hasErrorByScript, but returns the validity object itself; it is null when
     * there is no field or no script error.
     */
    public ScriptFieldValidity getErrorByScript() {
        int rowId = fieldData != null && fieldData.rowId != null ? fieldData.rowId : -1;
        ScriptFieldValidity fieldValidity = formField == null
                ? null
                : this.getAdapter().getErrorByScript(formField.id, rowId);
        return fieldValidity;
    }

    public String getErrorText() {
        return currentError != null ? currentError : ResourceUtils.string(R.string.nd_form_field_required_empty);
    }

    public boolean canHighlightBackground() {
        return true;
    }

    public boolean canShowEmptyError() {
        return true;
    }

    /**
     * Default view type used by subclasses that do not override it.
     */
    public int getViewType() {
        return 1;
    }

}
