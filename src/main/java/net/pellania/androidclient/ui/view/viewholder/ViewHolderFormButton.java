/*
 * Renders a form action button whose label and colour follow the entry's action type: add a row,
 * delete a row, or hidden for edit-only. The constructor registers the holder as the button's
 * click listener. onClick filters by the button id and forwards the action type to the base class
 * together with the entry's parent id. The button is enabled only when the adapter says the user
 * may edit the form.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.ui.entry.form.FormActionButtonEntry;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;

public class ViewHolderFormButton extends ViewHolderFormFieldBase {

    private final TextView button;

    public ViewHolderFormButton(ViewGroup parent) {
        super(parent, R.layout.item_nd_form_field_button);

        this.button = itemView.findViewById(R.id.ff_button_btn);

        button.setOnClickListener(this);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);

        String text;
        int color;
        // Reset to visible first, so a recycled holder that was hidden for an edit-only entry
        // shows again.
        button.setVisibility(View.VISIBLE);
        switch (((FormActionButtonEntry) mEntry).getActionType()) {
            case EDIT_FORM_ACTION_EDIT_TABLE_ROW:
                text = ResourceUtils.string(net.pellania.resources.R.string.nd_add_table_row);
                color = ResourceUtils.getColor(net.pellania.resources.R.color.primary);
                break;
            case EDIT_FORM_ACTION_REMOVE_TABLE_ROW:
                text = ResourceUtils.string(net.pellania.resources.R.string.nd_delete_table_row);
                color = ResourceUtils.getColor(net.pellania.resources.R.color.dark_error);
                break;
            // There is no break here, so it falls through to default: the button is hidden, the
            // text is empty and the colour is primary. Other action types keep the visibility
            // set before the switch.
            case EDIT_FORM_ACTION_ONLY_EDIT_TYPE:
                button.setVisibility(View.GONE);
            default:
                text = "";
                color = ResourceUtils.getColor(net.pellania.resources.R.color.primary);
                break;
        }

        button.setText(text);
        button.setTextColor(color);
        ViewUtils.setEnabledState(button, mEntry.getAdapter().userCanEditForm());
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks from any view other than the button.
        if (v.getId() != R.id.ff_button_btn) {
            return;
        }
        onFieldContentClicked(((FormActionButtonEntry) mEntry).getActionType());
    }

    @Override
    protected void onFieldContentClicked(EditFormActionType actionType) {
        // parentId is boxed and is unboxed here, so it must be set for action-button entries.
        onFieldContentClicked(mEntry.parentId.intValue(), null, actionType);
    }
}
