/*
 * Binds a ListEntry into an inflated list-row layout. The two click listeners are set once in the
 * constructor and read mEntry at click time rather than capturing an entry, so a recycled holder
 * reports the id of the row it currently shows.
 */
package net.pellania.androidclient.newdesign.lists.viewholders;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import net.pellania.androidclient.databinding.ItemNdListsBinding;
import net.pellania.androidclient.newdesign.lists.entries.ListEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.Consumer;

/**
 * One list row: its color dot, its name and a menu button. A click on the row reports the list's
 * id to the list listener, a click on the menu button to the menu listener; a null listener
 * ignores the click.
 */
public class ListsViewHolder extends BaseViewHolder<ListEntry>
{
    private final ItemNdListsBinding binding;

    public ListsViewHolder(ViewGroup parent, Consumer<Integer> listClickListener, Consumer<Integer> menuClickListener)
    {
        // attachToParent is false because the RecyclerView attaches the row itself; the parent is
        // still passed so its layout params apply.
        this(ItemNdListsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), listClickListener, menuClickListener);
    }

    private ListsViewHolder(ItemNdListsBinding binding, Consumer<Integer> listClickListener, Consumer<Integer> menuClickListener)
    {
        super(binding.getRoot());
        this.binding = binding;
        binding.getRoot().setOnClickListener(v ->
        {
            // mEntry is null until a bind, so a click before that, or one with no listener, does
            // nothing.
            if (mEntry != null && listClickListener != null)
                listClickListener.accept(mEntry.projectId);
        });
        binding.menuButton.setOnClickListener(v ->
        {
            if (mEntry != null && menuClickListener != null)
                menuClickListener.accept(mEntry.projectId);
        });
    }

    @Override
    public void bind(ListEntry entry)
    {
        super.bind(entry);
        binding.itemNdListsTitle.setText(entry.projectName);
        // A color of 0 means none, so the dot is made INVISIBLE rather than GONE, which keeps its
        // space in the row.
        if (entry.projectColor != 0)
        {
            Drawable dot = ContextCompat.getDrawable(itemView.getContext(), net.pellania.resources.R.drawable.dot);
            if (dot != null)
            {
                // mutate gives this row its own drawable state; without it the color filter could
                // be shared with other drawables from the same resource and tint them with the
                // last color set.
                dot = dot.mutate();
                dot.setColorFilter(entry.projectColor, PorterDuff.Mode.SRC_IN);
            }
            // If the drawable could not be loaded, null clears the image but the view is still
            // made visible.
            binding.itemNdListsColor.setImageDrawable(dot);
            binding.itemNdListsColor.setVisibility(View.VISIBLE);
        }
        else
            binding.itemNdListsColor.setVisibility(View.INVISIBLE);
    }
}
