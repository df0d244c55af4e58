/*
 * Shows a searchable contact picker that can list people, organizations, or one organization's
 * departments. The static factory builds all the data before any view exists: the id lists, the
 * person list shown first, and the organizations grouped from people by org and department.
 * onCreateView chooses an adapter from the list type saved in the shared ContactsListState. The
 * click, toggle-button and text-watcher handlers then swap adapters and update that state as the
 * user moves between views. Picks, cancels and add requests go to the CallBack. While the fragment
 * is resumed, a background thread re-checks the tabs panel visibility once a second.
 */
package net.pellania.androidclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.pellania.androidclient.adapters.DepsAdapter;
import net.pellania.androidclient.adapters.OrgsAdapter;
import net.pellania.androidclient.adapters.PersonsAdapter;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Org;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonsList;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.interactors.SortUtils;
import net.pellania.androidclient.uistate.ContactsListState;
import net.pellania.androidclient.utils.ResourceUtils;

@LogUserOnScreen(screenName = "Contacts List")
public class ContactsListFragment extends BaseFragment implements TextWatcher {
	/**
	 * Rows currently given to the person adapter; search results, the first 50, or the full list.
	 */
	private List<Person> _persons;
	/**
	 * Separate copy of the initial person list, so the "more" row and an empty search can restore
	 * it after _persons is cut or replaced.
	 */
	private List<Person> _origPersons;
	/**
	 * Full sorted organization list; the org toggle copies _orgs back from it.
	 */
	private ArrayList<Org> _allOrgs;		
	private BaseExpandableListAdapter _adapter = null;
	private ToggleButton _button_alpha;
	private ToggleButton _button_deps;
	private EditText _list_et;
	private EditText qs = null;
	private boolean _startSearch;
	/**
	 * Last search text applied. It is compared against new text so the list is rebuilt only when
	 * the text really changes.
	 */
	private String searchString = "";		
	private PersonsList _plAll;
	/**
	 * Same object as _plAll when organizations are not shown, so the own-org toggle then shows
	 * everyone.
	 */
	private PersonsList _plMyOrg;
	private ArrayList<Org> _orgs;
	private ExpandableListView _list;
	private Context _context;
	private ContactsListState _state;	
	private Org _org = null;
	private Thread _focusTimer = null;
	private View _list_sp;
	private View _tabs_panel;
	public int titleResId = R.string.contacts;	
	private Handler _handler = new Handler();
	private CallBack _callback;

	private static final String TAG = "ContactsListFragment";
	
	public static interface CallBack
	{
		public void onContactSelected(boolean isMultiSelect, int reqCode, int personId, ArrayList<Integer> selectedIds);	
		public void onContactSelectCancel();
		public void onAddContact(boolean add_person);
	}

	public static ContactsListFragment newInstance(int userId, CallBack callback, 
			ContactsListState state, List<Person> persons, boolean startSearch) {
		return newInstance(userId, callback, state, persons, startSearch, true);
	}	
	
