/*
 * Shows an enum form field as a group of radio buttons and reports choice changes back to the
 * form. getItems builds the list of choices and uses mustBeChecked to decide which are selected,
 * comparing against the values stored in the field data. When a button changes, onCheckedChanged
 * builds a new value list and passes it on as a radio-button-selected action. A field flagged by
 * FormFieldHelper as multi-value keeps a set of selected ids; any other field keeps a single id.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;

public class ViewHolderFormFieldRadioButtonImpl extends ViewHolderFormFieldRadioButtonBase<EnumValue>
{
    public ViewHolderFormFieldRadioButtonImpl(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    boolean mustBeChecked(EnumValue data)
    {
        boolean result = false;

        // With no stored values, nothing is checked.
        if (mEntry.fieldData != null && mEntry.fieldData.values != null && !mEntry.fieldData.values.isEmpty())
        {
            // A multi-value field checks every id in the list; a single-value field uses only the
            // last stored id, so with values [3, 7] only the choice with value 7 is checked.
            if (FormFieldHelper.isMultivalueRadioButton(mEntry.formField))
            {
                result = mEntry.fieldData.values.contains(data.value);
            }
            else
            {
                int currentValue = mEntry.fieldData.values.get(mEntry.fieldData.values.size() - 1);
                result = currentValue == data.value;
            }
        }

        return result;
    }

    @Override
    protected List<RadioButtonViewData<EnumValue>> getItems()
    {
        List<RadioButtonViewData<EnumValue>> list = new ArrayList<>();

        // Reads indices 1 up to min(300, size) - 1, so index 0 is not listed and at most 299
        // choices appear; with 5 enum values, indices 1 to 4 are shown.
        for (int i = 1, len = Math.min(300, mEntry.formField.enumValues.size()); i < len; i++)
        {
            EnumValue value = mEntry.formField.enumValues.get(i);
            final boolean isRemovedCurrentChoice = value.isRemoved && mustBeChecked(value);

            // Removed choices are dropped unless this field currently holds them, in which case
            // they stay visible but disabled.
            if (!isRemovedCurrentChoice && value.isRemoved)
            {
                continue;
            }

            list.add(new RadioButtonViewData<EnumValue>()
            {
                @Override
                public EnumValue getData()
                {
                    return value;
                }

                @Override
                public String getName()
                {
                    return value.name;
                }

                @Override
                public boolean isEnabled()
                {
                    // if the choice is removed, but already assigned - it will be displayed but disabled
                    return !isRemovedCurrentChoice;
                }
            });
        }

        return list;
    }

    @Override
    protected void onCheckedChanged(EnumValue data, boolean isChecked)
    {
        if (FormFieldHelper.isMultivalueRadioButton(mEntry.formField))
        {
            // Works on a copy of the stored values so the entry's own list is not changed before
            // the action is handled.
            ArrayList<Integer> list =
                    (mEntry.fieldData != null && mEntry.fieldData.values != null)
                            ? new ArrayList<>(mEntry.fieldData.values)
                            : new ArrayList<>(1);

            if (isChecked)
            {
                list.add(data.value);
            }
            else
            {
                // The cast makes this remove the matching Integer object rather than the element
                // at that index.
                list.remove((Integer) data.value);
            }

            onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_RADIO_BUTTON_SELECTED.setData(list));
        }
        else if (isChecked)
        {
            ArrayList<Integer> list = new ArrayList<>(1);
            list.add(data.value);
            onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_RADIO_BUTTON_SELECTED.setData(list));
        }
    }
}
