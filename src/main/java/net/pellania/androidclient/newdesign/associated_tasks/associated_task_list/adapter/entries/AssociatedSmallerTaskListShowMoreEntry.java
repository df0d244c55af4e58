/*
 * Holds the text of a "show more" row in the smaller associated-task list. Its view type of 21
 * separates it from the task entries, which return 19.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries;

import net.pellania.androidclient.newdesign.task.main.AssociatedTasksAdapter;

public class AssociatedSmallerTaskListShowMoreEntry extends SmallerTaskEntryBase
{
    private final String mShowMoreText;

    public AssociatedSmallerTaskListShowMoreEntry(AssociatedTasksAdapter associatedTasksAdapter, String showMoreText)
    {
        super(associatedTasksAdapter);
        mShowMoreText = showMoreText;
    }

    public String getShowMoreText()
    {
        return mShowMoreText;
    }

    @Override
    public int getViewType()
    {
        return 21;
    }
}
