/*
 * Shows one StandardListEntry as a row inside the nested standard-lists block. The click listener
 * is attached once in the constructor and reads mEntry when clicked, so after recycling it reports
 * whichever entry was bound last.
 */
package net.pellania.androidclient.newdesign.lists.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.pellania.androidclient.databinding.ItemNdStandardListBinding;
import net.pellania.androidclient.newdesign.lists.entries.StandardListEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;

/**
 * One standard task list: its title and its unread counter, hidden when nothing is unread. A
 * click reports the entry to the listener.
 */
public class StandardListViewHolder extends BaseViewHolder<StandardListEntry>
{
    private final ItemNdStandardListBinding binding;

    public StandardListViewHolder(ViewGroup parent, ItemClickListener<StandardListEntry> clickListener)
    {
        this(ItemNdStandardListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), clickListener);
    }

    private StandardListViewHolder(ItemNdStandardListBinding binding, ItemClickListener<StandardListEntry> clickListener)
    {
        super(binding.getRoot());
        this.binding = binding;
        binding.getRoot().setOnClickListener(v ->
        {
            // With no bound entry yet or no listener, the click is dropped.
            if (mEntry != null && clickListener != null)
                clickListener.onItemClicked(mEntry);
        });
    }

    @Override
    public void bind(StandardListEntry entry)
    {
        super.bind(entry);
        binding.title.setText(entry.title);
        // The text is set even for a count of 0, so a recycled row never keeps an old number; GONE
        // then removes the badge and its space, e.g. 0 hides it and 3 shows "3".
        binding.unreadCounter.setText(String.valueOf(entry.unreadCount));
        binding.unreadCounter.setVisibility(entry.unreadCount > 0 ? View.VISIBLE : View.GONE);
    }
}
