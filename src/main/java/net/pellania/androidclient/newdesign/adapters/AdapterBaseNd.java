/*
 * Keeps a private copy of a RecyclerView's items and hands each item to its view holder's bind
 * method when a row is bound. The items are replaced in one of three ways: whole with a
 * full-change notice, through a precomputed diff that sends finer notices, or one at a time at the
 * end. Attach and detach events go straight on to the holder.
 */
package net.pellania.androidclient.newdesign.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.DiffResultWithNewItems;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.Utils;

public abstract class AdapterBaseNd<DataItems> extends RecyclerView.Adapter<BaseViewHolder<DataItems>> {

    private List<DataItems> mItems;


    /**
     * Creates the list on first use, so callers never get null and addItem works before any
     * setItems call.
     */
    public List<DataItems> getItems() {

        if(mItems == null) {
            mItems = new ArrayList<>();
        }
        return mItems;
    }


    public void setItems(List<DataItems> items) {

        if(items == null) {
            mItems = new ArrayList<>();
        }
        else {
            // Copies the caller's list, so later changes to it cannot alter the adapter's contents
            // without a notice.
            mItems = new ArrayList<>(items);
        }

        notifyDataSetChanged();
    }

    public void setItems(DiffResultWithNewItems<DataItems> diffWithItems) {

        // The list is swapped before the diff is dispatched, so the adapter already holds the new
        // items when the dispatched notices are handled.
        mItems =  new ArrayList<>(diffWithItems.newItems);
        diffWithItems.diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder<DataItems> holder) {
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder<DataItems> holder) {
        holder.onDetachedFromWindow();
    }


    @Override
    public int getItemCount() {
        if(Utils.Collections.isEmpty(mItems)) {
            return 0;
        }
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<DataItems> holder, int position) {

        holder.bind(mItems.get(position));
    }

    public void addItem(DataItems item) {

        getItems().add(item);
        // After the add the new item is last: with three items before it, the count becomes 4 and
        // the insert is reported at position 3.
        notifyItemInserted(getItemCount() - 1);
    }
}
