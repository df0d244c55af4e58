/*
 * Holds immutable data for one full task row in the associated-task list. The fixed AssociatedTask
 * type makes AssociatedTaskListAdapter give it a clickable task view holder. Unlike the smaller
 * entry, it does not override equals, so two instances are equal only if they are the same object.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries;

import java.util.Calendar;

public class AssociatedTaskListEntry extends AbstractAssociatedTaskListEntry
{
    private final long mTaskId;
    private final String mTaskName;
    private final String mTaskLastCommentText;
    private final Calendar mTaskDueDate;
    private final Calendar mTaskDue;
    private final Integer mTaskDuration;
    private final String mWorkFlowStep;
    private final boolean mUnread;
    private final boolean mAsap;
    private final boolean mHasPendingChanges;
    private final boolean mIsClosed;

    /**
     * The parameter order differs from the field order: unread comes before workFlowStep, and the
     * last three booleans are isAsap, hasPendingChanges and isClosed. Because several arguments
     * share a type, passing them in the wrong order still compiles.
     */
    public AssociatedTaskListEntry(long taskId, String taskName, String taskLastCommentText, Calendar taskDueDate, Calendar taskDue,
        Integer taskDuration, boolean unread, String workFlowStep, boolean isAsap, boolean hasPendingChanges, boolean isClosed)
    {
        // This type is what getItemViewType checks to choose ASSOCIATED_TASK_ENTRY_TYPE for this
        // row.
        super(Type.AssociatedTask);
        mTaskId = taskId;
        mTaskName = taskName;
        mTaskLastCommentText = taskLastCommentText;
        mTaskDueDate = taskDueDate;
        mTaskDue = taskDue;
        mTaskDuration = taskDuration;
        mWorkFlowStep = workFlowStep;
        mUnread = unread;
        mAsap = isAsap;
        mHasPendingChanges = hasPendingChanges;
        mIsClosed = isClosed;
    }

    public long getTaskId()
    {
        return mTaskId;
    }

    public String getTaskName()
    {
        return mTaskName;
    }

    public String getTaskLastCommentText()
    {
        return mTaskLastCommentText;
    }

    public Calendar getTaskDueDate()
    {
        return mTaskDueDate;
    }

    public Calendar getTaskDue()
    {
        return mTaskDue;
    }

    public Integer getTaskDuration()
    {
        return mTaskDuration;
    }

    public String getWorkFlowStep()
    {
        return mWorkFlowStep;
    }

    public boolean isUnread()
    {
        return mUnread;
    }

    public boolean isAsap()
    {
        return mAsap;
    }

    public boolean taskHasPendingChanges()
    {
        return mHasPendingChanges;
    }

    public boolean isClosed()
    {
        return mIsClosed;
    }
}
