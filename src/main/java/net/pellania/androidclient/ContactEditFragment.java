/*
 * Builds the screen where one person's profile is viewed and edited, with how much may be changed
 * decided once in newInstance from the viewing user's role and organization. newInstance reads the
 * person from the cache and keeps two Person objects: _person, which fills the fields and takes
 * each saved edit, and _loaded, the baseline that typed text is compared with. onCreateView fills
 * the fields and enables them by _perm. The Done button sends only the changed fields through
 * updateProfile, and the UPDATE_PROFILE broadcast that answers is handed to
 * showDialogOrNavigateBackOnDataUpdate.
 */
package net.pellania.androidclient;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.uistate.ContactFireState;

@LogUserOnScreen(screenName = "Edit Contact")
public class ContactEditFragment extends BaseConnectionFragment {
    private static final String TAG = ContactEditFragment.class.getSimpleName();

    /**
     * Input fields bound in onCreateView and read back when Done is pressed; they stay unset if
     * onCreateView returned early.
     */
    private EditText fce_first_name_edit;
    private EditText fce_last_name_edit;
    private EditText fce_dep_edit;
    private EditText fce_position_edit;
    private EditText fce_cellphone_edit;
    private EditText fce_workphone_edit;
    private EditText fce_skype_edit;

    // 0 - read only, 1 - contact fields editable, 10 - everything editable
    private int _perm = 0;
    /**
     * Id of the person shown; newInstance also compares it with the user id to detect editing
     * one's own profile.
     */
    private int _pid;

    private Person _person;
    // Field values as loaded when the screen was opened; saves are compared against these.
    private Person _loaded;

    /**
     * Reads the person from the cache and picks the permission level. Examples: user 5 opening pid
     * 5 gets 10; an administrator opening someone in their own organization gets 10; a
     * non-administrator in the same organization gets 1; anyone from another organization keeps 0.
     */
    public static ContactEditFragment newInstance(int userID, int pid) {
        final ContactEditFragment fragment = new ContactEditFragment();
        fragment.setUserID(userID);
        fragment._pid = pid;
        fragment._person = fragment.cc().getPerson(pid);
        // _loaded is built from _person here, before any edit is made, so it holds the values the
        // screen opened with.
        fragment._loaded = new Person(fragment._person);
        Person user = AcHelp.getUser(userID, fragment.cc());
        _L.d(TAG, "userId: %d (orgId: %d), _pid: %d (orgId: %d), canEditContacts(): %b",
                userID, user.orgId,
                fragment._pid, fragment._person.orgId,
                user.isAdministrator());
        //we allow to view/edit our own profile or a local profile
        if (userID == fragment._pid || (user.isAdministrator() &&fragment._person.orgId == user.orgId)) {
            fragment._perm = 10;
        }
        else if (user.orgId == fragment._person.orgId) {
            fragment._perm = 1;
        }
        return fragment;
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        // Subscribes to the broadcast that reports the result of the profile update sent from
        // onMenuItemSelected.
        filter.addAction("UPDATE_PROFILE");
    }

    @Override
    protected void processSimpleEvent(String action, final IRequestCallback.SbiCallbackArgs params) {
        if (action.equals("UPDATE_PROFILE")) {
            // Reply to the updateProfile call made on Done; its params are passed on with code 1.
            showDialogOrNavigateBackOnDataUpdate(params, 1);
        }
    }

    @Override
    public void onActionBarButtonClick(int id) {
        // Action bar buttons take the same path as menu items.
        onMenuItemSelected(id);
    }

