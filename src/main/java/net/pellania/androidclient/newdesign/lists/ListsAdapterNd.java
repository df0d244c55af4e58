/*
 * Shows one mixed list of ListsEntry rows. getItemViewType classifies each entry by its runtime
 * class, and onCreateViewHolder turns that code into the matching holder, handing it the click
 * callbacks stored at construction. A StandardListsEntry becomes a StandardListsViewHolder, a
 * ShowAllButtonEntry becomes a ShowAllListsButtonViewHolder, and any other entry becomes a
 * ListsViewHolder. The item list itself is held and supplied by AdapterBaseNd.
 */
package net.pellania.androidclient.newdesign.lists;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd;
import net.pellania.androidclient.newdesign.lists.entries.ListsEntry;
import net.pellania.androidclient.newdesign.lists.entries.ShowAllButtonEntry;
import net.pellania.androidclient.newdesign.lists.entries.StandardListEntry;
import net.pellania.androidclient.newdesign.lists.entries.StandardListsEntry;
import net.pellania.androidclient.newdesign.lists.viewholders.ListsViewHolder;
import net.pellania.androidclient.newdesign.lists.viewholders.ShowAllListsButtonViewHolder;
import net.pellania.androidclient.newdesign.lists.viewholders.StandardListsViewHolder;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.Consumer;
import net.pellania.common.ItemClickListener;

public class ListsAdapterNd extends AdapterBaseNd<ListsEntry>
{
    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; the two methods must agree
     * on them.
     */
    private static final int VIEW_TYPE_STANDARD_LISTS = 0;
    private static final int VIEW_TYPE_LIST = 1;
    private static final int VIEW_TYPE_BUTTON = 2;

    private final ItemClickListener<StandardListEntry> standardListClickListener;
    private final Consumer<Integer> privateListClickListener;
    private final Consumer<Integer> menuClickListener;
    private final View.OnClickListener showAllButtonClickListener;

    public ListsAdapterNd(ItemClickListener<StandardListEntry> standardListClickListener,
                          Consumer<Integer> listClickListener,
                          Consumer<Integer> menuClickListener,
                          View.OnClickListener showAllButtonClickListener)
    {
        this.standardListClickListener = standardListClickListener;
        // The constructor's listClickListener is stored here and reaches ListsViewHolder together
        // with the menu callback.
        this.privateListClickListener = listClickListener;
        this.menuClickListener = menuClickListener;
        this.showAllButtonClickListener = showAllButtonClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder<ListsEntry> onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Each holder is cast through the raw BaseViewHolder type so that it can be returned as
        // BaseViewHolder<ListsEntry>.
        if (viewType == VIEW_TYPE_STANDARD_LISTS)
            return (BaseViewHolder)new StandardListsViewHolder(parent, standardListClickListener);

        if (viewType == VIEW_TYPE_LIST)
            return (BaseViewHolder)new ListsViewHolder(parent, privateListClickListener, menuClickListener);

        // Any code other than the two checked above, including VIEW_TYPE_BUTTON, yields the
        // show-all button holder.
        return (BaseViewHolder)new ShowAllListsButtonViewHolder(parent, showAllButtonClickListener);
    }

    @Override
    public int getItemViewType(int position)
    {
        ListsEntry entry = ((ListsEntry)getItems().get(position));
        if (entry instanceof StandardListsEntry)
            return VIEW_TYPE_STANDARD_LISTS;

        if (entry instanceof ShowAllButtonEntry)
            return VIEW_TYPE_BUTTON;

        // Every entry that is neither the standard-lists block nor the button, such as a
        // ListEntry, is shown as an ordinary list row.
        return VIEW_TYPE_LIST;
    }
}
