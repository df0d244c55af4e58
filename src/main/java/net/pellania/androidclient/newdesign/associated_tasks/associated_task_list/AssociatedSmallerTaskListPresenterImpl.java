/*
 * Builds the compact associated-task list for one task: it collects the parent, child and linked
 * task ids, drops closed ones, turns at most twenty of them into entries behind a header and hands
 * the list to the view. The list is rebuilt when the view becomes ready, when update swaps the
 * task or its helpers, and when a TASK_READ broadcast names one of the shown tasks. Entries read
 * their data from the task calculator and their assignee from the cache controller.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListHeaderEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListShowMoreEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.task.main.AssociatedTasksAdapter;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class AssociatedSmallerTaskListPresenterImpl extends PresenterWithReceiver<AssociatedTaskListContract.View<SmallerTaskEntryBase>>
        implements AssociatedTaskListContract.Presenter<SmallerTaskEntryBase>
{
    /*
    Strategy is used for hiding more than MAX_NUMBER_OF_TASKS tasks in view.
     */
    private static final int MAX_NUMBER_OF_TASKS = 20;

    private long mTaskId;
    private CacheController cc;
    private TaskCalculator mTaskCalculator;
    private AssociatedTasksAdapter mAssociatedTasksAdapter;

    /**
     * When true the header is added even with no tasks, and the header entry is told that creation
     * is allowed.
     */
    private final boolean mTaskCreationAllowed;

    public AssociatedSmallerTaskListPresenterImpl(long taskId, AccountKey accountKey, CacheController cacheController, TaskCalculator taskCalculator, AssociatedTasksAdapter taskAdapterNd, boolean iTaskCreationAllowed, Broadcaster iBroadcaster)
    {
        super(accountKey, iBroadcaster);
        mTaskId = taskId;
        cc = cacheController;
        mTaskCalculator = taskCalculator;
        mAssociatedTasksAdapter = taskAdapterNd;
        mTaskCreationAllowed = iTaskCreationAllowed;
    }

    public void update(long taskId, CacheController cacheController, TaskCalculator taskCalculator, AssociatedTasksAdapter taskAdapterNd)
    {
        mTaskId = taskId;
        cc = cacheController;
        mTaskCalculator = taskCalculator;
        mAssociatedTasksAdapter = taskAdapterNd;

        onAssociatedTaskListRequested();
    }

    @Override
    protected void onIntentReceive(Intent intent)
    {
        // Only TASK_READ is registered in getIntentFilterActions, so it is the only action
        // expected here.
        if ("TASK_READ".equals(intent.getAction()))
        {
            onTaskRead(Broadcaster.getTaskIdArg(intent));
        }
    }

    @Override
    protected String[] getIntentFilterActions()
    {
        return new String[]{"TASK_READ"};
    }

    @Override
    public void onViewReady(AssociatedTaskListContract.View<SmallerTaskEntryBase> view)
    {
        super.onViewReady(view);
        onAssociatedTaskListRequested();
    }

    @Override
    public void onAssociatedTaskListRequested()
    {
        Collection<Long> taskIds = getAssociatedTaskIds();
        List<SmallerTaskEntryBase> listEntries = getAssociatedTaskEntries(taskIds);
        showAssociatedTasksEntries(listEntries);
    }

    private void showAssociatedTasksEntries(List<SmallerTaskEntryBase> items)
    {
        // Without an attached view the built list is discarded; it is not cached, so onViewReady
        // builds it again.
        if(mView != null)
            mView.showAssociatedTaskList(mTaskId, items);
    }

    private List<SmallerTaskEntryBase> getAssociatedTaskEntries(Collection<Long> taskIds)
    {
        List<SmallerTaskEntryBase> items = new ArrayList<>();

        // No tasks and no creation right give an empty list with no header, hiding the section;
        // with creation allowed, an empty task set still shows the header.
        if(taskIds.isEmpty() && !mTaskCreationAllowed)
            return items;

        items.add(new AssociatedSmallerTaskListHeaderEntry(mAssociatedTasksAdapter, mTaskCreationAllowed));

        // Example: 25 open associated tasks give a header, the first 20 task entries and a
        // show-more entry whose text is formatted with the full count 25.
        if (taskIds.size() > MAX_NUMBER_OF_TASKS)
        {
            items.addAll(getTaskEntries(taskIds, MAX_NUMBER_OF_TASKS));
            items.add(new AssociatedSmallerTaskListShowMoreEntry(mAssociatedTasksAdapter, ResourceUtils.string(R.string.nd_more_associated_tasks_text, taskIds.size())));
        }
        else
            items.addAll(getTaskEntries(taskIds));

        return items;
    }

    private Collection<Long> getAssociatedTaskIds()
    {
        // A LinkedHashSet keeps the order parent, children, links and drops an id listed twice,
        // such as a task that is both child and link.
        Collection<Long> taskIds = new LinkedHashSet<>();

        // A parent id of 0 is treated as no parent.
        if(mTaskCalculator.getParentTaskId(mTaskId) != 0)
            taskIds.add(mTaskCalculator.getParentTaskId(mTaskId));

        List<Long> subtaskIds = mTaskCalculator.getChildTaskIds(mTaskId);
        List<Long> linkTaskIds = mTaskCalculator.getTaskLinkIds(mTaskId);

        if (!Utils.Collections.isEmpty(subtaskIds))
            taskIds.addAll(subtaskIds);

        if (!Utils.Collections.isEmpty(linkTaskIds))
            taskIds.addAll(linkTaskIds);

        // Closed tasks are removed from every group, the parent included.
        Utils.Collections.removeif(taskIds, item -> mTaskCalculator.isClosed(item));

        return taskIds;
    }

    @Override
    public void onAssociatedTaskClicked(long taskId)
    {
        if(mView != null)
            mView.goToAssociatedTask(taskId);
    }

    private void onTaskRead(long taskId)
    {
        Collection<Long> taskIds = getAssociatedTaskIds();
        // Only the first MAX_NUMBER_OF_TASKS ids are checked, matching what is shown: the check
        // runs before the comparison, so the 21st id ends the loop and reading a task hidden
        // behind show-more triggers no rebuild.
        int number = 0;
        for (long associatedTaskId : taskIds)
        {
            if (number++ == MAX_NUMBER_OF_TASKS)
                break;

            if(associatedTaskId == taskId)
            {
                // The ids already fetched are reused, so the rebuild picks up the new unread state
                // without collecting them again.
                List<SmallerTaskEntryBase> listEntries = getAssociatedTaskEntries(taskIds);
                showAssociatedTasksEntries(listEntries);
                break;
            }
        }
    }

    private AssociatedSmallerTaskListEntry makeTaskEntryFromTaskId(long taskId)
    {
        int assigneeId = mTaskCalculator.getAssigneeId(taskId);
        Person assignee = cc.getPerson(assigneeId);
        // An assignee missing from the cache is replaced by a Person built from the id alone, so
        // each entry gets a non-null assignee.
        if(assignee == null)
            assignee = new Person(assigneeId);

        return new AssociatedSmallerTaskListEntry(
                mAssociatedTasksAdapter,
                taskId,
                mTaskCalculator.getSubjectNotNull(taskId),
                mTaskCalculator.getDueDate(taskId),
                mTaskCalculator.getDue(taskId),
                mTaskCalculator.getDuration(taskId),
                TaskHelper.isUnreadByImportantNote(taskId, mTaskCalculator),
                mTaskCalculator.isClosed(taskId),
                assignee);
    }

    private ArrayList<SmallerTaskEntryBase> getTaskEntries(Collection<Long> taskIds)
    {
        if (Utils.Collections.isEmpty(taskIds))
            return new ArrayList<>();
        // Using the full size as limit makes the loop below take every id.
        return getTaskEntries(taskIds, taskIds.size());
    }

    private ArrayList<SmallerTaskEntryBase> getTaskEntries(Collection<Long> taskIds, int limit)
    {
        if (Utils.Collections.isEmpty(taskIds))
            return new ArrayList<>();

        ArrayList<SmallerTaskEntryBase> result = new ArrayList<>();
        // The counter is checked after each add, so limit 20 stops right after the twentieth
        // entry, in the collection's iteration order.
        int iterator = 0;
        for (long taskId : taskIds)
        {
            result.add(makeTaskEntryFromTaskId(taskId));
            iterator++;
            if (iterator == limit)
                break;
        }

        return result;
    }
}
