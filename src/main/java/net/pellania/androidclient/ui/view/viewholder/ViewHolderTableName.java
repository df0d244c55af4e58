/*
 * Shows the name of a table in the form, using the base form field title view for the text.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import net.pellania.androidclient.R;

public class ViewHolderTableName extends ViewHolderFormFieldBase
{
    public ViewHolderTableName(ViewGroup parent)
    {
        super(parent, R.layout.item_nd_form_field_table_name);
        mTitleTv = itemView.findViewById(R.id.ff_table_name);
    }
}
