/*
 * Binds a checkbox form field. The tooltip appears as a description and is hidden when empty, and
 * the checked state comes from the field's bit value. The box is enabled only when the field is
 * editable on the current step and the user may edit the form. A row click sends a start-edit
 * action carrying the toggled value.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;

public class ViewHolderFormFieldCheckBox extends ViewHolderFormFieldBase {

    private final TextView mDescriptionTv;
    private final CheckBox mCheckBox;

    public ViewHolderFormFieldCheckBox(ViewGroup parent) {
        super(parent, R.layout.item_nd_form_field_checkbox);

        mTitleTv = itemView.findViewById(R.id.nd_form_field_check_box_title_tv);
        mDescriptionTv = itemView.findViewById(R.id.nd_form_field_check_box_description_tv);
        mCheckBox = itemView.findViewById(R.id.nd_form_field_check_box_cb);
    }

    @Override
    public void bind(Object entryBase) {
        super.bind(entryBase);

        mDescriptionTv.setText(mEntry.formField.tooltip);
        mDescriptionTv.setVisibility(TextUtils.isEmpty(mEntry.formField.tooltip) ? View.GONE : View.VISIBLE);
        
        mCheckBox.setChecked(FormFieldHelper.getBitValue(mEntry.fieldData));
        final boolean enabled = mEntry.getAdapter().isEditableFieldOnCurrentStep(mEntry.formField) && mEntry.getAdapter().userCanEditForm();
        mCheckBox.setEnabled(enabled);
    }

    @Override
    protected void onFieldContentClicked(EditFormActionType actionType) {
        // The given action is ignored; start-edit is always sent with the inverse of the shown
        // state, so a checked box sends false.
        super.onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_START_EDIT.setData(!mCheckBox.isChecked()));
    }

    @Override
    protected void setAlphaForContent(float alpha) {
        // Dims the description and checkbox together with the title and the row.
        super.setAlphaForContent(alpha);

        mDescriptionTv.setAlpha(alpha);
        mCheckBox.setAlpha(alpha);
    }
}
