/*
 * Shows the tasks of one project as a vertical list with a toolbar, a progress bar and an
 * empty-state view. newInstance packs the arguments, and onCreate reads them and obtains two
 * presenters from one factory. onCreateView builds the views and the adapter, and onViewCreated
 * attaches the fragment to both presenters and, on a fresh start, sends a search request whose id
 * goes to the task presenter. Broadcast intents handled in processRawIntent then drive refreshes,
 * toolbar updates and leaving the screen when the project is gone. onDestroyView detaches both
 * presenters before the base class removes the view.
 */
package net.pellania.androidclient.newdesign;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.task_list.TaskListContract;
import net.pellania.androidclient.newdesign.task_list.presenters.TaskListPresenter;
import net.pellania.androidclient.newdesign.task_list.presenters.TaskListPresenterFactory;
import net.pellania.androidclient.newdesign.task_list.private_list.SearchListContract;
import net.pellania.androidclient.newdesign.task_list.private_list.SearchResultPresenter;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.androidclient.ui.task_list.GroupType;
import net.pellania.androidclient.ui.task_list.TaskListAdapter;
import net.pellania.androidclient.ui.task_list.TaskListEntry;
import net.pellania.androidclient.ui.task_list.TaskListItemDecoration;
import net.pellania.androidclient.ui.view.EmptyListView;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;

/**
 * Acts as the view for a task-list presenter and a search-list presenter, which call back into the
 * View methods below to update the list and toolbar and to navigate.
 */
@LogUserOnScreen(screenName = "List of Tasks from Project")
public class SearchResultFragmentNd extends BaseFragmentNd implements TaskListContract.View, SearchListContract.View
{
	/**
	 * FRAGMENT_ID_KEY holds the creation time in milliseconds, which generateTag uses to give each
	 * instance its own tag.
	 */
	private static final String FRAGMENT_ID_KEY = "FRAGMENT_ID_KEY";
	private static final String TABLET_MODE_KEY = "TABLET_MODE_KEY";
	private static final String PRIVATE_LIST_ID_KEY = "PRIVATE_LIST_ID_KEY";
	private static final String SHOW_ONLY_ACTIVE_KEY = "SHOW_ONLY_ACTIVE_KEY";

	private static final String TAG = "SearchResultFragmentNd";

	private SimpleToolbar mToolbar;

	private TaskListPresenter mTaskPresenter;
	private SearchListContract.Presenter mSearchResultPresenter;

	private TaskListAdapter mTaskListAdapter;
	private LinearLayoutManager mLlManager;

	private RecyclerView mRvResultsList;
	private ProgressBar mProgressBar;
	private EmptyListView mEmptyListView;

	/**
	 * Read from PRIVATE_LIST_ID_KEY, or -1 when that argument is missing; used as the project id
	 * for the toolbar lookup, the dialogs, new tasks and the search request.
	 */
	private int mProjectId;

	/**
	 * Copied from TABLET_MODE_KEY and applied to the back button's visibility in updateToolbar.
	 */
	private boolean mNeedBackBtn;

	/**
	 * Defaults to showing only active tasks.
	 */
	public static SearchResultFragmentNd newInstance(final AccountKey accountKey, final int privateListId, final boolean tabletMode)
	{
		return newInstance(accountKey, privateListId, tabletMode, true);
	}

	public static SearchResultFragmentNd newInstance(final AccountKey accountKey, final int privateListId, final boolean tabletMode, final boolean onlyActiveTasks)
	{
		SearchResultFragmentNd fragment = new SearchResultFragmentNd();
		Bundle args = new Bundle();

		// Two instances created in the same millisecond would get the same tag, since the tag is
		// the class name plus this value.
		args.putLong(FRAGMENT_ID_KEY, System.currentTimeMillis());
		args.putInt(PRIVATE_LIST_ID_KEY, privateListId);
		args.putBoolean(TABLET_MODE_KEY, tabletMode);
		args.putBoolean(SHOW_ONLY_ACTIVE_KEY, onlyActiveTasks);

		fragment.setArguments(args);
		// The account key is set on the fragment directly, not stored in the Bundle.
		fragment.setAccountKey(accountKey);
		return fragment;
	}