	/**
	 * With checkInBandlistSize true, the candidate ids are the connected ids plus any passed
	 * persons; otherwise they are only the passed persons.
	 */
	public static ContactsListFragment newInstance(
			int userId,
			CallBack callback, 
			ContactsListState state,
			List<Person> persons,
			boolean startSearch,
			boolean checkInBandlistSize) {
		_L.clearTag("CLF");
		_L.D(TAG, "CLF", "newInstance, start, startSearch: %b, %s", 
			startSearch, state);
		ContactsListFragment clf = new ContactsListFragment();
		clf.setUserID(userId);
		clf.setRetainInstance(true);
		clf._state = state;
		clf._startSearch = startSearch;
		clf._callback = callback;
		clf._plAll = new PersonsList();
		if (checkInBandlistSize) {
			clf._plAll.personIds = (ArrayList<Integer>) clf.cc().getConnectedPersonIds();
			if (persons != null) {
				_L.vList(TAG, "newInstance, persons: %s", persons, 50, 200);
				clf._plAll.addPersonIds(persons);
			}
		}
		else {
			clf._plAll.personIds = new ArrayList<Integer>();
			if (persons != null) {
				_L.vList(TAG, "newInstance, persons: %s", persons, 50, 200);
// Используем только переданный список
				for (Person p : persons) {
					clf._plAll.personIds.add(p.id);
				}				
			}
		}
		ArrayList<Person> allPersons = clf._plAll.getPersons(clf.cc());
		_L.D(TAG, "CLF", "newInstance, ALL: %d persons",
			allPersons.size()			
		);
		_L.vList(TAG, "newInstance, ALL: %s",
			allPersons, 50, 500
		);
		
// entire organization
		int myOrgId = AcHelp.getUser(userId, clf.cc()).orgId;
		clf._plMyOrg = new PersonsList();
		clf._plMyOrg.setIds(SortUtils.getSortedPersons(clf.cc().getPersons(Person.MY_ORG(myOrgId)), clf.getAccountKey(), myOrgId, null, P.ac()));
// organization persons
		List<Person> myOrgPersons = clf._plMyOrg.getPersons(clf.cc());
		_L.D(TAG, "CLF", "newInstance, MYORG: %d persons",
			myOrgPersons.size()			
		);
		_L.vList(TAG, "newInstance, MYORG: %s",
			myOrgPersons, 50, 500
		);
		
		// The first list shows only the user's own organization when the org tabs are on, and
		// everyone otherwise.
		if (clf._state.showOrgs) {
			clf._persons = clf._plMyOrg.getPersons(clf.cc());
		}else {
			clf._persons = allPersons;
		}
		
		// An empty list gets one placeholder row with id -1, which the click handler ignores, and
		// the org tabs are switched off.
		if (clf._persons.size() == 0) {
			Person p = new Person();
			p.lastName = ResourceUtils.string(R.string.error_no_data);
			p.id = -1;
			clf._persons.add(p);
			clf._state.showOrgs = false;
		}
		clf._origPersons = new ArrayList<Person>(clf._persons);

		if (state.selectedIds == null) {
			clf._state.selectedIds = new ArrayList<Integer>();
		}else {
			clf._state.selectedIds = state.selectedIds;
		}

        _L.D(TAG, "CLF", "newInstance, sorting orgs...");
		HashMap<Integer, Org> orgs = new HashMap<Integer, Org>();
		// Groups every real person (id above 0) by org id and then by department name, counting
		// both. For example, three people in one department give that Dep and its Org a count of
		// 3.
		for (Person p : allPersons) {
			if (p.id <= 0) {
				continue;
			}
			if (!orgs.containsKey(p.orgId)) {
				orgs.put(p.orgId, new Org(p.orgId, p.orgName(clf.cc())));
			}
			Org org = orgs.get(p.orgId);
			if (!org.deps.containsKey(p.departmentName)) {
				org.deps.put(p.departmentName, new Org.Dep(p.departmentName));
			}
			Org.Dep dep = org.deps.get(p.departmentName);
			dep.count++;
			org.count++;
			dep.persons.add(p);
		}

		Person me = AcHelp.getUser(userId, clf.cc());
		Org myOrg = orgs.get(me.orgId);
		// Looked up before the user's own org is removed, so a saved org id can still point at the
		// user's own org.
		clf._org = orgs.get(state.orgId);
		// The own org is removed here so that only the other orgs are sorted. It is then put back
		// at index 0, so it always heads the list when it exists.
		orgs.remove(me.orgId);
				
		clf._orgs = new ArrayList<Org>(orgs.values());
		Collections.sort(clf._orgs, Org.COMPARATOR);
		if (myOrg != null) {
			clf._orgs.add(0, myOrg);
		}
		clf._allOrgs = new ArrayList<Org>(clf._orgs);

        _L.D(TAG, "CLF", "newInstance, got %d orgs", 
			clf._orgs.size());

		// The map now holds only other organizations. With none left, the org tabs are hidden even
		// if the user's own org exists.
		if (orgs.size() == 0) {
			clf._state.showOrgs = false;
		}

		if (!clf._state.showOrgs) {
			clf._plMyOrg = clf._plAll;
		}

        _L.D(TAG, "CLF", "newInstance, all done");
		return clf;
	}

									
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The Done button is added only in dialog mode. The left Cancel button is added only in
		// dual-pane layout.
		PActionBar ab = new PActionBar(titleResId);
		ab.addButton(new PActionBarButton(R.drawable.ic_menu_add, R.string.add, R.id.clm_add, false, true));
		if (_state.dialog) {			
			ab.addButton(new PActionBarButton(0, R.string.ab_done, R.id.ab_ok_button, false, true));
		}
		ab.addButton(new PActionBarButton(R.drawable.ic_list_sign_out, R.string.log_out, R.id.menu_sign_out, false, false));

