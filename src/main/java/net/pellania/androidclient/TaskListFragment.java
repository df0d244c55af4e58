/*
 * Shows one task list chosen by a TaskListState and keeps it in step with broadcast events and
 * user commands. newInstance stores the user, state and width. onCreateView shows the project
 * title when a project filter applies. onActivityCreated requests the list and installs the
 * single-mode action bar. The "UPDATE_TASKLIST" and "GOT_SYNC" actions reach processSimpleEvent
 * and are acted on only while the fragment is active. Options menu items and action bar buttons
 * both go to onMenuItemSelected, and onBeforeActionBarShow sets button visibility from the loaded
 * list and the state.
 */
package net.pellania.androidclient;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.uistate.FormsListState;
import net.pellania.androidclient.uistate.TaskListState;

public class TaskListFragment extends BaseTaskListFragment
{
	private static final String TAG = "TaskListFragment";

	/**
	 * The state object is assigned, not copied, so later writes such as changeState's update the
	 * caller's TaskListState. taskCount is set only for list types whose category is above zero;
	 * for other types the inherited value stays.
	 */
	public static TaskListFragment newInstance(final int userID, TaskListState state, int width)
	{
		_L.d(TAG, "newInstance(type: %d, state: %d, sortType: %d, projectId: %d, scroll: %d(%d))",
				state.listType, state.activeState, state.sortType, state.projectId, state.scroll, state.scrollTop);

		TaskListFragment f = new TaskListFragment();
		f.setUserID(userID);
		f._state = state;
		f._currentWidth = width;

		if (getCategoryByListType(state.listType) > 0)
		{
			f.taskCount = INITIAL_TASKS_COUNT;
		}

		// Without this the fragment gets no options menu callbacks, so onOptionsItemSelected would
		// never run.
		f.setHasOptionsMenu(true);

		return f;
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		filter.addAction("UPDATE_TASKLIST");
		filter.addAction("GOT_SYNC");
	}

	@Override
	protected void processSimpleEvent(String action, IRequestCallback.SbiCallbackArgs args){
		if (_state == null)
		{
			return;
		}

		if (!isFragmentActiveNow)
		{
			// we are not active now, so, we not really care about it all
			return;
		}
		if (action.equals("UPDATE_TASKLIST")){
			onUpdateTasklist(args  );
		}
		else if (action.equals("GOT_SYNC"))
		{
			// Kept only for the log below; -1 means no list was loaded before the sync.
			long oldTaskListLastUpdated = taskList == null ? -1 : taskList.lastUpdated;

			long lu = cc().getTaskList(_state.listType).lastUpdated;
			// A cached list no newer than the shown one means the sync did not change it. Example:
			// shown lastUpdated 500 and cached 500 skips the reload, while cached 600 reloads.
			if (taskList != null && taskList.lastUpdated >= lu)
			{
				// nothing to do, there is no changes for this tasklist. Just skip it
				_L.d(TAG, "type: %d, got SBT_GOT_SYNC, tasklist not changed, skipping this event", _state.listType);
			}
			else if (_state.listType != 0)
			{
				_L.d(TAG, "type: %d, got SBT_GOT_SYNC, reloading ListView (cur lu=%d, new lu=%d)",
						_state.listType,
						(oldTaskListLastUpdated),
						lu);

				// Reached only for a non-zero list type. The cached list replaces the shown one,
				// and getTaskList is passed scrollPositionBeforeRefresh.
				taskList = cc().getTaskList(_state.listType);
				getTaskList(0, scrollPositionBeforeRefresh);
			}
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// When the cache controller is not ready, null is returned and no layout is inflated.
		if (cacheIsNotInitialized())
		{
			_L.d(TAG, "CacheController is not initialized, skipping");
			return null;
		}

		View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_tasklist);

		_L.d(TAG, "onCreateView, start, _state: %s", _state);

		// The title panel is shown only when a project is set and the list is not LISTTYPE_ALL.
		// Each view lookup is null-checked, so a layout without these views is skipped quietly.
		if (_state.projectId != 0 && _state.listType != BaseRequest.LISTTYPE_ALL)
		{
			// show project title
			View filterPanel = v.findViewById(R.id.ft_project_filter);
			if (filterPanel != null){
				filterPanel.setVisibility(View.VISIBLE);
			}
			TextView tv = (TextView) v.findViewById(R.id.ft_project_filter_text);
			if (tv != null)
			{
				String projectFullName = cc().getProjectFullName(_state.projectId);
				tv.setText(projectFullName);
			}
		}

		_L.d(TAG, "onCreateView, all done");

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		_L.d(TAG, "onActivityCreated, start");

		// The progress indicator covers the list request and the action bar setup, and is removed
		// at the end of this method.
		showProgressAB();

		// category comes from the list type through the same mapping that newInstance used to
		// decide taskCount.
		category = getCategoryByListType(_state.listType);

		getTaskList(-1);

		// single mode action bar:
		PActionBar sab = new PActionBar(BaseTaskListFragment.getTitle(_state.listType));
		// Visibility given here is only a starting point, because onBeforeActionBarShow recomputes
		// it for most of these ids. Every id is dispatched by onMenuItemSelected.
		sab.addButton(new PActionBarButton(R.drawable.ic_menu_add,          R.string.add,            R.id.addMenuItem,             false, true));
		sab.addButton(new PActionBarButton(R.drawable.ic_menu_edit,         R.string.edit,           R.id.editItem,                false, true));
		sab.addButton(new PActionBarButton(R.drawable.ic_menu_filter_empty, R.string.project_filter, R.id.projectsFilterItem,       false, true));
		sab.addButton(new PActionBarButton(R.drawable.ic_tag,               R.string.project_filter, R.id.projectFilterItem,            false, false));
		sab.addButton(new PActionBarButton(R.drawable.ic_dialog_time,       R.string.sorted_by_date, R.id.dateFilterItem,               false, false));
		sab.addButton(new PActionBarButton(R.drawable.ic_gear,              R.string.state_filter,   R.id.stateFilterItem,              false, false));
		sab.addButton(new PActionBarButton(R.drawable.ic_list_sign_out,      R.string.log_out,       R.id.menu_sign_out,           false, false));

		setActivityActionBar(sab);

		removeProgress();

		_L.d(TAG, "onActivityCreated, all done");
	}

