/*
 * Holds immutable data for one task in the smaller associated-task list. It builds on
 * SmallerTaskEntryBase, which receives the AssociatedTasksAdapter, rather than on the
 * AbstractAssociatedTaskListEntry hierarchy. getViewType returns a fixed code, and equals and
 * hashCode compare the task's data instead of object identity.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries;

import java.util.Calendar;
import java.util.Objects;

import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.newdesign.task.main.AssociatedTasksAdapter;

public class AssociatedSmallerTaskListEntry extends SmallerTaskEntryBase
{
    private final long mTaskId;
    private final String mTaskName;
    private final Calendar mTaskDueDate;
    private final Calendar mTaskDue;
    private final Integer mTaskDuration;
    private final boolean mUnread;
    private final boolean mIsClosed;
    private final Person mTaskAssigneePerson;

    public AssociatedSmallerTaskListEntry(AssociatedTasksAdapter associatedTasksAdapter, long taskId, String taskName, Calendar taskDueDate, Calendar taskDue, Integer taskDuration, boolean unread, boolean isClosed, Person taskAssigneePerson)
    {
        super(associatedTasksAdapter);
        mTaskId = taskId;
        mTaskName = taskName;
        mTaskDueDate = taskDueDate;
        mTaskDue = taskDue;
        mTaskDuration = taskDuration;
        mUnread = unread;
        mIsClosed = isClosed;
        mTaskAssigneePerson = taskAssigneePerson;
    }

    public long getTaskId()
    {
        return mTaskId;
    }

    public String getTaskName()
    {
        return mTaskName;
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

    public boolean isUnread()
    {
        return mUnread;
    }

    public Person getTaskAssigneePerson()
    {
        return mTaskAssigneePerson;
    }

    /**
     * This code must differ from the 21 that show-more entries return, so that the two kinds of
     * entry are told apart.
     */
    @Override
    public int getViewType()
    {
        return 19;
    }

    /**
     * Two entries are equal when the id, unread flag, closed flag, name, due date, due value and
     * duration all match. The assignee is not compared.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        AssociatedSmallerTaskListEntry that = (AssociatedSmallerTaskListEntry) o;

        if (mTaskId != that.mTaskId)
        {
            return false;
        }
        if (mUnread != that.mUnread)
        {
            return false;
        }
        if (mIsClosed != that.mIsClosed)
        {
            return false;
        }
        // The name is dereferenced directly here, so mTaskName must be non-null for equals to
        // work.
        if (!mTaskName.equals(that.mTaskName))
        {
            return false;
        }
        // Objects.equals treats two null values as equal, so two entries that both lack a due date
        // still match on this field.
        if (!Objects.equals(mTaskDueDate, that.mTaskDueDate))
        {
            return false;
        }
        if (!Objects.equals(mTaskDue, that.mTaskDue))
        {
            return false;
        }
        return Objects.equals(mTaskDuration, that.mTaskDuration);
    }

    @Override
    public int hashCode()
    {
        // The cast keeps only the low 32 bits of the id, so ids 1 and 4294967297 both start the
        // hash at 1. The remaining fields are folded in with a multiplier of 31, covering the same
        // fields as equals so that equal entries hash alike.
        int result = (int) mTaskId;
        result = 31 * result + (mTaskName != null ? mTaskName.hashCode() : 0);
        result = 31 * result + (mTaskDueDate != null ? mTaskDueDate.hashCode() : 0);
        result = 31 * result + (mTaskDue != null ? mTaskDue.hashCode() : 0);
        result = 31 * result + (mTaskDuration != null ? mTaskDuration.hashCode() : 0);
        result = 31 * result + (mUnread ? 1 : 0);
        result = 31 * result + (mIsClosed ? 1 : 0);
        return result;
    }
}