	@Override
	public String generateTag()
	{
		// Needs the arguments written by newInstance.
		return this.getClass().getSimpleName() + "_" + getArguments().getLong(FRAGMENT_ID_KEY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Missing arguments fall back to no back button, project id -1 and, below, active tasks
		// only.
		mNeedBackBtn = getArguments().getBoolean(TABLET_MODE_KEY);
		mProjectId = getArguments().getInt(PRIVATE_LIST_ID_KEY, -1);

		// One factory supplies both presenters, so both are built with the same project id and the
		// same active-only flag.
		TaskListPresenterFactory factory = new TaskListPresenterFactory(getAccountKey(), cc(),
				4,
				null,
				DiExtensionsKt.userComponent(this).serviceDeskRepository(),
				DiExtensionsKt.appComponent(this).ac(),
				DiExtensionsKt.appComponent(this).cm(),
				DiExtensionsKt.userComponent(this).taskCalculatorFactory(),
				DiExtensionsKt.userComponent(this).syncRepository(),
				DiExtensionsKt.userComponent(this).syncInteractor(),
				DiExtensionsKt.userComponent(this).taskListInteractorFactory(),
				DiExtensionsKt.appComponent(this).broadcaster(),
				mProjectId,
				getArguments().getBoolean(SHOW_ONLY_ACTIVE_KEY, true));

		// ViewModelProviders scopes the presenters to this fragment, so the same instances are
		// returned after recreation; onViewCreated relies on this and skips the new search when a
		// saved state exists.
		mTaskPresenter = ViewModelProviders.of(this, factory).get(TaskListPresenter.class);
		mSearchResultPresenter = ViewModelProviders.of(this, factory).get(SearchResultPresenter.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// When the cache is not ready, no view is created and null is returned, so Android does
		// not call onViewCreated and the view fields stay unset.
		if (cacheIsNotInitialized())
		{
			_L.w(TAG, "CacheController is not initialized, skipping");
			return null;
		}

		View root = inflater.inflate(R.layout.fragment_nd_search_result_list, container, false);

		mRvResultsList = root.findViewById(R.id.nd_search_result_list_rv);
		mProgressBar = root.findViewById(R.id.nd_search_result_list_progressbar);
		mEmptyListView = root.findViewById(R.id.nd_forms_list_empty_view);

		// Due-sort visibility is set here and then set again by updateToolbar according to tablet
		// mode.
		mToolbar = SimpleToolbar.createToolbar(root, R.id.nd_search_result_list_toolbar);
		mToolbar.setDueSortVisible(true);

		// updateToolbar pops this fragment off the back stack and returns early when the project
		// cannot be found.
		updateToolbar();
		// The more and filter buttons both open the search presenter's menu; the search icon opens
		// the search screen.
		mToolbar
				.setBackClickListener(v -> onBackPressed())
				.setMoreClickListener(v -> mSearchResultPresenter.onMoreButtonClick(v))
				.setFilterOnClickListener(v -> mSearchResultPresenter.onMoreButtonClick(v))
				.setSearchIvClickListener(v -> FragmentUtils.openSearchFragment(getAccountKey(), getFragmentManager()));

		mLlManager = new LinearLayoutManager(mRvResultsList.getContext());
		mLlManager.setOrientation(RecyclerView.VERTICAL);
		mRvResultsList.setLayoutManager(mLlManager);

		// Item clicks reach the task presenter by position, and the adapter is given
		// scrollToStartIfNeeded as a callback.
		mTaskListAdapter = new TaskListAdapter(
				getAccountKey(),
				cc(),
				DiExtensionsKt.userComponent(this).taskCalculatorFactory(),
				DiExtensionsKt.userComponent(this).syncInteractor(),
				position -> mTaskPresenter.onTaskItemClick(position),
				null,
				null,
				this::scrollToStartIfNeeded,
				null,
				null,
				null,
				null,
				true,
				DiExtensionsKt.appComponent(this).pm()
		);

		mRvResultsList.setAdapter(mTaskListAdapter);

		// Fixed size tells RecyclerView that changes to its content do not change its own size.
		mRvResultsList.setHasFixedSize(true);
		TaskListItemDecoration decoration = new TaskListItemDecoration(mRvResultsList.getContext(), mTaskListAdapter);
		decoration.setDrawable(mRvResultsList.getResources().getDrawable(net.pellania.resources.R.drawable.divider_task_list));
		mRvResultsList.addItemDecoration(decoration);

		// The empty view's action is routed to the task presenter.
		mEmptyListView.fill(ResourceUtils.getStringArray(net.pellania.resources.R.array.nd_tasklist_by_project_empty_texts), () -> mTaskPresenter.onEmptyTaskListActionClick());

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Both presenters get the view only once it exists, and onDestroyView clears them as the
		// same pair.
		mTaskPresenter.onViewReady(this);
		mSearchResultPresenter.onViewReady(this);

		// Only a fresh start sends a search; after recreation no new request is made.
		if (null == savedInstanceState)
			updateTasks();
	}

	@Override
	public void onDestroyView()
	{
		// Presenters are detached before super removes the view, so they stop calling into views
		// that are going away.
		mTaskPresenter.onViewCleared();
		mSearchResultPresenter.onViewCleared();
		super.onDestroyView();
	}

	@Override
	public void showEditPrivateListDialog()
	{
		DialogUtils.showEditProjectDialog(getAccountKey(), getFragmentManager(), mProjectId);
	}

	@Override
	public void showDeletePrivateListDialog()
	{
		DialogUtils.showDeleteProjectDialog(getAccountKey(), getFragmentManager(), mProjectId);
	}

	/**
	 * Registers the broadcast actions handled in processRawIntent.
	 */
	@Override
	protected void addFilterActions(IntentFilter filter)
	{
		super.addFilterActions(filter);
		filter.addAction("SEARCH_RESPONSE");
		filter.addAction("TASK_READ");
		filter.addAction("SBT_BACK_STACK_CHANGED");
		filter.addAction("PROJECT_EDITED_FROM_DIALOG");
		filter.addAction("PROJECT_DELETED_FROM_DIALOG");
		filter.addAction("CREATE_TASK");
		filter.addAction("SBT_TASK_SAVED");
	}

	@Override
	protected void processRawIntent(Intent intent)
	{
		// Intents are ignored unless this fragment is on top of the back stack, so a list hidden
		// under another screen neither refreshes nor pops itself.
		if (intent != null && intent.getAction() != null && FragmentUtils.isAtTopOfBackStack(this))
		{
			// Every accepted intent reaches the task presenter before the per-action handling
			// below.
			mTaskPresenter.onIntentReceive(intent);
			if (intent.getAction().equals("SEARCH_RESPONSE"))
			{
				_L.d(TAG, "processRawIntent, SBT_SEARCH_RESPONSE");
				mTaskPresenter.onRefreshComplete();
			}
			else if (intent.getAction().equals("SBT_BACK_STACK_CHANGED"))
			{
				// After a back-stack change, the project is looked up again: if it is gone the
				// screen leaves, otherwise the toolbar and data are refreshed.
				if (cc().getProject(mProjectId, true) == null)
				{
					// On a tablet with a single back-stack entry, the root fragment switches to
					// its Inbox tab instead of popping.
					if ((ResourceUtils.isTablet()) &&
							(getFragmentManager().getBackStackEntryCount() == 1))
					{
						RootFragment rootFragment = (RootFragment) getFragmentManager().findFragmentByTag(RootFragment.generateTagStatic());
						rootFragment.selectTab(RootFragment.Tab.Inbox);
					}
					else
					{
						getFragmentManager().popBackStack();
					}
				}
				else
				{
					updateToolbar();
					mTaskPresenter.updateData();
				}
			}
			else if (Broadcaster.isTaskReadEventForUser(intent, getAccountKey()))
			{
				mTaskPresenter.onRefreshComplete();
			}
			else if(intent.getAction().equals("CREATE_TASK"))
			{
				_L.d(TAG, "processRawIntent, SBT_TASK_CREATED");
				mTaskPresenter.onRefreshComplete();
			}
			else if (intent.getAction().equals("SBT_BACK_STACK_CHANGED"))
			{
				if (FragmentUtils.isAtTopOfBackStack(this))
				{
					_L.d(TAG, "processRawIntent, SBT_BACK_STACK_CHANGED");
					mTaskPresenter.onRefreshComplete();
				}
			}
			else if(intent.getAction().equals("SBT_TASK_SAVED"))
			{
				// A saved task sends a new search request, and its id replaces the one the
				// presenter holds.
				updateTasks();
			}
			else if (intent.getAction().equals("PROJECT_EDITED_FROM_DIALOG"))
			{
				// Only edits of this project refresh the title; with the -1 default, an intent
				// without the extra matches only when mProjectId is also -1.
				if (intent.getIntExtra("PROJECT_ID_EXTRA", -1) == mProjectId)
					updateToolbar();
			}
			else if (intent.getAction().equals("PROJECT_DELETED_FROM_DIALOG"))
			{
				// Deletion of this project leaves the screen in the same way as the back-stack
				// case above.
				if (intent.getIntExtra("DELETE_PROJECT_ID_EXTRA", -1) == mProjectId)
				{
					if ((ResourceUtils.isTablet()) &&
							(getFragmentManager().getBackStackEntryCount() == 1))
					{
						RootFragment rootFragment = (RootFragment) getFragmentManager().findFragmentByTag(RootFragment.generateTagStatic());
						rootFragment.selectTab(RootFragment.Tab.Inbox);
					}
					else
					{
						getFragmentManager().popBackStack();
					}
				}
			}
		}
	}

	public int getProjectId()
	{
		return mProjectId;
	}

	@Override
	public boolean onBackPressed()
	{
		// On a tablet with one back-stack entry the whole activity finishes; otherwise the top
		// entry is popped immediately. Both paths return true, so the press counts as handled.
		if ((ResourceUtils.isTablet()) &&
				(getFragmentManager().getBackStackEntryCount() == 1))
		{
			getActivity().finish();
		}
		else
		{
			getFragmentManager().popBackStackImmediate();
		}
		return true;
	}

	@Override
	public void setEmptyLayoutVisibility(boolean shouldShow)
	{
		// The list and the empty view are never visible at the same time.
		if (shouldShow)
		{
			mEmptyListView.setVisibility(View.VISIBLE);
			mRvResultsList.setVisibility(View.GONE);
		}
		else
		{
			mEmptyListView.setVisibility(View.GONE);
			mRvResultsList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showRefreshing()
	{
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissRefreshing()
	{
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void scrollToStartIfNeeded()
	{
		// The list scrolls only when its first item is already fully visible, so a user who has
		// scrolled down keeps their position.
		if (mLlManager.findFirstCompletelyVisibleItemPosition() == 0)
		{
			mRvResultsList.scrollToPosition(0);
		}
	}

	@Override
	public void openNewTaskFragment()
	{
		// The new task is tied to this project; the other arguments are zero.
		FragmentUtils.openNewTaskFragment(getAccountKey(), getFragmentManager(), 0L, mProjectId, 0);
	}

	@Override
	public void openSearchFragment()
	{
		FragmentUtils.openSearchFragment(getAccountKey(), getFragmentManager());
	}

	@Override
	public void openTaskFragment(long id)
	{
		// Once state is saved, the FragmentManager rejects ordinary transaction commits, so the
		// task screen is not opened then.
		if (isStateSaved())
			return;
		FragmentUtils.openTaskFragmentNd(getAccountKey(), id, getFragmentManager(), ForwardInfo.restoreFromBundle(getArguments()));
	}

	@Override
	public void toggleStickyHeaders(boolean sortedByDueDate)
	{
		// The adapter keeps the due-sort state that controls sticky headers.
		mTaskListAdapter.setDueSortedState(sortedByDueDate);
	}

	@Override
	public void setDueSortButtonState(boolean sortedByDueDate)
	{
		mToolbar.setDueSortToggleButtonState(sortedByDueDate);
	}

	@Override
	public void updateTaskEntries(List<? extends TaskListEntry> taskListEntries)
	{
		mTaskListAdapter.submitList(taskListEntries);
	}

	@Override
	public void openAnnouncementsFragment()
	{
	}

	@Override
	public void openGroupListFragment(int projectId, String title)
	{
	}

	@Override
	public void openFormListFragment(long formId, int groupId, int instanceCountWaitingMe, GroupType type, String groupName, boolean sortedByDueDate)
	{
	}

	@Override
	public void openServiceDesk()
	{
	}

	@Override
	public void openEditTasksFragment(long projectInstanceId,
	                                  boolean isInstance,
	                                  long selectedGroupId,
	                                  ArrayList<Long> selectedIds,
	                                  int projectId,
	                                  boolean sortedByDueDate,
	                                  boolean onlyActive,
	                                  boolean showPinned)
	{
	}

	@Override
	public void invalidateAdapter()
	{
	}

	@Override
	public void createMenu(View menuButton, boolean onlyActiveSelected)
	{
		// The wrapper applies the common dialog style to the popup.
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), net.pellania.resources.R.style.CommonAlertDialog);
		PopupMenu popupMenu = new PopupMenu(ctw, menuButton);
		popupMenu.inflate(net.pellania.resources.R.menu.project_menu);
		// Tablets show both filter items and hide edit and delete. Phones show only the filter
		// that is not active; for example, onlyActiveSelected true leaves only "show all".
		if (ResourceUtils.isTablet())
		{
			popupMenu.getMenu().findItem(net.pellania.resources.R.id.project_menu_show_all_item).setVisible(true);
			popupMenu.getMenu().findItem(net.pellania.resources.R.id.project_menu_show_only_active_item).setVisible(true);

			popupMenu.getMenu().findItem(net.pellania.resources.R.id.project_menu_edit_item).setVisible(false);
			popupMenu.getMenu().findItem(net.pellania.resources.R.id.project_menu_delete_item).setVisible(false);
		}
		else if (onlyActiveSelected)
		{
			popupMenu.getMenu().findItem(net.pellania.resources.R.id.project_menu_show_all_item).setVisible(true);
			popupMenu.getMenu().findItem(net.pellania.resources.R.id.project_menu_show_only_active_item).setVisible(false);
		}
		else
		{
			popupMenu.getMenu().findItem(net.pellania.resources.R.id.project_menu_show_all_item).setVisible(false);
			popupMenu.getMenu().findItem(net.pellania.resources.R.id.project_menu_show_only_active_item).setVisible(true);
		}

		// Filter choices go to both presenters so they agree on the active-only state; other items
		// return false, meaning they are not handled here.
		popupMenu.setOnMenuItemClickListener(item ->
		{
			int id = item.getItemId();

			if (id == net.pellania.resources.R.id.project_menu_edit_item)
			{
				mSearchResultPresenter.onMenuEditItemClick();
				return true;
			}
			if (id == net.pellania.resources.R.id.project_menu_delete_item)
			{
				mSearchResultPresenter.onMenuDeleteItemClick();
				return true;
			}
			if (id == net.pellania.resources.R.id.project_menu_show_all_item)
			{
				mTaskPresenter.onFilterButtonClick(false);
				mSearchResultPresenter.onFilterButtonClick(false);
				return true;
			}
			if (id == net.pellania.resources.R.id.project_menu_show_only_active_item)
			{
				mTaskPresenter.onFilterButtonClick(true);
				mSearchResultPresenter.onFilterButtonClick(true);
				return true;
			}
			return false;
		});

		popupMenu.show();
	}

	@Override
	public void showLoadMoreRefresh()
	{
		// Toggles the adapter's load-more indicator, which hideLoadMoreRefresh turns off.
		mTaskListAdapter.showLoadInNextList(true);
	}

	@Override
	public void hideLoadMoreRefresh()
	{
		mTaskListAdapter.showLoadInNextList(false);
	}

	private void updateToolbar()
	{
		// Uses the same lookup as the back-stack check in processRawIntent; null pops the
		// fragment.
		Project project = cc().getProject(mProjectId, true);
		if (project == null)
		{
			_L.w(TAG, "unable to update toolbar: project with id = %s is null", mProjectId);
			getFragmentManager().popBackStack();
			return;
		}
		// The title truncates at the end when parentId is 0 and at the start otherwise. On tablets
		// search, due sort and more are hidden and filter is shown; more also needs the user to be
		// a manager of the project.
		mToolbar
				.setTitleText(project.getFullNameNd(cc()))
				.setTitleEllipsis((cc().getProject(mProjectId).parentId == 0) ? TextUtils.TruncateAt.END : TextUtils.TruncateAt.START)
				.setBackVisibility(mNeedBackBtn)
				.setSortClickListener((b, v) -> mTaskPresenter.onSortButtonClick(v))
				.setSearchIvVisible(!ResourceUtils.isTablet())
				.setDueSortVisible(!ResourceUtils.isTablet())
				.setMoreVisible(project.isManager(getAccountKey().getUserId(), cc()) && !ResourceUtils.isTablet())
				.setFilterVisible(ResourceUtils.isTablet())
				.updatePrivateListTitleColors(ProjectHelper.getProjectColor(mProjectId, cc()));
	}

	private void updateTasks()
	{
		// Filters: this project only, an empty service-desk list, subtasks included; author ids
		// and isOpen are passed as null.
		ArrayList<Integer> authorIds = null;
		ArrayList<Integer> projectIds = new ArrayList<>(Collections.singleton(mProjectId));
		ArrayList<Integer> serviceDeskIds = new ArrayList<>();
		Boolean isOpen = null;
		Boolean includeSubtasks = true;
		int desiredCount = 3;

		// The id returned by searchTasks is stored on the task presenter; the fragment listens for
		// SEARCH_RESPONSE and then calls onRefreshComplete.
		mTaskPresenter.setRequestId(DiExtensionsKt.appComponent(this).cm().searchTasks(
				authorIds,
				projectIds,
				serviceDeskIds,
				isOpen,
				includeSubtasks,
				desiredCount,
				getAccountKey()));
	}
}
