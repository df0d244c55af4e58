/*
 * Hosts a nested RecyclerView driven by its own StandardListsAdapter. The click listener given
 * here goes straight to that adapter, which builds the inner rows. Binding an outer entry only
 * hands its unmodifiable list of StandardListEntry to the adapter.
 */
package net.pellania.androidclient.newdesign.lists.viewholders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import net.pellania.androidclient.databinding.ItemNdStandardListsBinding;
import net.pellania.androidclient.newdesign.lists.StandardListsAdapter;
import net.pellania.androidclient.newdesign.lists.entries.StandardListEntry;
import net.pellania.androidclient.newdesign.lists.entries.StandardListsEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;

/**
 * The block of standard task lists, shown as a nested vertical list.
 */
public class StandardListsViewHolder extends BaseViewHolder<StandardListsEntry>
{
    private final StandardListsAdapter adapter;

    public StandardListsViewHolder(ViewGroup parent, ItemClickListener<StandardListEntry> clickListener)
    {
        this(ItemNdStandardListsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), clickListener);
    }

    private StandardListsViewHolder(ItemNdStandardListsBinding binding, ItemClickListener<StandardListEntry> clickListener)
    {
        super(binding.getRoot());
        // One adapter per holder, made with the layout, so rebinding swaps items instead of
        // rebuilding the inner list.
        adapter = new StandardListsAdapter(clickListener);
        binding.lists.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext()));
        // Nested scrolling is off so the inner list does not scroll on its own and the outer list
        // handles the gesture.
        binding.lists.setNestedScrollingEnabled(false);
        binding.lists.setAdapter(adapter);
    }

    @Override
    public void bind(StandardListsEntry entry)
    {
        super.bind(entry);
        // On a recycled holder this replaces the items of the previously bound entry.
        adapter.setItems(entry.standardLists);
    }
}
