/*
 * Base RecyclerView view holder that stores the entry passed to bind in mEntry and gives no-op
 * defaults for click, position binding and window attach or detach hooks, which subclasses
 * override as needed. The layout constructor inflates the item view against the parent without
 * attaching it.
 */
package net.pellania.androidclient.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<Entry> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected Entry mEntry;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent,
            @LayoutRes int resId) {
        // The view is inflated with the parent for its LayoutParams but not attached, because
        // RecyclerView attaches item views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    }

    public void bind(Entry entry) {
        mEntry = entry;
    }

    @Override
    public void onClick(View view) {
        // do nothing by default
    }

    public void bindViewHolder(int position) {
        // do nothing by default
    }

    public void onViewHolderBound() {
    }

    public void onAttachedToWindow() {
        // no default handling
    }

    public void onDetachedFromWindow() {
        // no default handling
    }
}
