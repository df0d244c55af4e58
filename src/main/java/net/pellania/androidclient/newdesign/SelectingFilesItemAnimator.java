package net.pellania.androidclient.newdesign;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Item animator of a task feed while files or a note are being selected: a row whose selection
 * mark changes is rebound in place (no cross-fade between old and new holder), so the marks switch
 * at once; additions, removals and moves animate as usual.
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
