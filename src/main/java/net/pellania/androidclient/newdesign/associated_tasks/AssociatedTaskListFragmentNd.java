/*
 * Screen listing the tasks associated with one task for the fragment's account. The task id
 * travels in the arguments. onCreateView builds the toolbar, the list presenter and its view
 * wrapper, and a creation presenter when the toolbar widget is a Toolbar; onViewCreated then
 * attaches this fragment as their view. Presenter calls are passed on to the wrappers or to
 * fragment navigation. Swipe-to-refresh starts a sync. The broadcasts it listens for rebuild the
 * task calculator, may move the screen to a new task id, and push the current id back into both
 * presenters.
 */
package net.pellania.androidclient.newdesign.associated_tasks;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationFromMenuViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AbstractAssociatedTaskListEntry;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;
import net.pellania.androidclient.ui.view.swiperefresh.RefreshLayoutDirection;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;

public class AssociatedTaskListFragmentNd extends BaseFragmentNd
        implements DirectedSwipeRefresh.OnRefreshListener,
        AssociatedTaskListContract.View<AbstractAssociatedTaskListEntry>,
        AssociatedTaskCreationContract.View{

    /**
     * Argument key for the task id: newInstance writes it and onCreate reads it back.
     */
    private static final String TASK_ID = "TASK_ID";
    /**
     * Id of the task shown; an UPDATE_TASK broadcast can replace it with a new positive id.
     */
    private long mTaskId;
    /**
     * Rebuilt from the user component in onCreate and on most handled broadcasts, then passed to
     * the list presenter.
     */
    private TaskCalculator mTaskCalculator;
    private AssociatedTaskListPresenterImpl mAssociatedTaskListPresenter;
    private AssociatedTaskListViewImpl mAssociatedTaskListView;
    private DirectedSwipeRefresh mSwipeRefresh;
    private AssociatedTaskCreationPresenterImpl mAssociatedTaskCreationPresenter;
    private AssociatedTaskCreationFromMenuViewImpl mAssociatedTaskCreationView;

    public AssociatedTaskListFragmentNd() { super();}

    public static AssociatedTaskListFragmentNd newInstance(AccountKey accountKey, long taskId) {
        AssociatedTaskListFragmentNd fragment = new AssociatedTaskListFragmentNd();
        fragment.setAccountKey(accountKey);
        // Uses the arguments bundle without a null check, so the bundle must already exist at this
        // point.
        fragment.getArguments().putLong(TASK_ID, taskId);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id stays 0.
        if (getArguments() != null)
            mTaskId = getArguments().getLong(TASK_ID);
        mTaskCalculator = DiExtensionsKt.userComponent(this).taskCalculatorFactory().create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view when there is no activity or the cache is not ready; the framework then
        // skips onViewCreated and the presenters stay null, which the null checks in onDestroyView
        // and processRawIntent allow for.
        if (getActivity() == null || cacheIsNotInitialized()) {
            return null;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_nd_associated_task_list, container, false);

        rootView.findViewById(R.id.nd_toolbar_root_btn_search_fl).getLayoutParams().width =
                ResourceUtils.dimension(net.pellania.resources.R.dimen.image_36);
        final SimpleToolbar toolbar = SimpleToolbar.createToolbar(rootView, R.id.nd_associated_task_list_toolbar)
                .setMoreVisible(false)
                .setSearchIvVisible(false)
                .setBackClickListener(v -> {
                    getActivity().onBackPressed();
                });

        // The creation presenter and its menu view are made only when the wrapper holds a real
        // Toolbar; otherwise both stay null and the guarded creation calls later are skipped.
        if (toolbar.getToolbar() instanceof Toolbar) {
            mAssociatedTaskCreationPresenter =
                    new AssociatedTaskCreationPresenterImpl(mTaskId, getAccountKey());
            mAssociatedTaskCreationView = new AssociatedTaskCreationFromMenuViewImpl(mAssociatedTaskCreationPresenter,
                    (Toolbar) toolbar.getToolbar());
        }

        final RecyclerView recyclerView = rootView.findViewById(R.id.nd_associated_task_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The list presenter gets only the user id from the key, together with the calculator made
        // in onCreate.
        mAssociatedTaskListPresenter =
                new AssociatedTaskListPresenterImpl(mTaskId, getAccountKey().getUserId(), mTaskCalculator);
        mAssociatedTaskListView =
                new AssociatedTaskListViewImpl(mAssociatedTaskListPresenter, recyclerView,
                        rootView.findViewById(R.id.nd_associated_tasks_empty_list_view), toolbar);

        // Refresh gestures reach this fragment through onRefresh.
        mSwipeRefresh = rootView.findViewById(R.id.nd_tasklist_swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands this fragment to the list presenter as its view; onDestroyView clears it again.
        mAssociatedTaskListPresenter.onViewReady(this);
        mAssociatedTaskListView.updateToolBar(mTaskId);
        if(mAssociatedTaskCreationPresenter != null && mAssociatedTaskCreationView != null) {
            mAssociatedTaskCreationPresenter.onViewReady(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Guarded because onCreateView may have returned early without making the presenter.
        if (mAssociatedTaskListPresenter != null) {
            mAssociatedTaskListPresenter.onViewCleared();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh(RefreshLayoutDirection refreshLayoutDirection) {
        // Starts a sync and asks the broadcaster for a delayed timeout; the spinner itself is
        // stopped in processRawIntent when a listened-for broadcast arrives.
        DiExtensionsKt.userComponent(this).syncRepository().startSync();
        DiExtensionsKt.appComponent(this).broadcaster().sendSyncUiTimeoutDelayed();
    }

    @Override
    protected void addFilterActions(@NonNull IntentFilter filter) {
        // Actions that processRawIntent reacts to; those matching none of its branches, such as
        // the timeout action, still stop the spinner and refresh the presenters.
        filter.addAction("TASK_LIST_ND_SYNC_UI_TIMEOUT");
        filter.addAction("SBT_PUSH_NOTE_RECEIVED");
        filter.addAction("GOT_SYNC");
        filter.addAction("UPDATE_TASKLIST");
        filter.addAction("ADD_NOTE");
        filter.addAction("TASK_READ");
        filter.addAction("UPDATE_TASK_COMPLETE");
        filter.addAction("CREATE_TASK");
        filter.addAction("DELETE_TASK");
        filter.addAction("UPDATE_TASK");
    }

    @Override
    protected void processRawIntent(@NonNull Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // While refreshing, any listened-for broadcast also stops the spinner.
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        // isTaskReadEventForUser is evaluated last, so it runs only when the action is none of the
        // five named before it.
        if (action.equals("ADD_NOTE")
                || action.equals("TASK_READ")
                || action.equals("UPDATE_TASK_COMPLETE")
                || action.equals("CREATE_TASK")
                || action.equals("DELETE_TASK")
                || Broadcaster.isTaskReadEventForUser(intent, getAccountKey())) {

            // Same rebuild as the next branch; the two branches differ only in the actions they
            // match.
            mTaskCalculator = DiExtensionsKt.userComponent(this).taskCalculatorFactory().create();
        } else if (action.equals("SBT_PUSH_NOTE_RECEIVED")
                || action.equals("GOT_SYNC")
                || action.equals("UPDATE_TASKLIST")) {

            mTaskCalculator = DiExtensionsKt.userComponent(this).taskCalculatorFactory().create();
        } else if (action.equals("UPDATE_TASK")) {
            // If the method returns 42 while task 15 is shown, mTaskId becomes 42 and the
            // presenters below are updated with 42; a return of 0 or less keeps 15 and the old
            // calculator.
            long newTaskId = Broadcaster.getNewIdForUpdatedTask(mTaskId, intent);
            if (newTaskId > 0) {
                mTaskId = newTaskId;
                mTaskCalculator = DiExtensionsKt.userComponent(this).taskCalculatorFactory().create();
            }
        }
        // Every non-null action reaches here, so the list, toolbar and creation presenter are
        // refreshed with the current id when they exist.
        if (mAssociatedTaskListPresenter != null) {
            mAssociatedTaskListPresenter.update(mTaskId, getAccountKey().getUserId(), mTaskCalculator);
            mAssociatedTaskListView.updateToolBar(mTaskId);
        }
        // Updates the creation presenter only when it was made, as in onViewCreated.
        if (mAssociatedTaskCreationPresenter != null) {
            mAssociatedTaskCreationPresenter.update(mTaskId, getAccountKey());
        }
    }

    @Override
    public void showAssociatedTaskList(long taskId, List<AbstractAssociatedTaskListEntry> taskList) {
        // Forwards to the view wrapper, which owns the RecyclerView and the empty-list view.
        mAssociatedTaskListView.showAssociatedTaskList(taskId, taskList);
    }

    @Override
    public void goToAssociatedTask(long associatedTaskId) {
        // Opens the associated task in a new task screen that slides in from the right while this
        // one slides out to the left.
        FragmentUtils.openFragment(
                TaskFragmentNd.newInstance(getAccountKey(), associatedTaskId),
                getFragmentManager(),
                net.pellania.resources.R.animator.nd_slide_in_from_right,
                net.pellania.resources.R.animator.nd_slide_out_from_left);
    }

    @Override
    public void showNewAssociatedTaskCreationOptions(AccountKey accountKey) {
        // Delegates to the menu-backed creation view built in onCreateView.
        mAssociatedTaskCreationView.showNewAssociatedTaskCreationOptions(accountKey);

    }

    @Override
    public void openNewSubTaskCreation(long parentTaskId) {
        // Opens a new task screen under the given parent; the other two arguments are passed as
        // zero.
        FragmentUtils.openNewTaskFragment(getAccountKey(), getFragmentManager(),
                parentTaskId, 0, 0);
    }

    @Override
    public void openNewSubTaskFromFormCreation(long parentTaskId) {
        // Unlike the other navigation here, it uses the parent fragment manager to open the form
        // list for a subtask under the given parent.
        FragmentUtils.openFormListFragment(getAccountKey(),
                parentTaskId, getParentFragmentManager());

    }
}
