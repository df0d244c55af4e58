/*
 * Holds a RecyclerView divider row; it only wraps the given view and binds no data.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolderFormListDivider
    extends RecyclerView.ViewHolder
{

    public ViewHolderFormListDivider(View itemView)
    {
        super(itemView);
    }
}
