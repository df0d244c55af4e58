/*
 * Lists default statuses in a RecyclerView-style adapter whose items are
 * AbstractDefaultStatusEntry objects held by AdapterBaseNd. Each item's type field picks one of
 * two row kinds: a clickable row showing an emoji and status text, or a row with a fixed layout
 * and no bound data used for every other type. Clicks on a default-status row go to the
 * ItemClickListener passed in by the owner.
 */
package net.pellania.androidclient.newdesign.status_input_mvp;

import android.view.ViewGroup;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd;
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.AbstractDefaultStatusEntry;
import net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry.DefaultStatusEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;

public class DefaultStatusAdapter extends AdapterBaseNd<AbstractDefaultStatusEntry> {

    private static final int DEFAULT_STATUS_ENTRY_TYPE = 0;
    private static final int PROGRESS_ENTRY = 1;

    private final ItemClickListener<AbstractDefaultStatusEntry> itemClickListener;

    DefaultStatusAdapter(ItemClickListener<AbstractDefaultStatusEntry> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry whose type is not DefaultStatusEntry, such as a progress placeholder, maps to
        // PROGRESS_ENTRY, so only two view types ever reach onCreateViewHolder.
        return getItems().get(position).type == AbstractDefaultStatusEntry.Type.DefaultStatusEntry
                ? DEFAULT_STATUS_ENTRY_TYPE
                : PROGRESS_ENTRY;
    }

    @Override
    public BaseViewHolder<AbstractDefaultStatusEntry> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than DEFAULT_STATUS_ENTRY_TYPE gets the empty holder, which binds
        // nothing.
        if (viewType == DEFAULT_STATUS_ENTRY_TYPE)
            return new DefaultStatusViewHolder(parent);
        else
            return new EmptyDefaultStatusViewHolder(parent);
    }

    /**
     * Not static because the click handler needs the enclosing adapter's itemClickListener.
     */
    private class DefaultStatusViewHolder extends BaseViewHolder<AbstractDefaultStatusEntry> {

        private final TextView mEmojiTv;
        private final TextView mStatusTv;

        DefaultStatusViewHolder(ViewGroup parent) {
            super(parent, R.layout.nd_layout_default_status_viewholder);
            mEmojiTv = itemView.findViewById(R.id.nd_default_status_emoji);
            mStatusTv = itemView.findViewById(R.id.nd_default_status_text);
        }

        @Override
        public void bind(AbstractDefaultStatusEntry defaultStatusEntry) {
            super.bind(defaultStatusEntry);

            // Guards against an entry tagged as DefaultStatusEntry that is not that class, which
            // would make the casts below fail; such a row keeps whatever text and click listener
            // it showed before.
            if (!(defaultStatusEntry instanceof DefaultStatusEntry))
                return;

            mEmojiTv.setText(((DefaultStatusEntry)mEntry).emojiText);
            mStatusTv.setText(((DefaultStatusEntry)mEntry).statusText);
            // The listener is set on each bind, so a recycled row always reports the entry it
            // currently shows.
            itemView.setOnClickListener(view -> itemClickListener.onItemClicked(mEntry));
        }
    }

    /**
     * Used for every non-default entry; it only inflates its layout and shows no per-item data.
     */
    private static class EmptyDefaultStatusViewHolder extends BaseViewHolder<AbstractDefaultStatusEntry> {

        EmptyDefaultStatusViewHolder(ViewGroup parent) {
            super(parent, R.layout.nd_layout_empty_default_status_viewholder);
        }

    }
}
