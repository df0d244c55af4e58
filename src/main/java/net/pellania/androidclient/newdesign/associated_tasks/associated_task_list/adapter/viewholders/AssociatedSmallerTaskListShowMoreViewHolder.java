/*
 * Binds the show-more row. The whole item view carries the open-list click listener, attached once
 * at construction, so bind only swaps the text taken from the entry.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListShowMoreEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;

/** The "show more" row under the associated tasks in the task feed; a click opens the whole list. */
public class AssociatedSmallerTaskListShowMoreViewHolder extends BaseViewHolder<AssociatedSmallerTaskListShowMoreEntry>
{
    private final TextView mShowMoreText;

    public AssociatedSmallerTaskListShowMoreViewHolder(ViewGroup parent, View.OnClickListener showFullAssociatedTasksListClickListener)
    {
        super(parent, R.layout.nd_associated_tasks_show_more);
        mShowMoreText = itemView.findViewById(R.id.nd_associated_task_list_show_more_tv);
        itemView.setOnClickListener(showFullAssociatedTasksListClickListener);
    }

    @Override
    public void bind(@Nullable AssociatedSmallerTaskListShowMoreEntry entry)
    {
        super.bind(entry);
        // A null entry sets null text, which clears the label. A recycled row therefore does not
        // keep an older entry's wording.
        mShowMoreText.setText(entry == null ? null : entry.getShowMoreText());
    }
}
