/*
 * Shows one person's details read from the cache and offers actions on them. Empty department,
 * position, phone and Skype values hide their rows, phone rows start a call, and the Skype row
 * opens a skype: link. Two buttons switch MainActivity to a task search for this person or to a
 * new task for them. The action bar edit button opens ContactEditState, and onBeforeActionBarShow
 * decides whether it is enabled. When the person is missing from the cache, a not-found layout
 * replaces the details.
 */
package net.pellania.androidclient;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.uistate.ContactEditState;
import net.pellania.androidclient.uistate.NewTaskState;
import net.pellania.androidclient.uistate.SearchListState;
import net.pellania.androidclient.utils.DialogUtils;

@LogUserOnScreen(screenName = "Contact Info")
public class ContactInfoFragment extends BaseConnectionFragment {
    private static final String TAG = ContactInfoFragment.class.getSimpleName();

    /**
     * Id of the person shown; used for the task search, the new task, the edit screen and the
     * own-profile check.
     */
    private int _pid;
    /**
     * Cached person, or null if the id is unknown, in which case onCreateView shows the not-found
     * layout.
     */
    private Person _person;

    /**
     * Creates instance
     *
     * @return new instance of this class
     */
    public static ContactInfoFragment newInstance(int userID, int pid) {
        final ContactInfoFragment fragment = new ContactInfoFragment();
        fragment.setUserID(userID);
        fragment._pid = pid;
        fragment._person = fragment.cc().getPerson(pid);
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
        // Without an initialized cache no view is created.
        if( cacheIsNotInitialized() ) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        // inflate the view from xml layout
        View view = inflater.inflate(R.layout.fragment_contact_info, container, false);

        // All rows, the phone and Skype handlers and both task buttons are set up only in this
        // branch.
        if (_person != null) {
            TextView ahead = (TextView) view.findViewById(R.id.fci_name_text);
            ahead.setText(_person.name(getAccountKey(), P.ac()));
            ahead = (TextView) view.findViewById(R.id.fci_org_text);
            // An empty organization name hides the row; the administrator flag is shown only when
            // the row is.
            if (!"".equals(_person.orgName(cc()))) {
                ahead.setText(_person.orgName(cc()));
                if (_person.isAdministrator()) {
                    view.findViewById(R.id.fci_org_flag).setVisibility(View.VISIBLE);
                }
            } else
                ahead.setVisibility(View.GONE);

            ahead = (TextView) view.findViewById(R.id.fci_department_text);
            // The text is set first, then the whole panel is hidden when the value is null or
            // empty; position follows the same rule.
            ahead.setText(_person.departmentName);
            if (_person.departmentName == null || _person.departmentName.equals("")) {
                view.findViewById(R.id.fci_department_panel).setVisibility(View.GONE);
            }

            ahead = (TextView) view.findViewById(R.id.fci_position_text);
            ahead.setText(_person.positionName);
            if (_person.positionName == null || _person.positionName.equals("")) {
                view.findViewById(R.id.fci_position_panel).setVisibility(View.GONE);
            }

            ahead = (TextView) view.findViewById(R.id.fci_cellphone_text);
            View pan = view.findViewById(R.id.fci_cellphone_panel);
            ahead.setText(_person.cellPhone);
            if (_person.cellPhone != null && !_person.cellPhone.equals("")) {
                // The number is captured for the listener; tapping the row hands it to
                // IntentHelper to place a call.
                final String cellPhone = _person.cellPhone;
                pan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.sendPhoneCallIntent(v.getContext(), cellPhone);
                    }
                });
            } else {
                // A null or empty cell phone hides its row, so no listener is attached.
                pan.setVisibility(View.GONE);
            }

            ahead = (TextView) view.findViewById(R.id.fci_workphone_text);
            pan = view.findViewById(R.id.fci_workphone_panel);
            ahead.setText(_person.workPhone);
            if (_person.workPhone != null && !_person.workPhone.equals("")) {
                // Same rule as the cell phone: a non-empty work phone makes its row start a call.
                final String workPhone = _person.workPhone;
                pan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.sendPhoneCallIntent(v.getContext(), workPhone);
                    }
                });
            } else {
                pan.setVisibility(View.GONE);
            }

            ahead = (TextView) view.findViewById(R.id.fci_skype_text);
            pan = view.findViewById(R.id.fci_skype_panel);
            ahead.setText(_person.skype);
            if (_person.skype != null && !_person.skype.equals("")) {
                // The handle is captured for the listener that opens it in a Skype-capable app.
                final String skype = _person.skype;
                pan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The handle is percent-encoded before it joins the scheme, so "a b"
                            // becomes "skype:a%20b".
                            intent.setData(Uri.parse("skype:" + Uri.encode(skype)));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            DialogUtils.showOkDialog(getActivity(),
                                    R.string.nd_no_application,
                                    R.string.nd_no_app_to_complete_action,
                                    R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                });
            } else {
                pan.setVisibility(View.GONE);
            }

            // open the tasks of this person
            view.findViewById(R.id.fci_open_tasks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        ArrayList<Integer> persons = new ArrayList<Integer>();
                        persons.add(_pid);
                        // Builds a search limited to this person, starting empty and running at
                        // once. Task list 4 is cleared, so results from an earlier search are not
                        // shown.
                        SearchListState searchListState = new SearchListState(1, null, persons, 0, 0);
                        searchListState.searchString = "";
                        searchListState.searchOnStart = true;
                        cc().clearTaskList(4);
                        // show the search list of tasks for this person
                        ((MainActivity) getActivity()).newState(searchListState);
                    }
                }
            });

            // open a new task for this person
            view.findViewById(R.id.fci_new_task).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        NewTaskState newTaskState =new NewTaskState(0, BaseRequest.LISTTYPE_INBOX, 0, _pid);
                        ((MainActivity) getActivity()).newState(newTaskState);
                    }
                }
            });

        } else {
            // person is nil - show error
            _L.w(TAG, "Person is null.");
            // The details layout is hidden and the not-found layout shown; no button listeners are
            // set in this case.
            view.findViewById(R.id.fci_main_ll).setVisibility(View.GONE);
            view.findViewById(R.id.fci_user_not_found_ll).setVisibility(View.VISIBLE);
        }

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
        PActionBar bar = new PActionBar(R.string.contact_info_title);
        // Edit button with id editItem; onBeforeActionBarShow sets whether it is disabled.
        bar.addButton(new PActionBarButton(R.drawable.ic_menu_edit,	R.string.edit,	R.id.editItem, false, true));
        bar.addButton(new PActionBarButton(R.drawable.ic_list_sign_out, R.string.log_out, R.id.menu_sign_out, false, false));
        setActivityActionBar(bar);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Puts a fixed key/value pair into the bundle before the superclass writes its own state.
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // hide keyboard
        P.hideKeyboard(view);

        // The keyboard is hidden before the superclass handles the new view.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActionBarButtonClick(int id) {
        onMenuItemSelected(id);
    }

    /**
     * Handle action bar button click
     *
     * @param id - ID of menu or action bar button
     */
    public void onMenuItemSelected(int id) {
        // Edit opens the edit screen for _pid; any other id goes to MainActivity.
        if (id == R.id.editItem) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).newState(new ContactEditState(_pid));
                }
        } else {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).onMenuItemSelected(id);
                }
        }
        // inform system that options changed
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onBeforeActionBarShow(PActionBar pab) {
        // Nothing to update without right-hand buttons; when the current user is not found the
        // buttons are left as they were.
        if (pab.rightButtons == null || pab.rightButtons.size() == 0) return;
        // check if person profile is editable
        Person p = AcHelp.getUser(getUserID(), cc());
        if (p == null) {
            _L.e(TAG, "onBeforeActionBarShow, user is null");
            return;
        }
        for (PActionBarButton button : pab.rightButtons) {
            if (button.id == R.id.editItem) {
                // Enabled when viewing one's own profile, when both people share a non-zero
                // organization, or when the shown person isRole(). Example: a user in org 7
                // viewing a person in org 7 gets it enabled; with both in org 0 it stays disabled
                // unless it is the own profile or a role.
                button.disabled = (getUserID() == _pid ||
                        (_person != null && ((p.orgId == _person.orgId && p.orgId != 0) ||
                        _person.isRole()))) ? false : true;
            }
        }
    }
}
