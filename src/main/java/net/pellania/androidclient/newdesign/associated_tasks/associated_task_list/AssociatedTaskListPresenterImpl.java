/*
 * Builds the full associated-task list for one task in three sections, parent, subtasks and linked
 * tasks, each under a text header, and pushes it to the view. The built list is cached, so a view
 * attaching later gets the cached list instead of a new build, while update and
 * onAssociatedTaskListRequested always rebuild. Entry data for each id comes from the task
 * calculator.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.arch.PresenterBase;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AbstractAssociatedTaskListEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedTaskListEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedTaskListHeaderEntry;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.resources.R;

public class AssociatedTaskListPresenterImpl extends PresenterBase<AssociatedTaskListContract.View<AbstractAssociatedTaskListEntry>>
        implements AssociatedTaskListContract.Presenter<AbstractAssociatedTaskListEntry>
{
    private long mTaskId;
    private int mUserId;
    private TaskCalculator mTaskCalculator;

    /**
     * Null until the first build; onViewReady uses null to decide whether to build.
     */
    private List<AbstractAssociatedTaskListEntry> mAssociatedTaskListEntries;

    public AssociatedTaskListPresenterImpl(long taskId, int userId, TaskCalculator taskCalculator)
    {
        mTaskId = taskId;
        mUserId = userId;
        mTaskCalculator = taskCalculator;
    }

    public void update(long taskId, int userId, TaskCalculator taskCalculator)
    {
        mTaskId = taskId;
        mUserId = userId;
        mTaskCalculator = taskCalculator;

        onAssociatedTaskListRequested();
    }

    @Override
    public void onViewReady(AssociatedTaskListContract.View<AbstractAssociatedTaskListEntry> view)
    {
        super.onViewReady(view);
        if (mAssociatedTaskListEntries == null)
        {
            onAssociatedTaskListRequested();
        }
        else
        {
            view.showAssociatedTaskList(mTaskId, mAssociatedTaskListEntries);
        }
    }

    @Override
    public void onAssociatedTaskListRequested()
    {
        long parentTaskId = mTaskCalculator.getParentTaskId(mTaskId);
        List<Long> subtaskIds = mTaskCalculator.getChildTaskIds(mTaskId);
        List<Long> linkTaskIds = mTaskCalculator.getTaskLinkIds(mTaskId);

        if (!Utils.Collections.isEmpty(subtaskIds))
        {
            // Working on a copy keeps the removal from changing the list the calculator returned.
            subtaskIds = new ArrayList<>(subtaskIds);
            // The parent is taken out of the other groups so it appears only once, in its own
            // section; remove gets a boxed Long here, so it removes by value, not by index.
            if (subtaskIds.contains(parentTaskId)) subtaskIds.remove(parentTaskId);
        }

        if (!Utils.Collections.isEmpty(linkTaskIds))
        {
            linkTaskIds = new ArrayList<>(linkTaskIds);
            if (linkTaskIds.contains(parentTaskId)) linkTaskIds.remove(parentTaskId);
        }

        // Example: parent 5, children [7, 5] and links [7, 9] give Parent task: 5, Subtasks: 7,
        // Linked tasks: 9.
        List<AbstractAssociatedTaskListEntry> items = new ArrayList<>();

        // A parent id of 0 means no parent section at all.
        if (parentTaskId != 0)
        {
            items.add(new AssociatedTaskListHeaderEntry(ResourceUtils.string(R.string.nd_parent_task)));
            items.add(makeTaskEntryFromTaskId(parentTaskId));
        }

        if (!Utils.Collections.isEmpty(subtaskIds))
        {
            items.add(new AssociatedTaskListHeaderEntry(ResourceUtils.string(R.string.nd_subtasks)));
            for (long taskId : subtaskIds)
            {
                items.add(makeTaskEntryFromTaskId(taskId));
            }
        }

        if (!Utils.Collections.isEmpty(linkTaskIds))
        {
            // Iterating over a copy lets linkTaskIds change inside the loop; each link that is
            // also a subtask is removed, so it is listed only under subtasks.
            List<Long> tempIds = new ArrayList<>(linkTaskIds);
            for (long id : tempIds)
            {
                if (subtaskIds.contains(id)) linkTaskIds.remove(id);
            }
            items.add(new AssociatedTaskListHeaderEntry(ResourceUtils.string(R.string.nd_linked_tasks)));
            for (long taskId : linkTaskIds)
            {
                items.add(makeTaskEntryFromTaskId(taskId));
            }
        }

        // The cache is stored even without a view, so the next onViewReady can show it.
        mAssociatedTaskListEntries = items;
        if (mView != null)
        {
            mView.showAssociatedTaskList(mTaskId, items);
        }
    }

    @Override
    public void onAssociatedTaskClicked(long taskId)
    {
        if (mView != null)
        {
            mView.goToAssociatedTask(taskId);
        }
    }

    /**
     * Unlike the compact list, closed tasks stay in this list; each entry carries its closed flag
     * along with the last comment, workflow step, ASAP and pending-change state.
     */
    private AssociatedTaskListEntry makeTaskEntryFromTaskId(long taskId)
    {
        return new AssociatedTaskListEntry(taskId,
                mTaskCalculator.getSubjectNotNull(taskId),
                mTaskCalculator.getLastCommentText(taskId),
                mTaskCalculator.getDueDate(taskId),
                mTaskCalculator.getDue(taskId),
                mTaskCalculator.getDuration(taskId),
                TaskHelper.isUnreadByImportantNote(taskId, mTaskCalculator),
                mTaskCalculator.getTaskCurrentWorkflowStepString(taskId),
                mTaskCalculator.isAsap(taskId),
                mTaskCalculator.hasPendingChanges(taskId),
                mTaskCalculator.isClosed(taskId));
    }
}
