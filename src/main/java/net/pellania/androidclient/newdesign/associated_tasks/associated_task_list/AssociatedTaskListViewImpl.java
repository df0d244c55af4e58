/*
 * Shows the associated-task entries a presenter supplies in a RecyclerView and sends row clicks
 * back to that presenter. The constructor creates the adapter with this object as its click
 * listener and attaches it to the RecyclerView. A click therefore flows from a task row's view
 * holder to onItemClicked and then to the presenter's onAssociatedTaskClicked.
 * showAssociatedTaskList swaps the adapter's items and toggles an empty-state layout, and
 * updateToolBar fills the toolbar for the task whose associations are shown.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.AssociatedTaskListAdapter;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AbstractAssociatedTaskListEntry;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.ItemClickListener;
import net.pellania.common.Utils;
import net.pellania.resources.R;

public class AssociatedTaskListViewImpl implements AssociatedTaskListContract.View<AbstractAssociatedTaskListEntry>, ItemClickListener<Long>
{
    private final AssociatedTaskListContract.Presenter<AbstractAssociatedTaskListEntry> mPresenter;
    private final AssociatedTaskListAdapter mAssociatedTaskListAdapter;
    private final View mAssociatedTasksEmptyLayoutView;
    private final SimpleToolbar mAssociatedTaskToolbar;

    public AssociatedTaskListViewImpl(AssociatedTaskListContract.Presenter<AbstractAssociatedTaskListEntry> presenter, RecyclerView recyclerView, View associatedTasksEmptyLayoutView, SimpleToolbar toolbar)
    {
        mPresenter = presenter;
        // The adapter keeps a reference to this object as its ItemClickListener, so this object
        // must stay alive for as long as the RecyclerView shows rows.
        mAssociatedTaskListAdapter = new AssociatedTaskListAdapter(this);
        recyclerView.setAdapter(mAssociatedTaskListAdapter);
        mAssociatedTasksEmptyLayoutView = associatedTasksEmptyLayoutView;
        mAssociatedTaskToolbar = toolbar;
    }

    @Override
    public void showAssociatedTaskList(long taskId, List<AbstractAssociatedTaskListEntry> taskList)
    {
        mAssociatedTaskListAdapter.setItems(taskList);
        // The empty layout is shown only when the list has no entries and is GONE otherwise, so
        // the list and the empty state never show together.
        mAssociatedTasksEmptyLayoutView.setVisibility(Utils.Collections.isEmpty(taskList) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(Long taskId)
    {
        mPresenter.onAssociatedTaskClicked(taskId);
    }

    @Override
    public void goToAssociatedTask(long taskId)
    {

    }

    /**
     * The title is a fixed string resource, and the subtitle puts a hash in front of the id, so
     * task 42 gives "#42".
     */
    public void updateToolBar(long taskId)
    {
        mAssociatedTaskToolbar.setTitleText(ResourceUtils.string(R.string.associated_tasks_single));
        mAssociatedTaskToolbar.setSubtitleBottomText("#" + taskId);
    }
}
