/*
 * Turns associated-task entries into two kinds of row: task rows and header rows. getItemViewType
 * sorts each entry by its Type, and onCreateViewHolder builds the matching holder. Only task rows
 * receive the click listener, so header rows cannot report clicks. The item list and binding are
 * inherited from AdapterBaseNd.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter;

import android.view.ViewGroup;

import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AbstractAssociatedTaskListEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders.AssociatedTaskListHeaderViewHolder;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders.AssociatedTaskListViewHolder;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;

public class AssociatedTaskListAdapter extends AdapterBaseNd<AbstractAssociatedTaskListEntry>
{
    /**
     * These view-type codes are returned by getItemViewType and read back by onCreateViewHolder,
     * so the two values must stay distinct.
     */
    private static final int ASSOCIATED_TASK_ENTRY_TYPE = 0;
    private static final int ASSOCIATED_TASK_HEADER_TYPE = 1;

    private final ItemClickListener<Long> itemClickListener;

    public AssociatedTaskListAdapter(ItemClickListener<Long> itemClickListener)
    {
        super();
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every Type other than AssociatedTask maps to the header code, so a new Type would be
        // drawn as a header unless a branch is added here.
        return getItems().get(position).getType() == AbstractAssociatedTaskListEntry.Type.AssociatedTask
            ? ASSOCIATED_TASK_ENTRY_TYPE : ASSOCIATED_TASK_HEADER_TYPE;
    }

    /**
     * The cast through Object makes the holders fit the adapter's generic type without a
     * compile-time check. This works only because getItemViewType sends each holder just the entry
     * class it expects.
     */
    @Override
    public BaseViewHolder<AbstractAssociatedTaskListEntry> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //TODO change cast
        return viewType == ASSOCIATED_TASK_ENTRY_TYPE
            ? (BaseViewHolder<AbstractAssociatedTaskListEntry>)(Object)new AssociatedTaskListViewHolder(parent, itemClickListener)
            : (BaseViewHolder<AbstractAssociatedTaskListEntry>)(Object)new AssociatedTaskListHeaderViewHolder(parent);
    }
}