		if (P.isDualPane()) {
			ab.leftButtonId = R.id.cancel_ab_button;
			ab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);			
			ab.showLeftButton = true;
		}
		
		setActivityActionBar(ab);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// Returns no view when the cache is not ready, so none of the widgets below are created.
		if (cacheIsNotInitialized()) {
        	_L.d(TAG, "CacheController is not initialized, skipping");
        	return null;
		}
		
		View v = inflater.inflate(R.layout.fragment_contactslist, container, false);

		_context = inflater.getContext();
		_button_alpha = (ToggleButton) v.findViewById(R.id.fcl_toggle_alphabet);
		_button_deps = (ToggleButton) v.findViewById(R.id.fcl_toggle_deps);
		_list_sp = v.findViewById(R.id.fcl_search_panel);
		_tabs_panel = v.findViewById(R.id.fcl_switch_buttons);		

		_tabs_panel.setVisibility(_state.showOrgs?View.VISIBLE:View.GONE);
		_list_sp.setVisibility(View.VISIBLE);

		// List type 1 shows organizations and type 2 shows the departments of _org. Any other
		// case, including either of those with no data, falls back to the person list.
		if (_state.listType == 1 && _orgs != null && _orgs.size() > 0) {
			_adapter = new OrgsAdapter(_context, _orgs);
			_button_alpha.setChecked(false);
			_button_deps.setChecked(true);
		}else {	
			if (_state.listType == 2 && _org != null && _orgs.size() > 0) {
				_adapter = new DepsAdapter(_context, _org, getUserID());
				_button_alpha.setChecked(false);
				_button_deps.setChecked(true);		
				_list_sp.setVisibility(View.GONE);
			}else {
				// Оставляем первые X
				if (_persons.size() > 50) {
					_persons = _persons.subList(0, 50);
				}
				if (_persons.isEmpty() || _persons.get(_persons.size() - 1).id != -255) {
					_persons.add(Person.MORE());
				}
				_adapter = new PersonsAdapter(_context, _state.multi, _persons, _state.selectedIds, cc());
			}
		}
				
		_list_et = (EditText) v.findViewById(R.id.lcs_edit);
		_list_et.addTextChangedListener(this);

		_list = (ExpandableListView) v.findViewById(R.id.fcl_exlist);				
		_setListViewParams(_list);
		
		_list.setChoiceMode(_state.multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		_list.setAdapter(_adapter);
		if (_state.listType != 2) {
			_list.expandGroup(0);
		}

		_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child id is used as the person id. In person lists, 0 and -1 (the no-data
                // placeholder) do nothing.
                int pid = (int) _list.getExpandableListAdapter().getChildId(groupPosition, childPosition);
                _L.d(TAG, "onItemClick, pid #%d", pid);
				_list.requestFocus();
		
				if (pid != 0 && pid != -1) {
					if (_list.getExpandableListAdapter() instanceof PersonsAdapter) {

						// The "more" row swaps in the full untruncated copy, without a "more" row.
						if (pid == -255) { // all others
							P.hideKeyboard(_list_et);
							_adapter = new PersonsAdapter(_context, _state.multi, _origPersons, _state.selectedIds, cc());
							_list.setAdapter(_adapter);
							_list.expandGroup(0);
						}else if (pid == Person.INVITE_ID) { // create
							// add a new user object
							P.hideKeyboard(_list_et);
							if (_callback != null) {
								_callback.onAddContact(true);
							}
						}else {
							// In multi mode a tap only toggles the selection; the Done button
							// reports it later. In single mode the pick is reported at once and
							// the dialog closes.
							if (_state.multi) {
								((PersonsAdapter)_adapter).switchSelected(pid);
							}else {
								P.hideKeyboard(_list_et);
								if (_callback != null) {
									_callback.onContactSelected(_state.multi, _state.reqCode, pid, null);
								}
								if (getActivity()!= null && _state.dialog)
								((MainActivity)getActivity()).hidePseudoDialog();								
							}
						}
						// Only person-list clicks report the click as handled; the org and
						// department branches fall through to false.
						return true;
					}
					if (_list.getExpandableListAdapter() instanceof OrgsAdapter) {		
						// Going into an org moves to the department view, records the org id, and
						// hides search. A single department is expanded at once.
						_state.listType = 2;
						Org org = (Org) ((OrgsAdapter)_adapter).getChild(groupPosition, childPosition);
						_state.orgId = org.id;
						_adapter = new DepsAdapter(_context, org, getUserID());
						_list.setAdapter(_adapter);
						if (_adapter.getGroupCount() == 1) {
							_list.expandGroup(0);
						}
						if (_list_sp != null) {
							_list_sp.setVisibility(View.GONE);
						}
						if (getActivity() != null) {
							// hasBackStack is true only in the department view, so the up arrow
							// shows only there.
							getActivity().getActionBar().setDisplayHomeAsUpEnabled(hasBackStack());
						}
					}else
					if (_list.getExpandableListAdapter() instanceof DepsAdapter) {										
						P.hideKeyboard(_list_et);
						if (_callback != null) {
							_callback.onContactSelected(_state.multi, _state.reqCode, pid, null);
						}
						if (getActivity() != null && _state.dialog) {
							((MainActivity)getActivity()).hidePseudoDialog();
						}
					}
				}
				return false;
			}
		});

	    _list.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
            	// Any scroll state change hides the keyboard and moves focus off the search field.
            	P.hideKeyboard(_list_et);
            	_list.requestFocus();
            }
 
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
            }
        });		
		
		// The own-org toggle is labelled with the user's organization name for both of its states.
		String orgName = AcHelp.getUser(getUserID(), cc()).orgName(cc());
		
		_button_alpha.setText(orgName);
		_button_alpha.setTextOn(orgName);
		_button_alpha.setTextOff(orgName);
		_button_alpha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_button_alpha.setChecked(true);
				_button_deps.setChecked(false);
				// searchString is set to "" before the field is cleared. The resulting
				// afterTextChanged then sees no change and keeps the adapter set here.
				_state.listType = 0;
				if (_list_sp != null) {
					_list_sp.setVisibility(View.VISIBLE);
				}
				_persons = _plMyOrg.getPersons(cc());
				_adapter = new PersonsAdapter(_context, _state.multi, _persons, _state.selectedIds, cc());
				_list.setAdapter(_adapter);
				_list.expandGroup(0);								
				searchString = "";
				_list_et.setText("");
				P.hideKeyboard(_list_et);
				if (getActivity() != null) {
					getActivity().getActionBar().setDisplayHomeAsUpEnabled(hasBackStack());
				}
			}	
		});
			
		_button_deps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {									
				// Does nothing when there are no other organizations.
				if (_orgs == null || _orgs.size() == 0) {
					return;
				}
				_button_deps.setChecked(true);
				_button_alpha.setChecked(false);
				_state.listType = 1;
				if (_list_sp != null) {
					_list_sp.setVisibility(View.VISIBLE);
				}
				_orgs = new ArrayList<Org>(_allOrgs);
				_adapter = new OrgsAdapter(_context, _orgs);
				_list.setAdapter(_adapter);
				_list.expandGroup(0);
				searchString = "";
				_list_et.setText("");
				P.hideKeyboard(_list_et);
				if (getActivity() != null) {
					getActivity().getActionBar().setDisplayHomeAsUpEnabled(hasBackStack());
				}
			}
		});

		// With _startSearch set, the search field gets focus when the view is built, and the
		// invite row is never offered.
		if (_startSearch) {
			 _L.d(TAG, "onCreateView, _startSearch == true, requesting focus");
			_list_et.requestFocus();
            P.showKeyboard(_list_et);
		}
		return v;
	}
	
	@Override
	public void afterTextChanged(Editable et) {
		final String search = et.toString().toLowerCase(P.locale).trim();

		_L.clearTag("CLF-atc");
		_L.D(TAG, "CLF-atc", "afterTextChanged, start: \"%s\"", search
		);
		
		// Skips rebuilding when the view is gone, there is no adapter yet, or the trimmed,
		// lowercased text equals the last applied search.
		if (getView() == null || _adapter == null || searchString.equals(search)) {
		}else {
			_list.clearChoices();
			if (_state.listType == 0) { // Persons
				List<Person> results;
				if (search.length() > 0) { //Возвращаем всех найденных.
					// A search always looks through _plAll, not only the user's own organization.
					results = _plAll.getUsersMatchingString(search, cc());
				}else {
					results = new ArrayList<Person>(_state.showOrgs ? _plMyOrg.getPersons(cc()) : _origPersons);
				}
				// A non-empty search ends with an invite row carrying the typed text. Tapping it
				// calls onAddContact(true).
				if (!_startSearch && search.length() > 0) {
					results.add(Person.INVITE(search));
				}
				_persons = results;
				_adapter = new PersonsAdapter(_context, _state.multi, _persons, _state.selectedIds, cc());
				_list.setAdapter(_adapter);
				_list.expandGroup(0);
			}else
			if (_state.listType == 1) { // Orgs
				// Typing in the organization view shows person results while the list type stays
				// 1. Clearing the text brings the organizations back.
				if (search.length() > 0) {
					List<Person> results = _plAll.getUsersMatchingString(search, cc());
					if (!_startSearch && search.length() > 0) {
						results.add(Person.INVITE(search));
					}
					_persons = results;
					_adapter = new PersonsAdapter(_context, _state.multi, _persons, _state.selectedIds, cc());
				}else {
					_persons = _plAll.getPersons(cc());
					_adapter = new OrgsAdapter(_context, _orgs);
				}
				_list.setAdapter(_adapter);
				_list.expandGroup(0);
			}else
			if (_state.listType == 2) { // Departments
			}
			searchString = search;
		}
		_L.D(TAG, "CLF-atc", "afterTextChanged, _persons.size(): %d", _persons.size());		
		_L.vList(TAG, "afterTextChanged, _persons: %s", _persons, 50, 100);
		_L.D(TAG, "CLF-atc", "afterTextChanged, all done");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	public void onMenuItemSelected(int id) {
		_L.d(TAG, "onMenuItemSelected: %d", id);
		if (id == R.id.ab_ok_button) {
			P.hideKeyboard(_list_et);
			// In multi mode, Done sends the selected ids with person id 0, and only when a person
			// adapter is shown. In single mode, Done acts as a cancel.
			if (_state.multi) {										
				if (_callback != null && _adapter instanceof PersonsAdapter) {
					_callback.onContactSelected(
							_state.multi, 
							_state.reqCode, 
							0, 
							((PersonsAdapter)_adapter).getSelected()
					);
				}
				if (getActivity() != null && _state.dialog) {
					((MainActivity)getActivity()).hidePseudoDialog();
				}
			}else {
				if (_callback != null) {
					_callback.onContactSelectCancel();					
				}
				if (getActivity() != null && _state.dialog) {									
					((MainActivity)getActivity()).hidePseudoDialog();
				}
			}			
		} else if (id == R.id.refreshMenuItem) {
			P.cm().startSync(getUserID());
		} else if (id == R.id.clm_add) {
			P.hideKeyboard(_list_et);
			if (_callback != null) {
				_callback.onAddContact(false);
			}
		} else {
			// Any other id is passed on to the hosting MainActivity.
			if (getActivity() != null) {
				((MainActivity)getActivity()).onMenuItemSelected(id);
			}
		}
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		// Interrupting makes the timer's sleep throw, which ends its loop. The field is cleared so
		// onResume starts a new thread.
		if (_focusTimer != null) {
			_L.d(TAG, "onPause, _focusTimer.interrupt()");
			_focusTimer.interrupt();
			_focusTimer = null;
		}
		if (qs != null) {
			P.hideKeyboard(qs);
		}
	}
	
	private void _setListViewParams(ListView listView) { 
   	    // Makes flings slower: velocity is scaled to 40% and friction set to 60% of the platform
   	    // default.
   	    listView.setVelocityScale(0.4f);
    	listView.setFriction(ViewConfiguration.getScrollFriction() * 0.6f);
        listView.setItemsCanFocus(true);
        listView.setWillNotDraw(true);        
	}

	@Override
	public boolean hasBackStack() {
		return _state.listType == 2;
	}
	
	@Override
	public boolean onBackPressed() {
        _L.d(TAG, "onBackPressed(), _listType: %d", _state.listType);
		// In the department view, Back acts like tapping the org toggle, which returns to the org
		// list, and the press is consumed. Otherwise the caller handles it.
		if (_state.listType == 2) {
			_button_deps.performClick();
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Any earlier thread is stopped first, so only one timer runs. After this the null check
		// below always passes.
		if (_focusTimer != null) {
			_focusTimer.interrupt();
			_focusTimer = null;
		}
		if (_focusTimer == null) {
			// Every second, hide the tabs panel while the search field has focus
			_focusTimer = new Thread(new Runnable(){
				@Override
				public void run() {
					while(true) {
						try {
							Thread.sleep(1000);
						}catch(InterruptedException e) {
							break;
						}
						if (_tabs_panel == null || _list_et == null) {
							continue;
						}
						if (_handler == null) {
							continue;
						}
						// View changes are posted through the Handler, which was created with the
						// fragment, instead of being made on the timer thread. The panel shows
						// only when orgs are shown and the search field lacks focus.
						_handler.post(new Runnable() {
							@Override
							public void run() {
								if (_tabs_panel == null || _list_et == null) {
									return;
								}
								_tabs_panel.setVisibility(_state.showOrgs && !_list_et.hasFocus() ? View.VISIBLE : View.GONE);
							}							
						});
					}
				}				
			}, "focusTimer");			
			_L.d(TAG, "onResume, _focusTimer.start()");
			_focusTimer.start();
		}
	}

	@Override
	public void onActionBarButtonClick(int buttonId) {		
		onMenuItemSelected(buttonId);
	}

	@Override
	public void onBeforeActionBarShow(PActionBar ab) {
		if (ab == null) {
			return;
		}
		// The Add button is hidden in dialog mode and shown otherwise.
		if (ab.rightButtons == null || ab.rightButtons.size() == 0) {
			return;
		}
		for (PActionBarButton b : ab.rightButtons) {
			if (b.id == R.id.clm_add) {
				b.setVisible(!_state.dialog);
			}
		}
	}	
}
