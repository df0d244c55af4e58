/*
 * Binds one row of the short associated task list. Its views are looked up once in the constructor
 * and filled by bind from the entry. The holder is its own click listener and reports the bound
 * entry's task id. The due text comes from AssociatedTaskListViewHolder.dueText, so both lists
 * format dates the same way. The divider is not set by bind and is toggled from outside through
 * setIsDividerVisible.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;

/**
 * An associated task in the task feed: its name, due date, assignee avatar and unread mark. A click
 * reports the task id.
 */
public class AssociatedSmallerTaskListViewHolder extends BaseViewHolder<AssociatedSmallerTaskListEntry>
{
    private final ItemClickListener<Long> mItemClickListener;
    private final ImageView mAssigneeAvatar;
    private final View mDivider;
    private final TextView mDueDate;
    private final TextView mTaskText;
    private final ImageView mUnreadMark;

    public AssociatedSmallerTaskListViewHolder(ViewGroup parent, ItemClickListener<Long> itemClickListener)
    {
        super(parent, R.layout.nd_associated_task_viewholder);
        mItemClickListener = itemClickListener;
        mAssigneeAvatar = itemView.findViewById(R.id.nd_atv_assignee_avatar);
        mDivider = itemView.findViewById(R.id.nd_atv_divider);
        mDueDate = itemView.findViewById(R.id.nd_atv_task_due_date);
        mTaskText = itemView.findViewById(R.id.nd_atv_task_text);
        mUnreadMark = itemView.findViewById(R.id.nd_atv_task_unread_mark);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(@Nullable AssociatedSmallerTaskListEntry entry)
    {
        super.bind(entry);
        if (entry == null)
            return;

        mTaskText.setText(entry.getTaskName());

        String due = AssociatedTaskListViewHolder.dueText(entry.getTaskDue(), entry.getTaskDueDate(), entry.getTaskDuration());
        mDueDate.setText(due);
        // dueText returns an empty string when the task has neither a due time nor a due date, and
        // the due view is then hidden.
        mDueDate.setVisibility(due.isEmpty() ? View.GONE : View.VISIBLE);

        mUnreadMark.setVisibility(entry.isUnread() ? View.VISIBLE : View.GONE);

        if (entry.getTaskAssigneePerson() != null)
        {
            mAssigneeAvatar.setVisibility(View.VISIBLE);
            // The avatar loader is reached through the adapter that the entry refers to. The else
            // branch hides the view, so a recycled row does not show a previous assignee.
            entry.getAdapter().getAvatarLoader().loadPersonAvatar(mAssigneeAvatar, entry.getTaskAssigneePerson());
        }
        else
        {
            mAssigneeAvatar.setVisibility(View.GONE);
        }
    }

    public void setIsDividerVisible(boolean isVisible)
    {
        mDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        // A click before any entry is bound, or with no listener, is ignored.
        if (mEntry != null && mItemClickListener != null)
            mItemClickListener.onItemClicked(mEntry.getTaskId());
    }
}
