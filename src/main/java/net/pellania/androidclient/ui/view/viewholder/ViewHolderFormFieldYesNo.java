/*
 * Shows a yes/no form field as two radio buttons, yes first and then no, labelled from the field's
 * own strings. FormFieldHelper decides which one matches the stored value. Only a newly checked
 * button sends a selection action, carrying the Boolean itself.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;

public class ViewHolderFormFieldYesNo extends ViewHolderFormFieldRadioButtonBase<Boolean>
{
    public ViewHolderFormFieldYesNo(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    boolean mustBeChecked(Boolean data)
    {
        return FormFieldHelper.dataEqualsCurrent(mEntry.formField.typeId, data, mEntry.fieldData);
    }

    private RadioButtonViewData<Boolean> getViewDatafor(final Boolean value)
    {
        return new RadioButtonViewData<Boolean>()
        {
            @Override
            public Boolean getData()
            {
                return value;
            }

            @Override
            public String getName()
            {
                // The label comes from the form field, so a field can define its own wording for
                // yes and no.
                return value ? mEntry.formField.yesString : mEntry.formField.noString;
            }
        };
    }

    @Override
    protected List<RadioButtonViewData<Boolean>> getItems()
    {
        List<RadioButtonViewData<Boolean>> list = new ArrayList<>();
        list.add(getViewDatafor(true));
        list.add(getViewDatafor(false));
        return list;
    }

    @Override
    protected void onCheckedChanged(Boolean data, boolean isChecked)
    {
        // Unchecking is ignored; checking the other button is what reports the change.
        if (isChecked)
        {
            onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_RADIO_BUTTON_SELECTED.setData(data));
        }
    }
}
