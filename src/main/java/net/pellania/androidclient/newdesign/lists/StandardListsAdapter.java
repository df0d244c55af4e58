/*
 * Shows StandardListEntry items with a single view type. Every row is a StandardListViewHolder
 * given the same click listener, and AdapterBaseNd supplies the items.
 */
package net.pellania.androidclient.newdesign.lists;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd;
import net.pellania.androidclient.newdesign.lists.entries.StandardListEntry;
import net.pellania.androidclient.newdesign.lists.viewholders.StandardListViewHolder;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;

public class StandardListsAdapter extends AdapterBaseNd<StandardListEntry>
{
    private final ItemClickListener<StandardListEntry> mStandardListClickListener;

    public StandardListsAdapter(ItemClickListener<StandardListEntry> standardListClickListener)
    {
        mStandardListClickListener = standardListClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder<StandardListEntry> onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // viewType is ignored, since one kind of holder serves every row.
        return new StandardListViewHolder(parent, mStandardListClickListener);
    }
}