	/**
	 * A newState of zero is ignored. Any other value is written into the shared state, both filter
	 * panels are hidden, and the list is requested again with getTaskList(1).
	 */
	public void changeState( int newState )
	{
		if (newState != 0)
		{
			_L.d(TAG, "new State: " + newState);

			// refresh
			_state.activeState = newState;
			if (_panel_date != null)
				_panel_date.setVisibility(View.GONE);

			if (_panel_project != null)
				_panel_project.setVisibility(View.GONE);

			getTaskList(1);
		}
	}

	/**
	 * Missing state, an inactive fragment or a detached activity ends the handler before any view
	 * or activity is touched.
	 */
	final private  void onUpdateTasklist(final IRequestCallback.SbiCallbackArgs qr)
	{
		if (_state == null)
		{
			return;
		}

		if (!isFragmentActiveNow)
		{
			// we are not active now, so, we not really care about it all
			return;
		}

		if (getActivity() == null)
		{
			// we not attached to Activity now, just skipping...
			return;
		}

		if (_ptra != null)
		{
			// notify the _ptra that the refreshing has finished
			_ptra.setRefreshComplete();
		}
		removeProgress();

		// Success clears the no-connection notice. For results other than Sync, the list and a new
		// taskListCalculator are also taken from the cache for this account.
		if (qr != null && qr.getResultType() == RequestQueueItem.Status.Ok)
		{
			removeNoConnection();

			if (qr.getType() != RequestQueueItem.Type.Sync)
			{
				_L.d(TAG, "getTaskList ok, reloading ListView");

				taskList = cc().getTaskList(_state.listType);
				taskListCalculator = P.getUserComponentStatic(getAccountKey()).taskListCalculatorFactory().create();

			}
		}
		else if (qr != null)// handle errors
		{
			// The notice appears only while an activity and a view exist, and never for
			// ResponseParseError. A null qr skips both branches but still reaches showTaskList and
			// the reload below.
			_L.d(TAG, "handleResultError: " + qr);
			_L.d(TAG, "getActivity(): %s,  getView(): %s, qr.lastErrorCode: %s", getActivity(), getView(), qr.getErrorCode());
			if (getActivity() != null && getView() != null)
			{
				if (qr.getErrorCode() != RequestQueueItem.ErrorCode.ResponseParseError)
				{
					showNoConnection();
				}
			}
		}

		showTaskList(true);

		// Search lists are not requested again here; every other type is requested at the
		// remembered scroll position.
		if(_state.listType!=BaseRequest.LISTTYPE_SEARCH)
          getTaskList(0, scrollPositionBeforeRefresh);
	}



