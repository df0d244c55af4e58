/*
 * Binds the header row above the short associated task list. Both click listeners are attached
 * once in the constructor: the creation button gets one and the header label the other. bind
 * therefore only has to decide, for each entry, whether the creation button is visible.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListHeaderEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;

/**
 * Header of the associated tasks in the task feed: a click on it opens the whole list, its button
 * creates an associated task (shown only when the entry allows it).
 */
public class AssociatedSmallerTaskListHeaderViewHolder extends BaseViewHolder<AssociatedSmallerTaskListHeaderEntry>
{
    private final View mCreationView;

    public AssociatedSmallerTaskListHeaderViewHolder(ViewGroup parent,
                                                     View.OnClickListener associatedTaskCreationClickListener,
                                                     View.OnClickListener showFullAssociatedTasksListClickListener)
    {
        super(parent, R.layout.nd_associated_tasks_header);
        mCreationView = itemView.findViewById(R.id.nd_associated_task_creation_view);
        mCreationView.setOnClickListener(associatedTaskCreationClickListener);
        itemView.findViewById(R.id.nd_associated_tasks_list_header).setOnClickListener(showFullAssociatedTasksListClickListener);
    }

    @Override
    public void bind(@Nullable AssociatedSmallerTaskListHeaderEntry entry)
    {
        super.bind(entry);
        // Both branches set the visibility, so a recycled holder never keeps the button from an
        // earlier entry. A null entry hides it. GONE also frees the button's space in the header.
        mCreationView.setVisibility(entry != null && entry.createButtonIsVisible() ? View.VISIBLE : View.GONE);
    }
}
