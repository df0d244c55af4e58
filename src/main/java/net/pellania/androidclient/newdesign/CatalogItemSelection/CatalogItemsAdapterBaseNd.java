/*
 * Base for the catalog list adapters: it holds the item list, hands binding and attach and detach
 * events to each BaseViewHolder, and passes item clicks to an optional listener. The public
 * setItems and addItems call the subclass's Impl method first and only then send the RecyclerView
 * change notice, so the counts in that notice match the new list.
 */
package net.pellania.androidclient.newdesign.CatalogItemSelection;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.Utils;

public abstract class CatalogItemsAdapterBaseNd<T> extends RecyclerView.Adapter<BaseViewHolder>
{
    /**
     * Implemented by the selection fragment, which turns a click into the selection result.
     */
    interface OnCatalogItemClickListener
    {
        void onCatalogItemClicked(int id, String text);
    }

    private final OnCatalogItemClickListener mOnItemClickedListener;
    /**
     * Filled by subclasses in their Impl methods; null counts as zero items.
     */
    List<T> mItems;


    CatalogItemsAdapterBaseNd(CatalogItemsAdapterBaseNd.OnCatalogItemClickListener listener)
    {
        mOnItemClickedListener = listener;
    }


    void onCatalogItemClicked(int id, String text)
    {
        // With no listener, a click is ignored.
        if(mOnItemClickedListener != null)
            mOnItemClickedListener.onCatalogItemClicked(id, text);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        holder.bindViewHolder(position);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder)
    {
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder)
    {
        holder.onDetachedFromWindow();
    }

    @Override
    public int getItemCount()
    {
        return mItems == null ? 0 : mItems.size();
    }

    boolean isEmpty()
    {
        return Utils.Collections.isEmpty(mItems);
    }


    public abstract boolean supportsLazyLoad();

    public final void setItems(List<CatalogItem> items, boolean isFullList)
    {
        setItemsImpl(items, isFullList);
        // A full-refresh notice, since the Impl may replace or reorder every row.
        notifyDataSetChanged();
    }

    public final void addItems(List<CatalogItem> items)
    {
        // The insert notification starts at the old size, i.e. just past the old last index.
        int count = getItemCount();
        addItemsImpl(items);
        notifyItemRangeInserted(count, items.size());
    }

    abstract void addItemsImpl(List<CatalogItem> items);

    abstract void setItemsImpl(List<CatalogItem> items, boolean isFullList);

    abstract void restoreState(Bundle savedInstanceState);

    abstract void saveState(Bundle outState);
}
