/*
 * Runs the screen that fires one person after another contact has been chosen to take over their
 * tasks. Tapping the recipient panel shows a ContactsListFragment as a pseudo-dialog; this class,
 * as its CallBack, records the pick in _dtrId, shows the name and enables the fire button.
 * Pressing that button sends firePerson with both ids plus the user id and marks the cached Person
 * as fired. The FIRE_PERSON broadcast that answers is passed to
 * showDialogOrNavigateBackOnDataUpdate.
 */
package net.pellania.androidclient;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.uistate.ContactsListState;

@LogUserOnScreen(screenName = "Fire Contact")
public class ContactFireFragment extends BaseConnectionFragment implements ContactsListFragment.CallBack {
    private static final String TAG = ContactFireFragment.class.getSimpleName();

    /**
     * Views bound in onCreateView: the recipient name, the panel that opens the picker, and the
     * fire button.
     */
    private TextView fcf_to;
    private View fcf_to_panel;
    private View fcf_fire_person;

    /**
     * Id of the person to fire, set by newInstance only when that person is in the cache.
     */
    private int _pid;
    /**
     * Id of the contact chosen to receive the tasks; 0 until onContactSelected finds a cached
     * person.
     */
    private int _dtrId = 0;

    @Override
    protected void addFilterActions(IntentFilter filter) {
        // Subscribes to the broadcast that reports the result of firePerson.
        filter.addAction("FIRE_PERSON");
    }

    @Override
    protected void processSimpleEvent(String action, final IRequestCallback.SbiCallbackArgs params) {
        if (action.equals("FIRE_PERSON")) {
            // Reply to firePerson; its params are passed on with code 3.
            showDialogOrNavigateBackOnDataUpdate(params, 3);
        }
    }

    /**
     * Creates instance
     *
     * @return new instance of this class, or null if the person is not found
     */
    public static ContactFireFragment newInstance(int userID, int pid) {
        final ContactFireFragment fragment = new ContactFireFragment();
        fragment.setUserID(userID);
        // Returns null when the person is not in the cache, so callers must check the result
        // before showing it.
        if (fragment.cc().getPerson(pid) == null) {
            return null;
        }
        fragment._pid = pid;

        return fragment;
    }

    /**
     * Creates View hierarchy and attaches handlers for data handling events
     *
     * @param inflater           LayoutInflater object
     * @param container          parent ViewGroup object or null
     * @param savedInstanceState saved instance state
     * @return created fragment's View object
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if( cacheIsNotInitialized() ) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        // inflate the view from xml layout
        View view = inflater.inflate(R.layout.fragment_contact_fire, container, false);
        fcf_to = (TextView) view.findViewById(R.id.fcf_to);
        fcf_to_panel = view.findViewById(R.id.fcf_to_panel);
        // Opens the contact picker with this fragment as its callback and the assign title.
        fcf_to_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ContactsListFragment fragment = ContactsListFragment.newInstance(getUserID(), ContactFireFragment.this, new ContactsListState(true, false, 0, false, null, 0), null, true);
                    fragment.titleResId = R.string.prj_workflow_assign_title;
                    ((MainActivity) getActivity()).showPseudoDialog(fragment);
                }
            }
        });
        fcf_fire_person = view.findViewById(R.id.fcf_fire_person);
        // Disabled until a recipient is picked, so the click below can only run once _dtrId has
        // been set.
        fcf_fire_person.setEnabled(false);
        fcf_fire_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    _L.d(TAG, "Fire person, id: %d, setTasksTo: %d", _pid, _dtrId);
                    showProgressDialog();
                    // Sends the person to fire, the tasks recipient and the acting user.
                    P.cm().firePerson(_pid, _dtrId, getUserID());
                    // The cached person is marked fired at once, without waiting for the server
                    // reply.
                    Person.fire(cc().getPerson(_pid));
                }
            }
        });
        return view;
    }

    /**
     * called when fragment is linked to activity
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // set action bar title
        setActivityActionBar(new PActionBar(R.string.contact_edit_title));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // hide keyboard
        P.hideKeyboard(view);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onContactSelected(boolean singleSelect, int requestId, int id, ArrayList<Integer> ids) {
        _L.d(TAG, "multi: %b, reqCode: %d, personId: %d, personIds: %s", singleSelect, requestId, id, ids);
        P.hideKeyboard(fcf_to);
        Person p = cc().getPerson(id);
        if (p != null) {
            // get person name to text
            fcf_to.setText(p.name(getAccountKey(), P.ac()));
            _dtrId = id;
            fcf_fire_person.setEnabled(true);
        }
    }

    @Override
    public void onAddContact(boolean singleSelect) {
        // Adding a contact only hides the keyboard; any earlier choice stays.
        P.hideKeyboard(fcf_to);
    }

    @Override
    public void onContactSelectCancel() {
        // Cancelling the picker only hides the keyboard; any earlier choice stays.
        P.hideKeyboard(fcf_to);
    }
}
