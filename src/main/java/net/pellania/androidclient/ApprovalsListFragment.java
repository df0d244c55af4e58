/*
 * Lets the user choose the approvers for one approval step from the persons connected to the
 * account. newInstance gathers the connected person ids, the ids to pass as exclusions, and the
 * selection lists, and it groups persons by organization and department, with the current user's
 * organization first. Each search edit or tap on the "more" row builds a new ApprovePersonsAdapter
 * from the previous adapter's selected and rerequested lists, so the choices survive the adapter
 * swap. Done reports the step and both lists through CallBack, and Home reports a cancel.
 */
package net.pellania.androidclient;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pellania.androidclient.adapters.ApprovePersonsAdapter;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Org;
import net.pellania.androidclient.data.Organization;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.PersonsList;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.helpers.ListSearcher;

@LogUserOnScreen(screenName = "Approvals List")
public class ApprovalsListFragment extends BaseFragment implements TextWatcher {

    private static final String TAG = "ApprovalsListFragment";

    /**
     * Holds the ids of all connected persons; the organization grouping is built from these.
     */
    private PersonsList _plAll;
    /**
     * _origPersonIds are the ids of the non-null persons passed as exclude, and every ListSearcher
     * query gets them.
     */
    private ArrayList<Integer> _origPersonIds, _selectedIds, _rerequestedIds;
    private ArrayList<PersonAgreement> _pal;

    private EditText _list_et;
    private ListView _list;


    private ApprovePersonsAdapter _adapter = null;
    private CallBack _callback;
    private ActionMode _am;
    private Context _context;
    /**
     * Step order given back unchanged in onApprovalsSelected, so the caller knows which step the
     * selection belongs to.
     */
    private int _step = 0;

    private ArrayList<Org> _orgs;

    // Factory

    public static ApprovalsListFragment newInstance(int userId, CallBack callBack, int step, List<Person> exclude, ArrayList<Integer> selectedIds, ArrayList<Integer> rerequestedIds, ArrayList<PersonAgreement> participants) {
        ApprovalsListFragment f = new ApprovalsListFragment();
        f.setUserID(userId);
        // Callback and lists live only in fields, not in arguments, so the instance is retained
        // across configuration changes.
        f.setRetainInstance(true);
        f._callback = callBack;
        f._step = step;
        f._pal = participants;

        f._plAll = new PersonsList();
        f._plAll.personIds = (ArrayList<Integer>) f.cc().getConnectedPersonIds();

        // exclude must not be null because its size is read, while its null elements are skipped.
        f._origPersonIds = new ArrayList<>(exclude.size());
        Utils.Collections.forEach(exclude, p -> {
            if (p != null) {
                f._origPersonIds.add(p.id);
            }
        });

        // A null selection list or rerequest list becomes an empty list. Otherwise the caller's
        // own list object is used.
        if(selectedIds == null)
            f._selectedIds = new ArrayList<>();
        else
            f._selectedIds =  selectedIds;

        if(rerequestedIds == null)
            f._rerequestedIds = new ArrayList<>();
        else
            f._rerequestedIds = rerequestedIds;

        _L.clearTag("ORG");
        _L.D(TAG, "ORG", "start");
        // Groups persons by organization id. The Organization is looked up when an id is first
        // seen; if none is found, nothing is stored, so that person is skipped and the lookup runs
        // again for the next person of that org. Example: three persons in org 5, two in "Sales"
        // and one in "IT", give org.count 3, Sales 2 and IT 1.
        Map<Integer, Org> orgs = new HashMap<>();
        for (Person p : f._plAll.getPersons(f.cc())) {
            if (!orgs.containsKey(p.orgId)) {
                Organization o = f.cc().getOrganization(p.orgId);
                _L.D(TAG, "ORG", "p: %s, o: %s", p, o);
                if (o != null) {
                    orgs.put(p.orgId, new Org(p.orgId, o.name));
                }
            }
            Org org = orgs.get(p.orgId);
            if (org != null) {
                if (!org.deps.containsKey(p.departmentName)) {
                    org.deps.put(p.departmentName, new Org.Dep(p.departmentName));
                }
                Org.Dep dep = org.deps.get(p.departmentName);
                dep.count++;

                org.count++;
                dep.persons.add(p);
            }
        }

        _L.D(TAG, "ORG", "stop");

        // The current user's organization is taken out before the sort and put back at index 0, so
        // it always heads the list while the others follow the comparator order.
        Person currentUser = AcHelp.getUser(userId, f.cc());
        Org currentOrg = orgs.get(currentUser.orgId);
        orgs.remove(currentUser.orgId);

        f._orgs = new ArrayList<>(orgs.values());
        Collections.sort(f._orgs, Org.COMPARATOR);

        f._orgs.add(0, currentOrg);

        return f;
    }

    // Lifecycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PActionBar ab = new PActionBar(R.string.approvals);
        ab.addButton(new PActionBarButton(0, R.string.ab_done, R.id.ab_ok_button, false, true));
        ab.addButton(new PActionBarButton(R.drawable.ic_list_sign_out, R.string.log_out, R.id.menu_sign_out, false, false));
        setActivityActionBar(ab);


    }

    /**
     * With no selection, the list comes from a ListSearcher query with an empty string. Otherwise
     * it holds the selected persons in order, followed by the Person.MORE row. In both cases the
     * current user is removed (if equal) and placed first, so they appear once, at the top.
     */
    private List<Person> makePersonsForEmptySearch(List<Integer> selected) {
        List<Person> personsForEmptySearch;
        if (Utils.Collections.isEmpty(selected)) {
            personsForEmptySearch = ListSearcher.getPersons(-1, null, _origPersonIds, null, "", cc());
        } else {
            personsForEmptySearch = new ArrayList<>(selected.size());
            for (Integer pid : selected) {
                Person p;
                p = cc().getPerson(pid);
                personsForEmptySearch.add(p);
            }
            personsForEmptySearch.add(Person.MORE());
        }

        Person currentUser = AcHelp.getUser(getUserID(), cc());
        personsForEmptySearch.remove(currentUser);
        personsForEmptySearch.add(0, currentUser);

        return personsForEmptySearch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View v = inflater.inflate(R.layout.fragment_contactslist_approvals, container, false);

        _context = inflater.getContext();
        _list_et = (EditText) v.findViewById(R.id.lcs_edit);
        _list_et.addTextChangedListener(this);

        // The first list shows the passed-in selection, and the adapter shares the same selection
        // and rerequest lists.
        _adapter = new ApprovePersonsAdapter(inflater.getContext(),
                makePersonsForEmptySearch(_selectedIds),
                _selectedIds,
                _rerequestedIds,
                _pal,
                cc());

        _list = (ListView) v.findViewById(R.id.fcl_list);
        _list.setAdapter(_adapter);

        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pid = _adapter.getItem(position).id;
                _L.d(TAG, "onItemClick, pid#%d", pid);

                // the "more" item expands the list to all persons
                if (pid == -255) {
                    // Replaces the adapter with the full, selection-free list, while keeping the
                    // current selected and rerequested lists.
                    _adapter = new ApprovePersonsAdapter(_context,
                            makePersonsForEmptySearch(null),
                            _adapter.getSelected(),
                            _adapter.getRerequested(),
                            _pal,
                            cc());
                    _list.setAdapter(_adapter);
                } else {
                    // Any other row toggles that person's selection inside the current adapter.
                    _adapter.switchSelected(pid);
                }
            }
        });

        // Any scroll state change hides the keyboard, so it does not cover the list.
        _list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                P.hideKeyboard(_list_et);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        _list_et.requestFocus();
        P.showKeyboard(_list_et);

        return v;
    }



    /**
     * Done sends the adapter's current lists, Home sends a cancel, and refresh starts a sync for
     * this user. Any other id goes to MainActivity when one is attached.
     */
    public void onMenuItemSelected(int itemId) {

        if (itemId == R.id.ab_ok_button) {
                P.hideKeyboard(getView());
                if (_callback != null) {
                    _callback.onApprovalsSelected(_step, _adapter.getSelected(), _adapter.getRerequested());
                }
                if (_am != null) {
                    _am.finish();
                }
        } else if (itemId == android.R.id.home) {
                // Left without Done: the callback drops the empty step the picker was opened for.
                if (_callback != null) {
                    _callback.onApprovalsSelectCancel();
                }
        } else if (itemId == R.id.refreshMenuItem) {
                P.cm().startSync(getUserID());
        } else {
                if(getActivity() != null)
                    ((MainActivity)getActivity()).onMenuItemSelected(itemId);
        }
    }

    @Override
    public void onActionBarButtonClick(int id) {
        onMenuItemSelected(id);
    }

    /**
     * Hides the clm_add button whenever it is among the right-hand buttons of the bar about to be
     * shown.
     */
    @Override
    public void onBeforeActionBarShow(PActionBar ab) {
        if(ab == null) return;

        if(ab.rightButtons == null || ab.rightButtons.size() == 0) return;

        for(PActionBarButton b : ab.rightButtons) {
            if (b.id == R.id.clm_add) {
                    b.setVisible(false);
            }
        }
    }

    // TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Lowercased, trimmed text is only checked for emptiness. Example: "  " counts as empty and
     * shows the selection view, while any other input is searched with the raw, untrimmed text and
     * null as the selection argument.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().toLowerCase(P.locale).trim();
        // Skips edits made before the view and adapter exist.
        if(getView() != null && _adapter != null) {
            ApprovePersonsAdapter adapter = new ApprovePersonsAdapter(_context,
                    TextUtils.isEmpty(text) ?
                            makePersonsForEmptySearch(_adapter.getSelected()) :
                            ListSearcher.getPersons(Integer.valueOf(-1), TextUtils.isEmpty(text) ? _adapter.getSelected() : null, _origPersonIds, null, s.toString(), cc()),
                    _adapter.getSelected(),
                    _adapter.getRerequested(),
                    _pal,
                    cc());

            _adapter = adapter;
            _list.setAdapter(_adapter);
        }
    }

    /**
     * Implemented by the screen that opened the picker. Exactly one of the two methods is called,
     * by Done or by Home.
     */
    public interface CallBack {

        void onApprovalsSelected(int focusStepOrder, java.util.ArrayList<Integer> selected, java.util.ArrayList<Integer> rerequested);

        void onApprovalsSelectCancel();
    }
}
