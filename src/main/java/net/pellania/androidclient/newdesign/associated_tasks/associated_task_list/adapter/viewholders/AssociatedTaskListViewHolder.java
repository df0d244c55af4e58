/*
 * Binds one task of the full associated task list. It also provides dueText, which the short
 * list's holder uses too. It reuses the short list's row layout, but the constructor hides that
 * layout's avatar and shows its divider once, so bind only fills the name, strike-through, due
 * text and unread mark. Clicks go to the holder, which reports the bound task id.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedTaskListEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;

import java.util.Calendar;

/**
 * A task of the associated task list screen: its name (struck through when closed), due date and
 * unread mark. A click reports the task id.
 */
public class AssociatedTaskListViewHolder extends BaseViewHolder<AssociatedTaskListEntry>
{
    private final ItemClickListener<Long> mItemClickListener;
    private final TextView mDueDate;
    private final TextView mTaskText;
    private final ImageView mUnreadMark;

    public AssociatedTaskListViewHolder(ViewGroup parent, ItemClickListener<Long> itemClickListener)
    {
        super(parent, R.layout.nd_associated_task_viewholder);
        mItemClickListener = itemClickListener;
        mDueDate = itemView.findViewById(R.id.nd_atv_task_due_date);
        mTaskText = itemView.findViewById(R.id.nd_atv_task_text);
        mUnreadMark = itemView.findViewById(R.id.nd_atv_task_unread_mark);
        itemView.findViewById(R.id.nd_atv_assignee_avatar).setVisibility(View.GONE);
        itemView.findViewById(R.id.nd_atv_divider).setVisibility(View.VISIBLE);
        itemView.setOnClickListener(this);
    }

    /** The due text of a task: with its time (and duration) when it has one, else its date; empty without either. */
    static String dueText(@Nullable Calendar due, @Nullable Calendar dueDate, @Nullable Integer duration)
    {
        // A due value with a time takes precedence over a date-only one, and a null duration
        // counts as 0. With due set and duration null, the call is getDueTextByDate(due, true, 0).
        // With only dueDate set, it is getDueTextByDate(dueDate, false, 0). With neither, the text
        // is empty.
        if (due != null)
            return TimeHelper.getDueTextByDate(due, true, duration == null ? 0 : duration);
        if (dueDate != null)
            return TimeHelper.getDueTextByDate(dueDate, false, 0);
        return "";
    }

    @Override
    public void bind(@Nullable AssociatedTaskListEntry entry)
    {
        super.bind(entry);
        if (entry == null)
            return;

        mTaskText.setText(entry.getTaskName());
        // The strike-through flag is added to or cleared from the current flags rather than
        // assigned outright. Other paint flags therefore survive, and a recycled row of an open
        // task loses the strike-through left by a closed one.
        mTaskText.setPaintFlags(entry.isClosed()
            ? mTaskText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
            : mTaskText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        String due = dueText(entry.getTaskDue(), entry.getTaskDueDate(), entry.getTaskDuration());
        mDueDate.setText(due);
        mDueDate.setVisibility(due.isEmpty() ? View.GONE : View.VISIBLE);

        mUnreadMark.setVisibility(entry.isUnread() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        if (mEntry != null && mItemClickListener != null)
            mItemClickListener.onItemClicked(mEntry.getTaskId());
    }
}
