/*
 * Adapter-backed view for the compact associated-task list: it passes each list the presenter
 * builds to the adapter and forwards item clicks, keyed by task id, back to the presenter.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list;

import java.util.List;

import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.task.main.AssociatedTasksAdapter;
import net.pellania.common.ItemClickListener;

public class AssociatedSmallerTaskListViewImpl implements AssociatedTaskListContract.View<SmallerTaskEntryBase>, ItemClickListener<Long>
{
    private final AssociatedTaskListContract.Presenter<SmallerTaskEntryBase> mPresenter;
    private final AssociatedTasksAdapter mTaskAdapterNd;

    public AssociatedSmallerTaskListViewImpl(AssociatedTaskListContract.Presenter<SmallerTaskEntryBase> presenter, AssociatedTasksAdapter taskAdapterNd)
    {
        mPresenter = presenter;
        mTaskAdapterNd = taskAdapterNd;
    }

    @Override
    public void showAssociatedTaskList(long taskId, List<SmallerTaskEntryBase> items)
    {
        // The taskId argument is not used; the adapter receives the entries as given, header and
        // show-more rows included.
        mTaskAdapterNd.submitList(items);
    }

    @Override
    public void onItemClicked(Long value)
    {
        mPresenter.onAssociatedTaskClicked(value);
    }

    @Override
    public void goToAssociatedTask(long taskId)
    {

    }
}
