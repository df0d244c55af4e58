package net.pellania.androidclient.newdesign;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Item animator of the task screen while files or notes are being selected: rows that only change
 * their selection state are rebound in place (no cross-fade of the old and new row), while
 * insertions, removals and moves animate as usual.
 */
public class SelectingFilesItemAnimator extends DefaultItemAnimator {

    public SelectingFilesItemAnimator() {
        setSupportsChangeAnimations(false);
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        return true;
    }
}
