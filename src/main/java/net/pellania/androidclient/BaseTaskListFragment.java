/*
 * Shows one task list in a pull-to-refresh list view. It is an abstract base whose subclasses pass
 * their own layout to onCreateView, and onCreateView must run before anything else because
 * getTaskList and showTaskList return early while _list is null. getTaskList reads the cached list
 * for _state.listType, regroups it by the current sort or project filter, and decides whether to
 * ask the server for fresh data. It then calls showTaskList, which turns the list into
 * TaskListPart rows in a new TaskListAdapter. Touches pass through a GestureDetector hooked into
 * the pull-to-refresh attacher: swipes reveal close or unfollow overlays, taps open tasks or
 * toggle checks in edit mode, and long presses open the move-to-folder dialog. Dialog and
 * pseudo-dialog callbacks all funnel into changeTasks, which applies the edit to checkedTasks and
 * redraws. _state carries list type, sort, filters and scroll across recreation.
 */
package net.pellania.androidclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.pellania.androidclient.adapters.TaskListAdapter;
import net.pellania.androidclient.common.CanvasDrawHelper;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.MetaPartView;
import net.pellania.androidclient.controls.ResizeableListView;
import net.pellania.androidclient.data.Day;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.TPMetadata;
import net.pellania.androidclient.data.TaskGroup;
import net.pellania.androidclient.data.TaskList;
import net.pellania.androidclient.data.TaskListPart;
import net.pellania.androidclient.data.remote.TaskListRequestParams;
import net.pellania.androidclient.dialogs.CloseTaskDialog;
import net.pellania.androidclient.dialogs.MoveToFolderDialog;
import net.pellania.androidclient.dialogs.OkCancelDialog;
import net.pellania.androidclient.dialogs.StateFilterDialog;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskDrawHelperOd;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TaskListCalculator;
import net.pellania.androidclient.network.NetworkHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.uistate.ContactsListState;
import net.pellania.androidclient.uistate.ProjectsListState;
import net.pellania.androidclient.uistate.TaskListState;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public abstract class BaseTaskListFragment extends BaseConnectionFragment implements
	PullToRefreshAttacher.OnRefreshListener,
	MoveToFolderDialog.CallBack,
	net.pellania.androidclient.ContactsListFragment.CallBack,
	CloseTaskDialog.CallBack,
	OkCancelDialog.CallBack,
	CalendarFragment.CallBack,
	ResizeableListView.CallBack,
	ProjectsListFragment.CallBack
{
	private static final String TAG = "BaseTaskListFragment";
	
	public static final String PROGECT_ID = "Project_Id";
	public static final String PERSON_ID = "Person_Id";
	
	/**
	 * Starting value of taskCount. Once taskCount grows past it, getTaskList passes true to
	 * NetworkHelper.getTaskList in the argument built from that comparison.
	 */
	public static final int INITIAL_TASKS_COUNT = 300;
	public static final int MORE_TASKS_COUNT = 50;
	
	/**
	 * Request codes handed to CalendarFragment and compared again in onCalendarDateSelected and
	 * onCalendarDateCleared, which tells a due-date edit apart from moving tasks into the
	 * scheduled category.
	 */
	public static final int RC_CALENDAR_DUEDATE = 1;
	public static final int RC_CALENDAR_SCHEDULED = 2;
	/**
	 * Request code handled in onOkDialog; a confirmed dialog with this code reruns the
	 * pull-to-refresh path.
	 */
	public static final int OCD_NOCONN_REFRESH = 1;
	
	/**
	 * Comes from MainActivity.getPTR() in onCreateView and may be null, so every use in this class
	 * checks it first.
	 */
	protected PullToRefreshAttacher _ptra;
	protected ResizeableListView _list = null;
	/**
	 * Last width reported through onWidthChanged. Every new TaskListAdapter is created with it,
	 * and onWidthChanged pushes changes into the current adapter.
	 */
	protected int _currentWidth;
	/**
	 * Restored from the saved bundle in onCreateView and written back in onSaveInstanceState.
	 * Scroll fields are updated on every scroll event and read by onResume and showTaskList to
	 * restore the position.
	 */
	protected TaskListState _state;
	private Context _context;
	
	protected TaskListCalculator taskListCalculator;
	protected TaskList taskList; 
	protected TaskListAdapter _adapter;
	
	/**
	 * Rows currently handed to the adapter. showTaskList replaces it with taskList.getParts(...)
	 * or with a single placeholder part when that yields nothing.
	 */
	protected ArrayList<TaskListPart> _parts = null;
	
	/**
	 * Mirrors the AbsListView scroll state from the scroll listener. The gesture handlers ignore
	 * presses and taps unless it equals SCROLL_STATE_IDLE, so a fling is never read as a tap.
	 */
	protected int _listScrollState = 0; //0=idle
	
	/** Number of tasks requested from the server, grows by MORE_TASKS_COUNT */
	protected int taskCount = INITIAL_TASKS_COUNT;
	
	/**
	 * True while the list is in multiple-choice edit mode. Change it only through setEditMode,
	 * which also keeps MainActivity.isActionModeActive balanced.
	 */
	protected boolean isEdit = false;
	/**
	 * Passed as the current category to MoveToFolderDialog. Nothing in this class changes it from
	 * 0.
	 */
	protected int category = 0;
	
	public String searchString = null;
	
	/** First visible position, used to scroll back after the More button is clicked */
	protected int scrollPositionBeforeRefresh = 0;
	
	/**
	 * Task ids that the next changeTasks call acts on. EditAM.onCreateActionMode clears it,
	 * edit-mode taps add and remove ids, and onLongPress replaces it with the single pressed task.
	 */
	protected ArrayList<Integer> checkedTasks = new ArrayList<Integer>();
	protected ActionMode _am = null; //might be null
	
	/**
	 * Rows given a full-row highlight in onShowPress or onSingleTapUp. _clearPressed removes the
	 * highlight and empties the list.
	 */
	protected ArrayList<MetaPartView> _pressed = new ArrayList<MetaPartView>();
	/**
	 * Rows whose overlay button was highlighted in onDown. _clearPressed clears these the same way
	 * as _pressed.
	 */
	protected ArrayList<MetaPartView> _overpressed = new ArrayList<MetaPartView>();
	
	protected View _panel_nointernetconn;
	protected View _panel_date; //DUE DATE FILTER
	protected View _panel_project; //PROJECT FILTER
	
	protected int _move_follow = 0; //When we get calendar callback, we should know if we should pass follow to move-to folder callback
	protected String _move_subj = null; //When we get calendar callback, we should know if we should pass subject to move-to folder callback
	
	/**
	 * Maps a list type to the category used by TaskList.inInboxCategory and folder moves. Any list
	 * type without a folder of its own, such as LISTTYPE_RECENT, gives CATEGORY_UNDEFINED.
	 */
	public static int getCategoryByListType(int listType){
		switch (listType) {
			case BaseRequest.LISTTYPE_INBOX: // inbox
				return BaseRequest.CATEGORY_INBOX;
			case BaseRequest.LISTTYPE_TODAY: // today
				return BaseRequest.CATEGORY_TODAY;
			case BaseRequest.LISTTYPE_SOMEDAY: // someday
				return BaseRequest.CATEGORY_SOMEDAY;
			case BaseRequest.LISTTYPE_SCHEDULED: // scheduled
				return BaseRequest.CATEGORY_SCHEDULED;
			case BaseRequest.LISTTYPE_NEXT: // next
				return BaseRequest.CATEGORY_NEXT;
		}
		return BaseRequest.CATEGORY_UNDEFINED;
	}
	
	/**
	 * Inverse of getCategoryByListType for the five folder categories. Any other value, including
	 * CATEGORY_UNDEFINED, maps to LISTTYPE_INBOX, so LISTTYPE_RECENT goes to CATEGORY_UNDEFINED
	 * and comes back as LISTTYPE_INBOX.
	 */
	public static int getListByCategory(int category){
		switch (category) {
			case BaseRequest.CATEGORY_INBOX:
				return BaseRequest.LISTTYPE_INBOX;
			case BaseRequest.CATEGORY_TODAY:
				return BaseRequest.LISTTYPE_TODAY;
			case BaseRequest.CATEGORY_SOMEDAY:
				return BaseRequest.LISTTYPE_SOMEDAY;
			case BaseRequest.CATEGORY_SCHEDULED:
				return BaseRequest.LISTTYPE_SCHEDULED;
			case BaseRequest.CATEGORY_NEXT:
				return BaseRequest.LISTTYPE_NEXT;
		}
		return BaseRequest.LISTTYPE_INBOX;
	}
	
	/**
	 * Returns the menu item id that matches a list type. It returns 0 when no item exists, for
	 * example for LISTTYPE_ALL or LISTTYPE_OPTIONS.
	 */
	public static int getSelected(int listType){
		switch (listType) {
			case BaseRequest.LISTTYPE_INBOX:
				return R.id.mlInbox;
			case BaseRequest.LISTTYPE_RECENT:
				return R.id.mlRecent;
			case BaseRequest.LISTTYPE_TODAY:
				return R.id.mlToday;
			case BaseRequest.LISTTYPE_SOMEDAY:
				return R.id.mlSomeday;
			
			case BaseRequest.LISTTYPE_SCHEDULED:
				return R.id.mlScheduled;
			
			case BaseRequest.LISTTYPE_BLOG:
				return R.id.mlAnnouncements;
			case BaseRequest.LISTTYPE_BYME:
				return R.id.mlByme;
			case BaseRequest.LISTTYPE_NEXT:
				return R.id.mlNext;
			case BaseRequest.LISTTYPE_FOLLOWING:
				return R.id.mlFollowing;
			
			case BaseRequest.LISTTYPE_SEARCH:
				return R.id.mlSearch;
		}
		return 0;
	}
	
	/** returns id of title resource */
	public static int getTitle(int listType){
		// Any list type not named below falls back to the generic R.string.task_list title.
		// showTaskList's inbox grouping also uses this title as its group caption.
		switch (listType) {
			case BaseRequest.LISTTYPE_OPTIONS:
				return R.string.nd_options_title;
			case BaseRequest.LISTTYPE_INBOX:
				return R.string.inbox;
			case BaseRequest.LISTTYPE_RECENT:
				return R.string.recent;
			case BaseRequest.LISTTYPE_TODAY:
				return R.string.today;
			case BaseRequest.LISTTYPE_SOMEDAY:
				return R.string.someday;
			
			case BaseRequest.LISTTYPE_SCHEDULED:
				return R.string.scheduled;
			
			case BaseRequest.LISTTYPE_BLOG:
				return R.string.announcements;
			case BaseRequest.LISTTYPE_ALL:
				return R.string.all_tasks;
			case BaseRequest.LISTTYPE_BYME:
				return R.string.by_me;
			case BaseRequest.LISTTYPE_NEXT:
				return R.string.next;
			case BaseRequest.LISTTYPE_FOLLOWING:
				return R.string.following;
			
			case BaseRequest.LISTTYPE_SEARCH:
				return R.string.search;
		}
		return R.string.task_list;
	}
	
	/**
	 * Only stores the text. getTaskList reads it when building the relevance search request for
	 * LISTTYPE_SEARCH.
	 */
	protected void setSearchText(String textToSearch){
		searchString = textToSearch;
	}
	
	public void setEditMode(boolean mode){
		_L.d(TAG, "setEditMode: " + mode);
		// The global counter only moves when the mode really changes, so calling setEditMode(true)
		// twice adds one, not two, and a later false brings it back.
		if(isEdit != mode) //if mode changed
			if(mode) //and set mode
				MainActivity.isActionModeActive++; //to true
			else 
				MainActivity.isActionModeActive--; //to false
		isEdit = mode;
		
		// The list may hold the TaskListAdapter directly or wrapped in a HeaderViewListAdapter, so
		// it is unwrapped before notifyDataSetChanged makes rows redraw their check state.
		ListAdapter adapt = _list.getAdapter();
		if(adapt != null){
			if(adapt instanceof TaskListAdapter)
				adapt = (TaskListAdapter)_list.getAdapter(); 
			else if(adapt instanceof HeaderViewListAdapter)
				adapt = (TaskListAdapter)((HeaderViewListAdapter)_list.getAdapter()).getWrappedAdapter();
		}
		// Choice mode follows isEdit, and leaving edit mode also clears the list's checked
		// positions so no row stays checked.
		_list.setChoiceMode(isEdit ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_NONE);
		if(!isEdit)
			_list.clearChoices();
		((TaskListAdapter)adapt).notifyDataSetChanged();
	}
	
	/**
	 * Switches to date grouping. LISTTYPE_SCHEDULED gets SORTMODE_SCHEDULEDDATE and every other
	 * list gets SORTMODE_DUEDATE. It drops any project filter and the state filter, shows the date
	 * panel, and forces a server refresh through getTaskList(1).
	 */
	public void sortByDate()
	{
		_state.sortType = (_state.listType == BaseRequest.LISTTYPE_SCHEDULED) ? BaseRequest.SORTMODE_SCHEDULEDDATE : BaseRequest.SORTMODE_DUEDATE; // scheduled list sorts by schedule date, others by due date
		if (_panel_date != null)
			_panel_date.setVisibility(View.VISIBLE);
		
		if (_panel_project != null)
			_panel_project.setVisibility(View.GONE);
		_state.projectId = 0;
		
		_state.activeState = BaseRequest.TASKACTIVITY_ALL;
		getTaskList(1);
	}
	
	/**
	 * Opens the state filter dialog preset to the current _state.activeState.
	 */
	public void filterByState()
	{
		showDialog(StateFilterDialog.newInstance(getUserID(), _state.activeState));
	}
	
	/**
	 * Opens the project picker for a single project; its answer arrives in onProjectSelected with
	 * multi false.
	 */
	public void filterByProject()
	{
		if (getActivity() != null)
		{
			MainActivity ma = (MainActivity)getActivity();
			ma.showPseudoDialog(ProjectsListFragment.newInstance(getUserID(), this, new ProjectsListState(true, false)));
		}
	}
	
	/**
	 * Opens the project picker with the current _state.projectIds preselected; its answer arrives
	 * in onProjectSelected with multi true.
	 */
	public void filterByProjects()
	{
		if (getActivity() != null)
		{
			MainActivity ma = (MainActivity)getActivity();
			ma.showPseudoDialog(ProjectsListFragment.newInstance(getUserID(), this, new ProjectsListState(true), _state.projectIds, 0));
		}
	}
	
	/**
	 * Subclasses call this with their own layout resource. It returns null without inflating
	 * anything when the cache is not initialized, so callers must handle a null view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int view_res)
	{
		if (cacheIsNotInitialized())
		{
			_L.d(TAG, "CacheController is not initialized, skipping");
			return null;
		}
		// A calculator is created here and recreated in getTaskList, so task lookups follow the
		// latest cache state.
		taskListCalculator = P.getUserComponentStatic(getAccountKey()).taskListCalculatorFactory().create();
		
		View v = inflater.inflate(view_res, container, false);
		_context = inflater.getContext();
		_ptra = ((MainActivity)getActivity()).getPTR();
		_parts = new ArrayList<TaskListPart>();
		_list = (ResizeableListView)v.findViewById(R.id.taskListView);
		_list.setCallBack(this);
		
		//Now we declare new gesture listener to handle single tapping and long tapping on task
		final GestureDetector gd = new GestureDetector(_context, new TaskListGestureListener());
		
		// Touch events reach the gesture detector only through the pull-to-refresh attacher's
		// parent listener. Without an attacher, taps, swipes and long presses on rows get no
		// handling from this class.
		if(_ptra != null){
			_ptra.setRefreshableView(_list, this); //with standard HeaderTransformer
			_ptra.setParentListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(gd.onTouchEvent(event)) return false; //do not return TRUE because the list will not scroll
					return false;
				}
			});
			((PullToRefreshAttacher.DefaultHeaderTransformer)_ptra.getHeaderTransformer()).setRefreshingText2(P.getLastSyncString(getUserID()));
		}
		// A saved state wins. Otherwise a state a subclass set before this call is kept, and only
		// when none exists does the list default to the inbox.
		if(savedInstanceState != null && savedInstanceState.containsKey("_state"))
			_state = (TaskListState)savedInstanceState.getSerializable("_state");
		if(_state == null) _state = new TaskListState(BaseRequest.LISTTYPE_INBOX);
		
		_list.setItemsCanFocus(true);
		_list.setWillNotDraw(true);
		_list.setVelocityScale(0.4f); //Lowering inertial scrolling
		_list.setFriction(ViewConfiguration.getScrollFriction()*0.6f); //Reduced scroll friction
		
		// Restores the choice mode for the current isEdit, since the view is rebuilt while the
		// flag survives.
		_list.setChoiceMode(isEdit ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_NONE);
		// Tracks scrolling for two uses. The scroll state gates the gesture handlers, and the
		// first visible item plus its top offset are copied into _state for setSelectionFromTop on
		// resume and redraw.
		_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				_listScrollState = scrollState;
				if(scrollState == SCROLL_STATE_IDLE){
					onTaskListScrollStop();
				}else{
					onTaskListScrollStart();
					
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// An empty list reports firstVisibleItem 0; returning here keeps the last real
				// scroll position in _state instead of overwriting it.
				if(totalItemCount == 0) return;
				scrollPositionBeforeRefresh = firstVisibleItem;
				View v = _list.getChildAt(0);
				int scrollTop = (v != null) ? v.getTop() : 0;
				_state.scroll = firstVisibleItem;
				_state.scrollTop = scrollTop;
			}});
		_panel_nointernetconn = v.findViewById(R.id.pnc_layout);
		View btnclose = v.findViewById(R.id.pnc_close);
		if(_panel_nointernetconn != null && btnclose != null){
			btnclose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					_panel_nointernetconn.setVisibility(View.GONE);
				}
			});
		}
		
		// The date panel shows only when the list is sorted by due date. Tapping it removes the
		// sort and any project filter and refetches from the server.
		_panel_date = v.findViewById(R.id.ft_duedate_filter);
		if (_panel_date != null)
		{
			if (_state.sortType == BaseRequest.SORTMODE_DUEDATE) // sorted by due date
				_panel_date.setVisibility(View.VISIBLE);
			_panel_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					_state.sortType = BaseRequest.SORTMODE_NONE; //do not try to sort
					_state.projectId = 0;
					_panel_date.setVisibility(View.GONE);
					getTaskList(1);
				}
			});
		}
		
		// Tapping the project panel either leaves a project-scoped search through the back stack
		// or drops the local project filter and refetches.
		_panel_project = v.findViewById(R.id.ft_project_filter);
		if (_panel_project != null)
		{
			_panel_project.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (_state.listType == BaseRequest.LISTTYPE_SEARCH && _state.projectId != 0) // in search: go back to the previous task list
					{
						if (getActivity() != null)
						{
							MainActivity ma = (MainActivity)getActivity();
							ma.onBackPressed(); 
						}
					}
					else // standard behaviour ( not a search )
					{
						_state.sortType = BaseRequest.SORTMODE_NONE; //do not try to sort
						_state.projectId = 0;
						_panel_project.setVisibility(View.GONE);
						getTaskList(1);
					}
				}
			});
		}
		
		return v;
	}
	
	@Override
	public void onContactSelectCancel() {
		invalidateActivityActionBar();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	/**
	 * Rebinds all visible rows on every resume so changes made elsewhere, such as a task read in
	 * its detail screen, show up. It then restores the saved scroll and hides the keyboard.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(_list != null){
			ListAdapter adapt = _list.getAdapter();
			if(adapt != null){
				//Refreshing list items on every onResume
				if(adapt instanceof TaskListAdapter)
					((TaskListAdapter)_list.getAdapter()).notifyDataSetChanged(); 
				else if(adapt instanceof HeaderViewListAdapter)
					((TaskListAdapter)((HeaderViewListAdapter)_list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
				_list.setSelectionFromTop(_state.scroll, _state.scrollTop);
			}
			P.hideKeyboard(_list);
		}
	}
	
	/**
	 * Applies one edit to every checked task through the sync interactor: folder move, close
	 * state, forward to a person, due or scheduled date, follow and subject. It returns at once
	 * when nothing is checked. Afterwards it leaves edit mode and redraws from cache with
	 * getTaskList(0), without a server call.
	 */
	public void changeTasks(int categoryId, int closeState, int personId, boolean setDueDate, Calendar dueDate,
		Calendar scheduledDate, int move_follow, String move_subj) {
		if (checkedTasks == null || checkedTasks.size() == 0)
			return;
		// The sync call works on a snapshot, so later changes to the checkedTasks field do not
		// reach the list handed to changeTaskGroup.
		ArrayList<Integer> checkedTasks = new ArrayList<Integer>(this.checkedTasks);
		_L.d(TAG, "changeTasks: %s", checkedTasks);
		P.getUserComponentStatic(getAccountKey()).syncInteractor().changeTaskGroup(longIds(checkedTasks), categoryId, closeState, personId, setDueDate, 
				dueDate, scheduledDate, move_follow, move_subj, taskListCalculator.getTaskCalculator());
		
		setEditMode(false);
		getTaskList(0);
	}
	
	/**
	 * Runs the same logic as a pull gesture, then makes the attacher show its refreshing header.
	 */
	public void doRefresh()
	{
		onRefreshStarted(null);
		if (_ptra != null)
			_ptra.setRefreshing(true);
	}

	/**
	 * reloads task list after successful result of request code 1
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			// don't forget to restore gui state
			removeProgress();
			getTaskList(0);
		}
	}
	
	/**
	 * Keeps the current scroll because setscroll is -1.
	 */
	protected void getTaskList(int GTL_REFRESH_TYPE) {
		getTaskList(GTL_REFRESH_TYPE, -1);
	}
	
	/**
	 * 
	 * @param GTL_REFRESH_TYPE > 0 refresh from server, < 0 decide automatically, 0 no refresh
	 * @param setscroll
	 * If setScroll < 0 keep scroll position as is
	 */
	protected void getTaskList(int GTL_REFRESH_TYPE, int setscroll)
	{
		// Safe to call before onCreateView or after detachment: without an activity or list it
		// does nothing.
		if(getActivity() == null || _list == null) return;
		_L.clearTag("GTL");
		_L.D(TAG, "GTL", "getTaskList(%b, %d), listType: %d, sortType: %d, using CC: %s",
			GTL_REFRESH_TYPE, setscroll, _state.listType, _state.sortType, cc());
		
		// Always starts from the cached list for the current list type. The sort branches below
		// replace it with a regrouped copy, and that copy keeps only type, category and the two
		// timestamps.
		taskList = cc().getTaskList(_state.listType);
		taskListCalculator = P.getUserComponentStatic(getAccountKey()).taskListCalculatorFactory().create();
		
		if (taskList != null)
		{
			long time = taskList.lastRefreshTryTime; long updated = taskList.lastUpdated;
			_L.D(TAG, "GTL", "getTaskList, sorting, lastRefreshTryTime: %s, lastUpdated: %s", time, updated);
			// tids starts with every task id of the list. The date branches move dated ids into
			// stids, leaving undated ids in tids.
			ArrayList<Integer> tids = intIds(taskListCalculator.getTaskIds(_state.listType));
			ArrayList<Integer> stids = new ArrayList<Integer>();
			// Worked case: ids 7, 8, 9 where only 8 and 9 have due dates. stids becomes 8, 9
			// sorted by due date, tids keeps 7, and 7 ends up in the final group under
			// R.string.sorted_by_date_null.
			if (_state.sortType == BaseRequest.SORTMODE_DUEDATE)
			{
				// separate items with date
				Iterator<Integer> it = tids.iterator();
				while(it.hasNext())
				{
					int taskId = it.next();
					Calendar c = taskListCalculator.getTaskCalculator().getDueDate(taskId);
					if(c != null) {
						it.remove();
						stids.add(taskId);
					}
				}
				
				_L.d(TAG, "getTaskList, stids: %s", stids);
				// Only the dated ids are sorted; the undated ones keep their original order in the
				// last group.
				Collections.sort(stids, TaskHelper.getByDueDateComparator(new TaskCalculator(getUserID(), cc(), P.ac())));
				
				// The regrouped list is a new object, so the timestamps are copied by hand to keep
				// the auto-refresh check below working.
				taskList = new TaskList(taskList.type, taskList.category);
				taskList.lastRefreshTryTime = time; taskList.lastUpdated = updated;
				taskListCalculator = P.getUserComponentStatic(getAccountKey()).taskListCalculatorFactory().create();
				if (stids.size() > 0 || tids.size() > 0)
				{
					// grouping
					TaskGroup tg = new TaskGroup();
					// Groups are built from runs of equal captions in sorted order. With captions
					// A, A, B the result is group A with the first two tasks, then group B, which
					// is added after the loop. Only a group that has been given a caption is
					// added, so the initial TaskGroup is not added empty.
					for (int taskId : stids)
					{
						Calendar c = taskListCalculator.getTaskCalculator().getDueDate(taskId);
						if(c == null) continue;
						String caption = P.getTaskGroupCaption(c);
						if (tg.caption.equals(caption))
							tg.tasksList.add((long) taskId);
						else
						{
							if (!tg.caption.equals(""))
							{
								taskList.addGroup(tg);
								tg = new TaskGroup();
							}
							tg.caption = caption;
							tg.tasksList.add((long) taskId);
						}
					}
					
					// The loop adds a group only when the caption changes, so the group still open
					// at the end must be added here.
					if (!tg.caption.equals(""))
						taskList.addGroup(tg); // add last
					
					// This group holds the tasks without a date and is built whenever any exist.
					if (tids.size() > 0)
					{
						// add null-date late group
						tg = new TaskGroup();
						tg.caption = P.getApp().getString(R.string.sorted_by_date_null);
						tg.tasksList.addAll(longIds(tids));
						taskList.addGroup(tg);
					}
				}
			} //DUE DATE sorting
			
			else if (_state.sortType == BaseRequest.SORTMODE_SCHEDULEDDATE)
			{
				// separate items with date
				Iterator<Integer> it = tids.iterator();
				while(it.hasNext())
				{
					int taskId = it.next();
					Calendar c = taskListCalculator.getTaskCalculator().getScheduleDate(taskId);
					if(c != null) {
						it.remove();
						stids.add(taskId);
					}
				}
				
				_L.d(TAG, "getTaskList, stids: %s", stids);
				Collections.sort(stids, TaskHelper.getByScheduledDateComparator(new TaskCalculator(getUserID(), cc(), P.ac())));
				
				taskList = new TaskList(taskList.type, taskList.category);
				taskList.lastRefreshTryTime = time; taskList.lastUpdated = updated;
				taskListCalculator = P.getUserComponentStatic(getAccountKey()).taskListCalculatorFactory().create();
				if (stids.size() > 0 || tids.size() > 0)
				{
					// grouping
					TaskGroup tg = new TaskGroup();
					for (int taskId : stids)
					{
						Calendar c = taskListCalculator.getTaskCalculator().getScheduleDate(taskId);
						if(c == null) continue;
						String caption = P.getTaskGroupCaption(c);
						if (tg.caption.equals(caption))
							tg.tasksList.add((long) taskId);
						else
						{
							if (!tg.caption.equals(""))
							{
								taskList.addGroup(tg);
								tg = new TaskGroup();
							}
							tg.caption = caption;
							tg.tasksList.add((long) taskId);
						}
					}
					
					if (!tg.caption.equals(""))
						taskList.addGroup(tg); // add last
					
					if (tids.size() > 0)
					{
						// add null-date late group
						tg = new TaskGroup();
						tg.caption = P.getApp().getString(R.string.sorted_by_date_null);
						tg.tasksList.addAll(longIds(tids));
						taskList.addGroup(tg);
					}
				}
			} //SCHEDULED DATE sorting
			else if (_state.sortType == BaseRequest.SORTMODE_LOCAL_BYPROJECT)
			{
				// separate items with project
				_L.d(TAG, "getTaskList, SORTMODE_LOCAL_BYPROJECT, projectFilter: %d", _state.projectId);
				// Keeps only tasks whose project ids contain _state.projectId. A task with no
				// project list is dropped.
				Iterator<Integer> it = tids.iterator();
				while(it.hasNext())
				{
					int taskId = it.next();
					List<Integer> c = taskListCalculator.getTaskCalculator().getProjectIds(taskId);
					if(c != null && c.contains(_state.projectId))
						;// leave it
					else it.remove();
				}
				
				// The filtered list has at most one group, captioned with the project's full name.
				// With no matches it has no groups, and showTaskList then shows the empty-list
				// row.
				taskList = new TaskList(taskList.type, taskList.category);
				taskList.lastRefreshTryTime = time; taskList.lastUpdated = updated;
				taskListCalculator = P.getUserComponentStatic(getAccountKey()).taskListCalculatorFactory().create();
				if (tids.size() > 0)
				{
					// grouping
					TaskGroup tg = new TaskGroup();
					tg.caption = cc().getProjectFullName(_state.projectId);
					tg.tasksList.addAll(longIds(tids));
					taskList.addGroup(tg);
				}
			} //PROJECT filtering
			else if (_state.sortType == BaseRequest.SORTMODE_NONE && taskList.isInboxType())
			{
				// grouping
				taskList = new TaskList(taskList.type, taskList.category);
				// Inbox-type lists without a sort are shown as one group titled with the list's
				// name. Other unsorted lists keep the cached list as it is.
				taskList.lastRefreshTryTime = time; taskList.lastUpdated = updated;
				taskListCalculator = P.getUserComponentStatic(getAccountKey()).taskListCalculatorFactory().create();
				if (tids.size() > 0)
				{
					TaskGroup tg = new TaskGroup();
					tg.caption = P.getApp().getString(getTitle(taskList.type));
					tg.tasksList.addAll(longIds(tids));
					taskList.addGroup(tg);
				}
			}
			_L.d(TAG, "getTaskList, after sort: %s", taskList);
		}
		
		// Set when a server request goes out, so showTaskList is told not to remove its loading
		// state.
		Boolean holdTasks = false;
		
		// Automatic mode decides by age. With pending local sync events or a list never updated, a
		// refresh is due after 20000 ms; otherwise after 300000 ms. A change of project filter
		// forces it. For example, a list last tried 30 s ago refreshes only if there are local
		// changes.
		if(taskList != null && GTL_REFRESH_TYPE < 0){ //automated mode, refresh makes decision whether to sync or not
			boolean thereAreLocalChanges = cc().hasSyncEvents();
			
			long max = thereAreLocalChanges || taskList.lastUpdated == 0 ? 
					20000L
					: 300000L;
			if(System.currentTimeMillis() - taskList.lastRefreshTryTime > max
					|| taskList.projectId != _state.projectId) //We need to refresh data from server on certain conditions
				GTL_REFRESH_TYPE = 1;
		}
		
		// No server refresh happens in edit mode. The try time is stamped before the request, so
		// repeated automatic calls within the window do not refire it.
		if(taskList != null && GTL_REFRESH_TYPE > 0 && !isEdit){
			taskList.lastRefreshTryTime = System.currentTimeMillis();
			// Inbox-type lists and local project filtering are served from the cache only; for
			// them a refresh request only updates lastRefreshTryTime here.
			boolean loadFromCacheOnly = false || taskList.isInboxType() || _state.sortType == BaseRequest.SORTMODE_LOCAL_BYPROJECT;
			if(!loadFromCacheOnly){
				holdTasks = true;
				_parts = new ArrayList<TaskListPart>();
				_parts.add(new TaskListPart(5));
				
				// A list not yet laid out reports height 0, so the activity's height is used
				// instead; the adapter needs a real height.
				int height = _list.getHeight();
				if(height <= 0 && getActivity() != null)
					height = ((MainActivity)getActivity()).getHeight();
				
				_adapter = new TaskListAdapter(getActivity(), _parts, _currentWidth, height, new TaskCalculator(getUserID(), cc(), P.ac()));
				_list.setAdapter(_adapter);
				_adapter.notifyDataSetChanged();
				_list.invalidateViews();
				
				// The server gets sort type 0 unless local project filtering is active, in which
				// case 7777 is passed on. taskCount sets how many tasks are asked for and grows by
				// MORE_TASKS_COUNT with each "more" tap.
				// The search list (4) asks for the list's tasks or the typed words; its answer fills list 4.
				if (_state.listType == BaseRequest.LISTTYPE_SEARCH) {
					// Search requests are scoped to the current project when one is set, and
					// include the typed searchString.
					TaskListRequestParams.Builder search = new TaskListRequestParams.Builder();
					if (_state.projectId != 0) search.setProjectIds(new ArrayList<Integer>(Collections.singletonList(_state.projectId)));
					search.setSearchInclude(searchString);
					P.cm().relevanceSearch(getAccountKey(), search.build());
				} else {
					// Other lists use the plain list request; the boolean argument turns true once
					// the user has asked for more tasks than INITIAL_TASKS_COUNT.
					NetworkHelper.getTaskList(getUserID(), _state.listType, null, false, taskCount > INITIAL_TASKS_COUNT,
								   P.getUserComponentStatic(getAccountKey()).syncRepository());
				}
			}
		}
		
		// Redraws from whatever taskList now holds; server results arrive later through other
		// paths.
		showTaskList(!holdTasks);
		// Restarts the action mode so edit mode continues over the rebuilt list. Finishing runs
		// onDestroyActionMode, which turns edit mode off, and the new EditAM turns it on again
		// with an empty checkedTasks.
		if(_am != null && isEdit){
			_am.finish();
			_am = getActivity().startActionMode(new EditAM());
		}
		
		// The requested position is stored in _state after showTaskList has already restored the
		// old one, so it takes effect at the next restore, such as onResume or the next redraw.
		if (setscroll > -1)
			_state.scroll = setscroll;
		
		_L.D(TAG, "GTL", "Now tasklist #%d is visible to user, scroll to: %d", _state.listType, _state.scroll);
	}
	
	/**
	 * Rebuilds the adapter from taskList limited to taskCount and filtered by _state.projectIds,
	 * then restores the scroll. It always ends by removing the progress indicator.
	 */
	protected void showTaskList(boolean remove_loading) {
		if(getActivity() == null || _list == null) return;
		_L.d(TAG, "ShowTaskList(%b), type: %s", remove_loading, taskList != null ? taskList.type : -1);
		ArrayList<TaskListPart> parts = null;
		if(taskList != null){
			// The inbox flag is passed through, so inbox-type lists get their parts built
			// differently from folder lists.
			parts = taskList.getParts(taskCount, taskList.isInboxType(), false, _state.projectIds, taskListCalculator.getTaskCalculator());
		}else
			parts = new ArrayList<TaskListPart>();
		_parts = parts;
		// An empty result still gets one row. While a server load is pending for a non-inbox list
		// it is a type 6 part; otherwise it is a type 4 part carrying the list's empty message.
		// With remove_loading false on the today list the type 6 part is shown, and with it true
		// the today empty message.
		if(parts.size() == 0){
			_parts.add(!remove_loading && (taskList != null && taskList.isInboxType()) == false ? 
					new TaskListPart(6) :
					new TaskListPart(4, getEmptyListMessage(getActivity(), _state.listType)));
		}
		
		// Same height fallback as in getTaskList: before layout the list reports 0.
		int height = _list.getHeight();
		if(height <= 0 && getActivity() != null)
			height = ((MainActivity)getActivity()).getHeight();
		_adapter = new TaskListAdapter(getActivity(), _parts, _currentWidth, height,
				new TaskCalculator(getUserID(), cc(), P.ac()));
		_list.setAdapter(_adapter);
		_list.setSelectionFromTop(_state.scroll, _state.scrollTop);
		_list.invalidate(); //to force redraw
		
		removeProgress();
	}
	
	/**
	 * Picks the empty-list text for a list type; any type not listed, such as LISTTYPE_SEARCH,
	 * gets the generic no-tasks message.
	 */
	public static String getEmptyListMessage(Context context, int listType){
		String msg;
		switch (listType) {
		case BaseRequest.LISTTYPE_BLOG:
				msg = context.getString(R.string.no_blog_message);
			break;
		case BaseRequest.LISTTYPE_BYME:
				msg = context.getString(R.string.no_byme_message);
			break;
		case BaseRequest.LISTTYPE_INBOX:
				msg = context.getString(R.string.no_inbox_message);
			break;
		case BaseRequest.LISTTYPE_TODAY:
				msg = context.getString(R.string.no_today_message);
			break;
		case BaseRequest.LISTTYPE_SOMEDAY:
				msg = context.getString(R.string.no_someday_message);
			break;
		case BaseRequest.LISTTYPE_SCHEDULED:
				msg = context.getString(R.string.no_scheduled_message);
			break;
		case BaseRequest.LISTTYPE_RECENT:
				msg = context.getString(R.string.no_recent_message);
			break;
		case BaseRequest.LISTTYPE_ALL:
				msg = context.getString(R.string.no_all_message);
			break;
		case BaseRequest.LISTTYPE_NEXT:
			msg = context.getString(R.string.no_next_message);	
		break;
		case BaseRequest.LISTTYPE_FOLLOWING:
			msg = context.getString(R.string.no_following_message);	
		break;
		
		default:
				msg = context.getString(R.string.no_tasks_message);							
			break;
		}
		return msg;
	}
	
	/**
	 * A null date clears the due date: changeTasks still gets setDueDate true but a null Calendar.
	 */
	public void setDueDate(Date date)
	{
		Calendar c = date != null ? Calendar.getInstance() : null;
		if(date != null){
			c.setTime(date);
		}
		// free selection from calendar so no follow
		changeTasks(0, 0, 0, true, c, null, 0, null);
	}
	
	/**
	 * Translates raw touches on the list into row actions. It relies on _getTouched for hit
	 * testing and on _pressed and _overpressed to undo highlights later.
	 */
	class TaskListGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Time before which further swipes are ignored; each handled swipe pushes it 500 ms ahead
		 * so one drag opens one overlay.
		 */
		private long swipeOnTolerance = 0;
		
		/**
		 * Highlights only the overlay button under the finger, and only when the row already shows
		 * an overlay and the list is idle.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			View touchedView = _getTouched((int)e.getX(), (int)e.getY());
			if(_list == null || _adapter == null || touchedView == null || !(touchedView instanceof MetaPartView)) return false;
			if(_listScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return false;
			TaskListPart tlp = (TaskListPart)touchedView.getTag();
			
			if(tlp != null){
				MetaPartView partView = (MetaPartView)touchedView;
				if(!partView.isOverlayMP()) return false;
				TPMetadata meta = _getHitMetaData(partView, (int)e.getX(), (int)e.getY());
				if(meta != null){ //If we should notify the user that he can do something with this button
					partView.setOverlayHighlight(meta.rects);
					_overpressed.add(partView);
				}
			}
			return true;
		}
		
		/**
		 * A drag the helper classes as a swipe acts on the row where it started; any other drag
		 * clears highlights and closes every open overlay.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if(System.currentTimeMillis() < swipeOnTolerance) return false;
			// The scroll distances are negated and scaled by 10 to form the velocity the helper
			// expects; a negative result counts as a swipe.
			if(CanvasDrawHelper.getFlingIsSwipe(e1, e2, -10.0f*distanceX, -10.0f*distanceY) < 0){
				View touchedView = _getTouched((int)e1.getX(), (int)e1.getY());
				if( touchedView != null && touchedView instanceof MetaPartView){
					TaskListPart tlp = (TaskListPart)touchedView.getTag();
					if(tlp != null){
						// Row actions, tested in order. Id 0 does nothing. A closed inbox task
						// unread by an important note is marked read and the list redrawn. On the
						// following list an unfollow overlay appears. Otherwise a close overlay
						// appears if the user may close the task.
						if(tlp.tid == 0){
							//Do nothing
						}else if(taskList != null && taskList.isInboxType() && taskListCalculator.getTaskCalculator().isClosed(tlp.tid)
								&& TaskHelper.isUnreadByImportantNote(tlp.tid, taskListCalculator.getTaskCalculator())){
							_L.d(TAG, "onFling, removing closed task: %s", tlp.tid);
							cc().setTaskRead(tlp.tid, taskListCalculator.getTaskCalculator());
							getTaskList(0);
						}else if(taskList != null && taskList.type == BaseRequest.LISTTYPE_FOLLOWING){ // following
							((MetaPartView)touchedView).setOverlayMP(
									TaskDrawHelperOd.renderCloseButton(touchedView.getWidth(), touchedView.getHeight(), tlp.tid, R.string.tasklist_button_unfollow));
						}		
						else if(TaskHelper.currentUserCanClose(tlp.tid, taskListCalculator.getTaskCalculator())){
							_L.d(TAG, "onFling, task #%d", tlp.tid);
							((MetaPartView)touchedView).setOverlayMP(
									TaskDrawHelperOd.renderCloseButton(touchedView.getWidth(), touchedView.getHeight(), tlp.tid, R.string.close));
						} else
							_L.d(TAG, "onFling, can't close task: %s", tlp.tid);
					}
					// Returned true and debounced even when no overlay was shown, for example for
					// a task the user cannot close.
					swipeOnTolerance = System.currentTimeMillis() + 500;
					return true;
				}
			}else{
				_clearPressed(null);
				_clearOverlays(); 
			}
			return false;
		}

		/**
		 * Long press outside edit mode, on any list but announcements, selects only the pressed
		 * task and opens the move-to-folder dialog with that task's follow value.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			if(_list == null || _adapter == null) return;
			if(_listScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return; //simple lock
			_clearPressed(null);
			if(!isEdit && _state.listType != BaseRequest.LISTTYPE_BLOG) // not announcements
			{
				View touchedView = _getTouched((int)e.getX(), (int)e.getY());
				if( touchedView != null && touchedView instanceof MetaPartView ){
					TaskListPart tlp = (TaskListPart)touchedView.getTag();
					 _L.d(TAG, "onLongPress, %s", tlp);
					// A row showing an overlay button is skipped, so a long press on a close
					// button does not also open the dialog.
					if(tlp != null && ((MetaPartView)touchedView).isOverlayMP() == false )
					{
						checkedTasks = new ArrayList<Integer>();
						checkedTasks.add(tlp.tid);
						showDialog(MoveToFolderDialog.newInstance(getUserID(), BaseTaskListFragment.this, category, tlp.tid,
							taskListCalculator.getTaskCalculator().getFollowInt(tlp.tid), true));
					}
				}
			}
		}
		
		/**
		 * Gives immediate full-row feedback before the tap is confirmed; the row is remembered in
		 * _pressed so the highlight can be cleared.
		 */
		@Override
		public void onShowPress(MotionEvent e) {
			View touchedView = _getTouched((int)e.getX(), (int)e.getY());
			if(_list == null || _adapter == null || touchedView == null || !(touchedView instanceof MetaPartView)) return;
			if(_listScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;
			TaskListPart tlp = (TaskListPart)touchedView.getTag();
			if(tlp != null){
				_L.d(TAG, "onShowPress, part: %s", tlp);
				MetaPartView partView = (MetaPartView)touchedView;
				if(partView.isOverlayMP()) return;
				ArrayList<Rect> rects = new ArrayList<Rect>();
				rects.add(new Rect(0, 0, partView.getWidth(), partView.getHeight()));
				partView.setHighlight(rects);
				_pressed.add(partView);
			}
		}
		
		/**
		 * Handles a confirmed tap in order: the more row, then an overlay button, then a task row.
		 * In edit mode a task tap toggles its check; otherwise it opens the task.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			if(_list == null || _adapter == null) return false;
			if(_listScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return false; //simple lock
			//(Re)Get curent tapped view
			View currentView = _getTouched((int)event.getX(), (int)event.getY());
			_clearPressed(currentView);
			if(currentView == null) return false; //do nothing
			
			// The list's MotionEvent coordinates are moved into the row's own space, because the
			// overlay button rects are stored relative to the row.
			int viewX = (int)event.getX() - (int)currentView.getX();
			int viewY = (int)event.getY() - (int)currentView.getY();
			//Tap header task (show more button)
			TaskListPart tlp = (currentView.getTag() != null && currentView.getTag() instanceof TaskListPart) ? (TaskListPart)currentView.getTag() : null;
			if(tlp == null) return false;
			// Each tap on the more row raises the limit by 50, for example from 300 to 350. The
			// list is then refetched from the server and the current first visible row is kept as
			// the scroll target.
			if(tlp.type == 3){ // "more" button
				taskCount += MORE_TASKS_COUNT;
				// keep the scroll position so the list does not jump to the top after 'More' is clicked
				getTaskList(1, scrollPositionBeforeRefresh);
				return true;
			}
			else if (!(currentView instanceof MetaPartView)) return false;
			//Tap close or unfollow button
			MetaPartView partView = (MetaPartView)currentView;
			// With an overlay open, a tap inside its button runs unfollow on the following list or
			// close elsewhere; a tap anywhere else on the row only dismisses the overlay.
			if(partView.isOverlayMP()){
				if(partView.getOverlayMP().isXYInMetadataRects(viewX, viewY)){
					if(taskList != null && taskList.type == BaseRequest.LISTTYPE_FOLLOWING) // following
						onUnfollowButtonClicked(tlp);
					else
						onCloseButtonClicked(tlp);
				}else
					partView.setOverlayMP(null);
			}//Tap task (Open task)
			else if(tlp.type == 2){
				ArrayList<Rect> rects = new ArrayList<Rect>();
				rects.add(new Rect(0, 0, partView.getWidth(), partView.getHeight()));
				partView.setHighlight(rects);
				_pressed.add(partView);
				
				if(!isEdit){
					Integer taskID = tlp.tid;
					_L.d(TAG, "Opening task with id " + taskID);
					if(getActivity() != null) {
						// The activity receives the tapped id, its index in the full id list of
						// this list type and that whole list, so the detail screen can page
						// through neighbours. The index is -1 if the id is not in the list.
						ArrayList<Integer> taskIds = intIds(taskListCalculator.getTaskIds(_state.listType));
						((CallBack)getActivity()).onTaskListItemClick(taskID,
								taskIds.indexOf(taskID),                  // here we can obtain index of clicked item
								_state.listType,
								taskIds);
					}
					// Marks the row read locally so it redraws as read without waiting for a
					// reload.
					tlp.read = true;
				}else{
					if (currentView != null) {
						Checkable c = (Checkable)currentView;
						boolean isChecked = c.isChecked();
						
						// The cast to Integer selects remove(Object), so the id itself is removed
						// rather than the element at that index.
						if(isChecked)
							checkedTasks.remove((Integer)tlp.tid);
						else
							checkedTasks.add((Integer)tlp.tid);
						c.setChecked(!isChecked);
						// Edit actions are enabled only while at least one task is checked.
						if(_am != null && _am.getMenu() != null)
							_am.getMenu().setGroupEnabled(R.id.editMenuGroup, checkedTasks.size() > 0);
					}
				}
			}
			else return false;
			
			return true;
		}
	}
	
	/**
	 * Action mode for multi-select editing. Starting it clears checkedTasks, enters edit mode and
	 * disables pull-to-refresh; ending it reverses both.
	 */
	protected final class EditAM implements ActionMode.Callback {
		public EditAM(){}
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			BaseTaskListFragment.this.checkedTasks = new ArrayList<Integer>();
			BaseTaskListFragment.this.setEditMode(true);
			if(BaseTaskListFragment.this._ptra != null) BaseTaskListFragment.this._ptra.setEnabled(false);
			getActivity().getMenuInflater().inflate(R.menu.edit_menu, menu);
			return true;
		}
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Menu choices are handled by onOptionsItemSelected, which the subclass or base class
			// provides. The mode then finishes, and onDestroyActionMode leaves edit mode.
			onOptionsItemSelected(item);
			mode.finish();
			_am = null;
			return true;
		}
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			BaseTaskListFragment.this.setEditMode(false);
			if(BaseTaskListFragment.this._ptra != null) BaseTaskListFragment.this._ptra.setEnabled(true);
		}
		/**
		 * Returning false tells Android the menu was not changed, so it is not redrawn here.
		 */
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle){
		bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		// Ending the action mode before saving leaves edit mode, because finishing it runs
		// onDestroyActionMode.
		if(_am != null){
			_am.finish();
			_am = null;
		}
		// The scroll values are saved both on their own and inside the serialized _state;
		// onCreateView restores only the _state entry.
		if(_state != null){
			bundle.putInt("scroll", _state.scroll);
			bundle.putInt("scroll_top", _state.scrollTop);
			bundle.putSerializable("_state", _state);
		}
		super.onSaveInstanceState(bundle);
	}
	
	@Override
	public void onPause(){
		// The action mode is ended whenever the fragment pauses, so edit mode never survives
		// leaving the screen.
		if(_am != null){
			_am.finish();
			_am = null;
		}
		super.onPause();
	}
	
	/**
	 * Opens the calendar for the checked tasks; the result comes back in onCalendarDateSelected or
	 * onCalendarDateCleared with RC_CALENDAR_DUEDATE. Announcements label the date as active until
	 * instead of due date.
	 */
	public void editItemsDueDate() {
		((MainActivity)getActivity()).showPseudoDialog(
				CalendarFragment.newInstance(getUserID(), this, RC_CALENDAR_DUEDATE, null, _state.listType == BaseRequest.LISTTYPE_BLOG ? R.string.active_until : R.string.due_date, true));
	}

	/**
	 * Opens the contact picker for forwarding; the chosen contact comes back in onContactSelected.
	 */
	public void editItemsForward() {
		((MainActivity)getActivity()).showPseudoDialog(
				ContactsListFragment.newInstance(getUserID(), this, new ContactsListState(true, false, 0, false, null, 0), Collections.singletonList(Person.MORE()), true));
	}

	/**
	 * One checked task gets a dialog preset with that task and its follow value, and id 0 is
	 * ignored. Several tasks get the generic dialog, and none does nothing.
	 */
	public void editItemsMoveToFolder() {
		if (checkedTasks == null || checkedTasks.size() == 0)
			return;
		if (checkedTasks.size() == 1) {
			int taskId = checkedTasks.get(0);
			if (taskId == 0)
				return;
			showDialog(MoveToFolderDialog.newInstance(getUserID(), this, category, taskId,
					taskListCalculator.getTaskCalculator().getFollowInt(taskId), true));
		} else
			showDialog(MoveToFolderDialog.newInstance(getUserID(), this, category));
	}

	/**
	 * Closes every checked task with close state 1 through onCloseSelect and changeTasks.
	 */
	public void editItemsClose()
	{
		onCloseSelect(1);
	}
	
	//CONTROL MOVE INTO FOLDER
	@Override
	public void onFolderSelect(int newCategory, int newState, int newPerson, int follow, String subject){
		// Scheduling needs a date, so the follow flag and subject are parked in _move_follow and
		// _move_subj and the calendar opens. Every other folder is applied at once.
		if(newCategory != BaseRequest.CATEGORY_SCHEDULED)
			changeTasks(newCategory, 0, 0, false, null, null, follow, subject); //if not a scheduled category
		else{
			_move_follow = follow; //to pass it in calendar callback
			_move_subj = subject;
			((MainActivity)getActivity()).showPseudoDialog(
					CalendarFragment.newInstance(getUserID(), this, RC_CALENDAR_SCHEDULED, new Date(), R.string.scheduled_to, false));
		}
		if(_am != null){
			_am.finish();
			_am = null;
		}
		// Both menus are refreshed because the action mode has just ended.
		getActivity().supportInvalidateOptionsMenu();
		invalidateActivityActionBar();
	}
	
	//CONTROL FORWARD
	@Override
	public void onContactSelected(boolean multi, int contactId, int singleContactId,
			ArrayList<Integer> listContactIds){
		
		if(_am != null){
			_am.finish();
			_am = null;
		}
		
		// Forwards every checked task to singleContactId; multi and listContactIds are not used.
		changeTasks(0, 0, singleContactId, false, null, null, 0, null);
		invalidateActivityActionBar();
	}
	
	//CONTROL IF NO INTERNET CONNECTION
	
	public void removeNoConnection(){
		// Stops any running pull-to-refresh spinner. It then shifts the no-connection span back by
		// 6000000 ms, far more than the 300000 ms window checked in showNoConnection, so a later
		// connection loss can show the panel at once.
		if(_ptra != null) _ptra.setRefreshComplete();
		if(getActivity() != null) getActivity().supportInvalidateOptionsMenu();
		if(_panel_nointernetconn != null){
			Utils.offsetSpanElapsed("noinc_warn", -6000000L); //Let it show next time
			_panel_nointernetconn.setVisibility(View.GONE);
		}
	}
	
	public void showNoConnection(){
		if(_ptra != null) _ptra.setRefreshComplete();
		if(getActivity() != null) getActivity().supportInvalidateOptionsMenu();
		// The panel is shown only when it is hidden and at least 1000*60*5 = 300000 ms have passed
		// on the no-connection span, so repeated failures do not keep popping it up.
		if(_panel_nointernetconn != null && _panel_nointernetconn.getVisibility() != View.VISIBLE && //if panel now hidden
				Utils.isSpanElapsed("noinc_warn", 1000*60*5, true)){
			//SHOW WARNING/MESSAGE/PANEL that program lost internet connection
			_panel_nointernetconn.setVisibility(View.VISIBLE);
		}
	}

	//CONTROL CLOSE
	@Override
	public void onCloseSelect(int newState) {
		changeTasks(0, newState, 0, false, null, null, 0, null);
	}

	//CONTROL LIBRARY PULL-TO-REFRESH
	@Override
	public void onRefreshStarted(View view) {
		//Resetting the "No internet connection" span
		Utils.offsetSpanElapsed("noinc_warn", -6000000L); //Let it show next time user goes refresh
		
		// Three cases. Inbox-category lists only start a sync and keep the cached list. Other
		// lists with pending local changes sync and also fetch from the server. Other lists
		// without changes only fetch.
		boolean syncTasks = false;
		boolean loadTasksFromServer = false;
		boolean loadTasksFromCache = false;
		boolean loadTasksAtAll = true;
		if (TaskList.inInboxCategory(getCategoryByListType(_state.listType)))
		{
			syncTasks = true;
			loadTasksFromServer = false;
			loadTasksFromCache = true;
			loadTasksAtAll = false;
		}
		else if (cc().hasSyncEvents())
		{
			syncTasks = true;
			loadTasksFromServer = true;
			loadTasksFromCache = false;
		}
		else
		{
			syncTasks = false;
			loadTasksFromServer = true;
			loadTasksFromCache = false;
		}
		
		// loadTasksAtAll is false only in the inbox case, where syncTasks is already true, so a
		// sync starts in the first two cases and never in the third.
		if (syncTasks || !loadTasksAtAll)
			P.cm().startSync(getUserID());
		
		if (loadTasksFromServer)
			getTaskList(1);
		
		// After a server fetch of an existing list, the header shows when that list was last
		// updated; in the inbox case it shows the last sync time.
		if(_ptra != null){
			((PullToRefreshAttacher.DefaultHeaderTransformer)_ptra.getHeaderTransformer())
				.setRefreshingText2((!loadTasksFromCache && taskList != null) ? P.getTimeString(taskList.lastUpdated) : P.getLastSyncString(getUserID()));
		}
	}

	//CONTROL OK DIALOG
	@Override
	public void onOkDialog(int requestCode) {
		switch (requestCode) {
		case OCD_NOCONN_REFRESH:
			doRefresh(); //pull to refresh while no connection
			break;
		}
	}

	@Override
	public void onCancelDialog(int requestCode) {
	}
	
	/**
	 * Finds the child row whose hit rect, in list coordinates, contains the point. It returns null
	 * when none does.
	 */
	private View _getTouched(int x, int y){
		int count = _list.getChildCount();
		Rect r = new Rect();
		for (int i = 0; i < count; i++) {
			View v = _list.getChildAt(i);
			v.getHitRect(r);
			// Views with a negative adapter position are skipped, so a child the list does not map
			// to a position is never treated as a row.
			if(_list.getPositionForView(v) < 0) continue; //skip views without an adapter position
			if(r.contains(x, y))
				return v;
		}
		return null;
	}
	
	/**
	 * Clears both highlight kinds and unchecks each remembered row, except the one given; it stays
	 * in its list so it keeps its state.
	 */
	private void _clearPressed(View except){
		for(Iterator<MetaPartView> it = _pressed.iterator(); it.hasNext();){
			MetaPartView partView = it.next();
			if(partView != except){
				if(partView != null){
					partView.setHighlight(null);
					partView.setChecked(false);
				}
				it.remove();
			}
		}
		for(Iterator<MetaPartView> it = _overpressed.iterator(); it.hasNext();){
			MetaPartView partView = it.next();
			if(partView != except){
				if(partView != null){
					partView.setOverlayHighlight(null);
					partView.setChecked(false);
				}
				it.remove();
			}
		}
	}
	
	/**
	 * Removes the overlay from every visible row. The return value is always null and is not used.
	 */
	private View _clearOverlays(){
		int count = _list.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = _list.getChildAt(i);
			if(v == null || !(v instanceof MetaPartView)) continue;
			((MetaPartView)v).setOverlayMP(null);
		}
		return null;
	}
	
	/** returns the last overlay metadata whose rects contain the touch point */
	private TPMetadata _getHitMetaData(MetaPartView partView, int touchX, int touchY){
		Rect ahr = new Rect();
		partView.getHitRect(ahr);
		// Hit rects are in list coordinates and the metadata rects are relative to the row, so the
		// touch point is shifted by the row's left and top.
		int viewX = touchX - ahr.left;
		int viewY = touchY - ahr.top;
		TPMetadata resultmd = null;
		MetaPart overlayPart = partView.getOverlayMP();
		if(overlayPart.metadata != null)
		for(TPMetadata md : overlayPart.metadata){
			if(md.rects == null) continue;
			// The break leaves only the inner loop, so when rects of several entries contain the
			// point, the last matching entry is returned.
			for(Rect r : md.rects)
				if(r.contains(viewX, viewY)){
					resultmd = md;
					break;
				}
		}
		return resultmd;
	}
	
	@Override
	public void onAddContact(boolean ready) {
		// do nothing
	}
	
	@Override
	public void onCalendarDateSelected(int requestCode, Day day) {
		// Due-date results end the action mode first and then apply the date to all checked tasks.
		if(requestCode == RC_CALENDAR_DUEDATE){
			if(_am != null){
				_am.finish();
				_am = null;
			}
			setDueDate(day.getCalendar().getTime());
		}else if (requestCode == RC_CALENDAR_SCHEDULED) {
			// The chosen day is copied into a fresh Calendar and sent along with the follow flag
			// and subject stored by onFolderSelect.
			Calendar c = Calendar.getInstance();
			c.setTime(day.getCalendar().getTime());
			
			// move to scheduled category
			changeTasks(5, 0, 0, false, null, c, _move_follow, _move_subj);
		}
		invalidateActivityActionBar();
	}
	@Override
	public void onCalendarDateCleared(int requestCode) {
		if(requestCode == RC_CALENDAR_DUEDATE){
			if(_am != null){
				_am.finish();
				_am = null;
			}
			setDueDate(null);
		}
		invalidateActivityActionBar();
	}
	
	@Override
	public void onWidthChanged(int newWidth)
	{
		// Acts only on a real width change, updating the adapter's width and height in place
		// instead of rebuilding it.
		if (newWidth != _currentWidth)
		{
			_currentWidth = newWidth;
			if(_adapter != null && _list != null){
				_adapter.setWidth(newWidth);
				int height = _list.getHeight();
				if(height <= 0 && getActivity() != null)
					height = ((MainActivity)getActivity()).getHeight();
				_adapter.setHeight(height);
			}
		}
	}
	
	public void onCloseButtonClicked(TaskListPart tlp)
	{
		// Completes the task through the sync layer, then removes its row from the current adapter
		// so it disappears at once without a reload.
		P.getUserComponentStatic(getAccountKey()).syncInteractor().completeTask(tlp.tid, taskListCalculator.getTaskCalculator());
		
		ListAdapter adapt = _list.getAdapter();
		if(adapt != null){
			if(adapt instanceof TaskListAdapter)
				adapt = (TaskListAdapter)_list.getAdapter(); 
			else if(adapt instanceof HeaderViewListAdapter)
				adapt = (TaskListAdapter)((HeaderViewListAdapter)_list.getAdapter()).getWrappedAdapter();
		}
		((TaskListAdapter)adapt).remove(tlp);
		((TaskListAdapter)adapt).notifyDataSetChanged();
		_list.invalidateViews();
	}
	
	public void onUnfollowButtonClicked(TaskListPart tlp)
	{
		// Same flow as onCloseButtonClicked, but unfollows the task instead of completing it.
		P.getUserComponentStatic(getAccountKey()).syncInteractor().unfollowTask(tlp.tid, taskListCalculator.getTaskCalculator());

		ListAdapter adapt = _list.getAdapter();
		if(adapt != null){
			if(adapt instanceof TaskListAdapter)
				adapt = (TaskListAdapter)_list.getAdapter(); 
			else if(adapt instanceof HeaderViewListAdapter)
				adapt = (TaskListAdapter)((HeaderViewListAdapter)_list.getAdapter()).getWrappedAdapter();
		}
		((TaskListAdapter)adapt).remove(tlp);
		((TaskListAdapter)adapt).notifyDataSetChanged();
		_list.invalidateViews();
	}
	
	/** ======== project selector ======= */
	/** callback invoked when user finished the selection of project */
	@Override
	public void onProjectSelected(boolean multi, int projectId, ArrayList<Integer> projectIds)
	{
		((MainActivity)getActivity()).hidePseudoDialog();
		((MainActivity)getActivity()).invalidateOptionsMenu();
		invalidateActivityActionBar();
		// A single pick turns on local project filtering, swaps the date panel for the project
		// panel labelled with the project name, and redraws from cache; getTaskList serves this
		// sort mode from the cache only.
		if (!multi)
		{
			_state.projectId = projectId;
			_state.sortType = BaseRequest.SORTMODE_LOCAL_BYPROJECT; // local filtering by project
			
			if (_panel_date != null)
				_panel_date.setVisibility(View.GONE);
			if (_panel_project != null)
				_panel_project.setVisibility(View.VISIBLE);
			
			TextView tv = (TextView)getView().findViewById(R.id.ft_project_filter_text);
			tv.setText(cc().getProjectFullName(projectId));
			
			// The list is cleared to one type 6 part first, then rebuilt from the cache with
			// getTaskList(0).
			clearTaskList();
			getTaskList(0);
		}
		else
		{
			_L.d(TAG, "onProjectSelected, multi: true, projects: %s", projectIds);
		
			// A multi pick only stores the ids; showTaskList passes them to getParts to filter the
			// rows.
			_state.projectIds = projectIds;
			
			clearTaskList();
			getTaskList(0);
		}
	}
	
	/** callback invoked if selection of project is aborted */
	@Override
	public void onProjectSelectCancel()
	{
		((MainActivity)getActivity()).hidePseudoDialog();
		((MainActivity)getActivity()).invalidateOptionsMenu();
		invalidateActivityActionBar();
		
		// Cancelling drops the project filter and any sort, hides both panels, and forces a server
		// refresh.
		_state.projectId = 0;
		_state.sortType = BaseRequest.SORTMODE_NONE;
		
		if (_panel_date != null)
			_panel_date.setVisibility(View.GONE);
		if (_panel_project != null)
			_panel_project.setVisibility(View.GONE);
		
		clearTaskList();
		getTaskList(1);
	}
	
	protected void clearTaskList()
	{
		// Replaces the list with one type 6 part until the next redraw. It uses the inflater's
		// context from onCreateView, so that method must have run first.
		ArrayList<TaskListPart> parts = new ArrayList<TaskListPart>();
		parts.add(new TaskListPart(6));

		int height = _list.getHeight();
		if(height <= 0 && getActivity() != null)
			height = ((MainActivity)getActivity()).getHeight(); 
		_adapter = new TaskListAdapter(_context, parts, _currentWidth, height, new TaskCalculator(getUserID(), cc(), P.ac()));
		_list.setAdapter(_adapter);
	}
	
	@Override public void onNewProject(){}
	@Override public void onEditProject(int projectId){}
	
	/** not used, things occurred when task list scroll starts */
	public void onTaskListScrollStart() {}
	
	/** not used, things occurred when task list scroll stopped */
	public void onTaskListScrollStop(){}
	
	/** The old screens keep task ids as ints (they fit: server ids and local negative ones). */
	protected static ArrayList<Integer> intIds(List<Long> ids) {
		// intValue keeps only the low 32 bits of each long, so the result holds the original value
		// only for ids within int range.
		ArrayList<Integer> result = new ArrayList<Integer>(ids.size());
		for (Long id : ids) result.add(id.intValue());
		return result;
	}

	/**
	 * Widens int ids back to longs for the sync layer; unlike intIds this loses nothing.
	 */
	protected static ArrayList<Long> longIds(List<Integer> ids) {
		ArrayList<Long> result = new ArrayList<Long>(ids.size());
		for (Integer id : ids) result.add(id.longValue());
		return result;
	}
	
	/** Interface implemented by the hosting activity to handle interactions from this Fragment */
	public interface CallBack
	{
		/**
		 *
		 * @param taskId     id of the clicked task
		 * @param tasks      ids of all tasks of this list
		 */
		public void onTaskListItemClick(int taskId, int itemPositionInList, int listType, ArrayList<Integer> tasks);
	}



}
