/*
 * Holds a RecyclerView header row whose item view shows a form name.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolderFormListHeader
    extends RecyclerView.ViewHolder
{

    public ViewHolderFormListHeader(View itemView)
    {
        super(itemView);
    }

    /**
     * Requires the item view to be a TextView, else the cast throws.
     */
    public void bind(String formName)
    {
        ((TextView)itemView).setText(formName);
    }
}