	/**
	 * Returns true for every item, so the click counts as handled even when no branch matches its
	 * id.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem)
	{
		// make actionbar menu "SingleMode" work the same way as a "MultiMode"
		onMenuItemSelected(menuItem.getItemId());
		return true;
	}

	/**
	 * Single dispatcher for options menu items and action bar buttons. Outside edit mode the
	 * drawer is hidden first. The home id is forwarded to MainActivity only outside edit mode, and
	 * unmatched ids are always forwarded. The casts require the host activity to be a
	 * MainActivity, otherwise they throw ClassCastException.
	 */
	public void onMenuItemSelected(final int id)
	{
		_L.d(TAG, "onMenuItemSelected: " + id);
		if (!isEdit &&  getActivity()!=null)
		((MainActivity)getActivity()).hideDrawerUI();


		if (id == android.R.id.home) {
				if (!isEdit && getActivity() != null) { ((MainActivity) getActivity()).onMenuItemSelected(id); }
		} else if (id == R.id.refreshMenuItem) {
				doRefresh();
		} else if (id == R.id.dateFilterItem) {
				sortByDate();
		} else if (id == R.id.projectFilterItem) {
				filterByProject();
		} else if (id == R.id.projectsFilterItem) {
				filterByProjects();
		} else if (id == R.id.stateFilterItem) {
				filterByState();
		} else if (id == R.id.moveItem) {
				editItemsMoveToFolder();
		} else if (id == R.id.forwardItem) {
				editItemsForward();
		} else if (id == R.id.dueDateItem) {
				editItemsDueDate();
		} else if (id == R.id.closeItem) {
				editItemsClose();
		} else if (id == R.id.editItem) {
				// The handle of the started action mode is kept in _am.
				if (getActivity() != null)
					_am = getActivity().startActionMode(new EditAM());
		} else if (id == R.id.addFormMenuItem) {
				if (getActivity() != null)
					((MainActivity)getActivity())
							.showPseudoDialog(FormsListFragment.newInstance(getUserID(), (MainActivity)getActivity(), new FormsListState(true)));
		} else {
				if (getActivity() != null) { ((MainActivity) getActivity()).onMenuItemSelected(id); }
		}

		// Runs after every id, so the menu is rebuilt to match any state change the branch made.
		if (getActivity() != null)
		{
			// force the options menu to be recreated
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	/**
	 * The contact callbacks have no effect in this fragment.
	 */
	@Override
	public void onAddContact(boolean toForward) {

	}

	@Override
	public void onContactSelectCancel() {

	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		_L.d(TAG, "onConfigurationChanged, isDualPane: " + P.isDualPane());
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSave(Bundle outState)
	{
		super.onSave(outState);
		_L.d(TAG, "onSave(%s)", outState);
	}

	@Override
	public void onRestore(Bundle inState)
	{
		super.onRestore(inState);
		_L.d(TAG, "onRestore(%s)", inState);
	}

	// new-style handle of actionbar elements ////////////////////////////////////////
	@Override
	public void onActionBarButtonClick(int buttonId)
	{
		// Action bar buttons take the same path as menu items, so each id is handled in one place.
		onMenuItemSelected(buttonId);
	}

	@Override
	public void onBeforeActionBarShow(PActionBar actionBar)
	{
		// A bar without right buttons has nothing to adjust.
		if(actionBar.rightButtons == null || actionBar.rightButtons.size() == 0)
			return;

		// isSecretary is true only when exactly one part exists and its type is 4.
		// inProjectSpecified covers a search limited to one project.
		boolean isInMainList =(taskList != null && taskList.isInboxType());
		boolean isSecretary = _parts.size() == 1 && _parts.get(0).type == 4;
		boolean inProjectSpecified = _state.listType == BaseRequest.LISTTYPE_SEARCH && _state.projectId != 0;

		for(PActionBarButton button:   actionBar.rightButtons)
		{
			// Date sort shows only in inbox-type lists outside the single-part case. State filter
			// shows only outside inbox lists and project-scoped searches. Project filter hides for
			// either of those two cases.
			if(button.id == R.id.dateFilterItem){
				button.setVisible(isInMainList && !isSecretary);
			}else
			if(button.id == R.id.stateFilterItem) {
				button.setVisible(!isInMainList && !inProjectSpecified);
			}else
			if(button.id == R.id.projectFilterItem) {
				button.setVisible(!isSecretary && !inProjectSpecified);
			}
			else if (button.id == R.id.editItem)
				button.setVisible(!isSecretary);
			else if (button.id == R.id.addMenuItem) {
				Boolean visible = true;
				// Add is hidden when the filtered project has an active form; with no project it
				// stays visible.
				if(_state.projectId != 0 && cc().getProject(_state.projectId).hasActiveForm(true, cc())) {
					visible = false;
				}
				button.setVisible(visible);
			}
			else if(button.id == R.id.projectsFilterItem){
				button.setVisible(taskList != null && taskList.isInboxType());
				// The filled icon marks a non-empty projectIds selection, and the empty icon marks
				// a null or empty one.
				button.setIcon(_state.projectIds != null && _state.projectIds.size() > 0 ? R.drawable.ic_menu_filter_full : R.drawable.ic_menu_filter_empty);
			}
		}
	}


}