    /**
     * Handle action bar button click
     *
     * @param id - ID of menu or action bar button
     */
    public void onMenuItemSelected(int id) {
        // A copy of _person is sent with all seven editable fields cleared to null, then refilled
        // only where the typed text differs from _loaded, so unchanged fields travel as null.
        // Example: loaded first name "Ann"; typing "Ann" leaves firstName null, typing "Anna"
        // sends "Anna".
        if (id == R.id.ab_ok_button) {
                Person person = new Person(_person);
                person.firstName = null;
                person.lastName = null;
                person.departmentName = null;
                person.positionName = null;
                person.cellPhone = null;
                person.workPhone = null;
                person.skype = null;

                // Name fields are read only at level 10, matching the fields enabled in
                // onCreateView.
                if (_perm >= 10) {
                    String txt = fce_first_name_edit.getText().toString();
                    if (txt != null && !txt.equals(_loaded.firstName)) {
                        person.firstName = txt;
                        // The cached _person is updated at once, before the server replies; the
                        // next save still compares against the values loaded with the screen.
                        _person.firstName = txt;
                    }
                    txt = fce_last_name_edit.getText().toString();
                    if (txt != null && !txt.equals(_loaded.lastName)) {
                        person.lastName = txt;
                        _person.lastName = txt;
                    }
                }
                // Department, position, phones and Skype are read at level 1 and above; at level 0
                // no field is filled in, yet the request below is still sent.
                if (_perm >= 1) {
                    String txt = fce_dep_edit.getText().toString();

                    if (txt != null && !txt.equals(_loaded.departmentName)) {
                        person.departmentName = txt;
                        _person.departmentName = txt;
                    }
                    txt = fce_position_edit.getText().toString();
                    if (txt != null && !txt.equals(_loaded.positionName)) {
                        person.positionName = txt;
                        _person.positionName = txt;
                    }
                    txt = fce_cellphone_edit.getText().toString();
                    if (txt != null && !txt.equals(_loaded.cellPhone)) {
                        person.cellPhone = txt;
                        _person.cellPhone = txt;
                    }
                    txt = fce_workphone_edit.getText().toString();
                    if (txt != null && !txt.equals(_loaded.workPhone)) {
                        person.workPhone = txt;
                        _person.workPhone = txt;
                    }
                    txt = fce_skype_edit.getText().toString();
                    if (txt != null && !txt.equals(_loaded.skype)) {
                        person.skype = txt;
                        _person.skype = txt;
                    }
                }
                showProgressDialog();
                // The result comes back as the UPDATE_PROFILE broadcast handled in
                // processSimpleEvent.
                P.cm().updateProfile(person, getAccountKey());
        } else {
                // Any other id, such as sign-out, is handled by MainActivity.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).onMenuItemSelected(id);
                }
        }
        // Rebuilds the options menu after either branch.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without an initialized cache no view is created, and the edit fields are never bound.
        if( cacheIsNotInitialized() ) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_contact_edit, container, false);

        fce_first_name_edit = (EditText)view.findViewById(R.id.fce_first_name_edit);
        // Each field starts from _person, which already holds any edits saved earlier during this
        // screen's life.
        fce_first_name_edit.setText(_person.firstName);
        // The first-name field and its label are enabled only at level 10; the last-name pair
        // below follows the same rule.
        fce_first_name_edit.setEnabled(_perm >= 10);
        view.findViewById(R.id.fce_first_name).setEnabled(_perm >= 10);

        fce_last_name_edit = (EditText)view.findViewById(R.id.fce_last_name_edit);
        fce_last_name_edit.setText(_person.lastName);
        fce_last_name_edit.setEnabled(_perm >= 10);
        view.findViewById(R.id.fce_last_name).setEnabled(_perm >= 10);

        fce_dep_edit = (EditText)view.findViewById(R.id.fce_dep_edit);
        fce_dep_edit.setText(_person.departmentName);

        fce_position_edit = (EditText)view.findViewById(R.id.fce_position_edit);
        fce_position_edit.setText(_person.positionName);

        fce_cellphone_edit = (EditText)view.findViewById(R.id.fce_cellphone_edit);
        fce_cellphone_edit.setText(_person.cellPhone);

        fce_workphone_edit = (EditText)view.findViewById(R.id.fce_workphone_edit);
        fce_workphone_edit.setText(_person.workPhone);

        fce_skype_edit = (EditText)view.findViewById(R.id.fce_skype_edit);
        fce_skype_edit.setText(_person.skype);

        // The other contact fields and their labels need level 1 or above.
        view.findViewById(R.id.fce_dep).setEnabled(_perm >= 1);
        view.findViewById(R.id.fce_position).setEnabled(_perm >= 1);
        view.findViewById(R.id.fce_cellphone).setEnabled(_perm >= 1);
        view.findViewById(R.id.fce_workphone).setEnabled(_perm >= 1);
        view.findViewById(R.id.fce_skype).setEnabled(_perm >= 1);

        fce_dep_edit.setEnabled(_perm >= 1);
        fce_position_edit.setEnabled(_perm >= 1);
        fce_cellphone_edit.setEnabled(_perm >= 1);
        fce_workphone_edit.setEnabled(_perm >= 1);
        fce_skype_edit.setEnabled(_perm >= 1);

        // Firing needs level 10; the click handler checks _perm again before opening the fire
        // screen for _pid.
        view.findViewById(R.id.fce_fire_person).setEnabled(_perm >= 10);
        view.findViewById(R.id.fce_fire_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && _perm >= 10 && getActivity() != null) {
                    ((MainActivity) getActivity()).newState(new ContactFireState(_pid));
                }
            }
        });

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adds Done, whose id ab_ok_button triggers the save in onMenuItemSelected, and a sign-out
        // button.
        PActionBar bar = new PActionBar(R.string.contact_edit_title);
        bar.addButton(new PActionBarButton(0, R.string.ab_done, R.id.ab_ok_button, false, true));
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

}
