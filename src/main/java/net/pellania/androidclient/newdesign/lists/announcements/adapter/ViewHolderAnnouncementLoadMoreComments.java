/*
 * Shows a row with a "shown of total" comment counter. Tapping the row passes the click to the
 * bound entry, and the row's activated state follows the entry's flag.
 */
package net.pellania.androidclient.newdesign.lists.announcements.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.lists.announcements.entries.LoadMoreCommentsEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.ResourceUtils;

class ViewHolderAnnouncementLoadMoreComments extends BaseViewHolder<LoadMoreCommentsEntry> {

    private final TextView mCounter;

    ViewHolderAnnouncementLoadMoreComments(ViewGroup parent) {
        super(parent, R.layout.nd_load_more_comments);

        mCounter = itemView.findViewById(R.id.counter);
        itemView.setOnClickListener(view -> {
            // Clicks on a holder that is detached from the adapter, or that has no entry yet, are
            // dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (mEntry == null) return;

            mEntry.onEntryClicked();
        });
    }

    @Override
    public void bind(LoadMoreCommentsEntry loadMoreCommentsEntry) {
        super.bind(loadMoreCommentsEntry);
        // The counter text comes from the count_of_total string resource, filled first with the
        // number of comments shown and then with the total number to be shown.
        mCounter.setText(ResourceUtils.string(
                net.pellania.resources.R.string.count_of_total,
                loadMoreCommentsEntry.currentShownCount,
                loadMoreCommentsEntry.totalCommentsToBeShown));
        // The activated state is reapplied on every bind, so a recycled row does not keep its
        // previous value.
        itemView.setActivated(loadMoreCommentsEntry.isActivated);
    }
}
