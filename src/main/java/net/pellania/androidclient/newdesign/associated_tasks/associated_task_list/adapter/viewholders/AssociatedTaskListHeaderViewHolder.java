/*
 * Binds a section header of the full associated task list. The name view is found once, and bind
 * sets its text from the entry, setting null when there is no entry.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedTaskListHeaderEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;

/** A section header of the associated task list screen. */
public class AssociatedTaskListHeaderViewHolder extends BaseViewHolder<AssociatedTaskListHeaderEntry>
{
    private final TextView mHeaderName;

    public AssociatedTaskListHeaderViewHolder(ViewGroup parent)
    {
        // Inflates a header layout of its own, while task rows use nd_associated_task_viewholder.
        super(parent, R.layout.nd_associated_task_list_header_layout);
        mHeaderName = itemView.findViewById(R.id.nd_task_list_header_name);
    }

    @Override
    public void bind(@Nullable AssociatedTaskListHeaderEntry entry)
    {
        super.bind(entry);
        mHeaderName.setText(entry == null ? null : entry.getHeaderName());
    }
}
