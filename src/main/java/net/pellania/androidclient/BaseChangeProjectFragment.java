/*
 * Drives the create/edit form for a project. onCreate picks the Project from the cache, or makes a
 * new one when projectId is 0. onCreateView inflates the form, binds its views and wires panels
 * that open pseudo-dialog pickers for the parent project, managers, members, assignee and approval
 * steps. Picker results come back through the ContactsListFragment and ProjectsListFragment
 * callbacks, which route each result by request code into a setter. Each setter stores the choice
 * in a protected field and redraws the matching view. The single-choice lists record the tapped
 * row position, and getProjectFlags packs option choices into a bit mask.
 */
package net.pellania.androidclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.common.DrawHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.uistate.ContactsListState;
import net.pellania.androidclient.uistate.ProjectsListState;

public class BaseChangeProjectFragment extends BaseConnectionFragment implements ContactsListFragment.CallBack, DrawHelper.ApprovalStepClick, ProjectsListFragment.CallBack {
    private static final String TAG = "BaseChangeProjectFragment";
    /**
     * Request codes for the contact picker are negative so they never clash with approval step
     * numbers, which onApprovalStepClick passes as reqCode starting at 1 and onContactSelected
     * recognises by reqCode >= 0.
     */
    protected static final int RQ_ASSIGNTO = -1001;
    protected static final int RQ_MANAGERS = -1002;
    protected static final int RQ_MEMBERS = -1003;
    /**
     * A value of 0 means no parent project; onProjectSelected sets it only to 0 or to an id found
     * in the cache.
     */
    protected int parentProjectId = 0;
    /**
     * A value of 0 makes onCreate build a fresh Project instead of loading one from the cache.
     */
    protected int projectId = 0;
    /**
     * Outer list holds the approval steps in order and each inner list holds person ids; step
     * number n lives at index n-1, and null means no steps.
     */
    protected ArrayList<ArrayList<Integer>> approvalsList = null;
    protected ArrayList<Integer> managersList = null;
    protected ArrayList<Integer> membersList = null;
    /**
     * A value of 0 is shown as "not set" by setAssignTo; any other value is a person id.
     */
    protected int assignTo = 0;
    /**
     * Row position in the security list: 0 is shared and 1 is restricted, which getProjectFlags
     * maps to bits 32 and 64.
     */
    protected int securityType = 0;
    protected int taskcloseType = 0;
    protected int taskattachType = 0;
    protected Project project;
    protected View fcp_name_panel, fcp_security_panel, fcp_parent_panel, fcp_desc_panel,
            fcp_team_panel, fcp_team_managers_panel, fcp_team_members_panel,
            fcp_workflow_assignto_panel, fcp_workflow_approvals_panel, fcp_nav_panel, fcp_workflow_panel,
            fcp_taskclose_panel, fcp_attach_panel;
    protected ListView fcp_security_spinner, fcp_taskclose_spinner, fcp_attach_spinner;
    protected Button fcp_dp_close, fcp_dp_leave, fcp_dp_delete;
    protected EditText fcp_name_value;
    protected TextView fcp_desc_value, fcp_parent_value, fcp_security_desc, fcp_team_managers_value, fcp_team_members_value,
            fcp_workflow_assignto_value, fcp_nav_value1, fcp_nav_value2, fcp_nav_value3, fcp_nav_value4, fcp_nav_value5;
    protected LinearLayout fcp_workflow_approvals_value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the cache is not ready, onCreate returns early and leaves project null.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return;
        }
        if (projectId == 0)
            project = new Project();
        else
            project = cc().getProject(projectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final copy so the anonymous adapters below can inflate their rows with it.
        final LayoutInflater lInflater = inflater;
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_change_project, container, false);


        //Name
        fcp_name_panel = v.findViewById(R.id.fcp_name_panel);
        fcp_name_value = (EditText) v.findViewById(R.id.fcp_name_value);
        // The name field gets the keyboard and focus first, so the form opens ready for typing.
        P.showKeyboard(fcp_name_value);
        fcp_name_value.requestFocus();

        //Description
        fcp_desc_panel = v.findViewById(R.id.fcp_desc_panel);
        fcp_desc_value = (TextView) v.findViewById(R.id.fcp_desc_value);
        fcp_parent_panel = v.findViewById(R.id.fcp_parent_panel);
        fcp_parent_value = (TextView) v.findViewById(R.id.fcp_parent_value);
        fcp_parent_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fcp_parent_panel.requestFocus();

                // The picker gets the current parent as its preselection only when one is set;
                // otherwise the list is empty.
                ArrayList<Integer> aList = new ArrayList<Integer>();
                if (parentProjectId > 0) aList.add(parentProjectId);

                ((MainActivity)getActivity()).showPseudoDialog(ProjectsListFragment.newInstance(getUserID(), BaseChangeProjectFragment.this, new ProjectsListState(true, true, true, true), aList, 0));
            }
        });

        //Security
        fcp_security_panel = v.findViewById(R.id.fcp_security_panel);
        fcp_security_desc = (TextView) v.findViewById(R.id.fcp_security_desc);
        fcp_security_spinner = (ListView) v.findViewById(R.id.fcp_security_spinner);
        String[] securityDescriptions = {
                getString(R.string.prj_security_shared),
                getString(R.string.prj_security_restricted)
        };
        // getView inflates a new row on every call and ignores convertView, applying the
        // radio-button check drawable and 14sp text to the item at that position.
        ArrayAdapter<String> securityDescAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, securityDescriptions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView v = (CheckedTextView)lInflater.inflate(android.R.layout.simple_list_item_single_choice, null);
                v.setCheckMarkDrawable(R.drawable.btn_radio_holo_light);
                TextView tv = (TextView)v.findViewById(android.R.id.text1);
                tv.setTextSize(14);
                tv.setText(getItem(position));
                return v;
            }
        };
        fcp_security_spinner.setAdapter(securityDescAdapter);
        fcp_security_spinner.setItemsCanFocus(false);
        fcp_security_spinner.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        fcp_security_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                P.hideKeyboard(fcp_name_value);
                // Position 0 shows the shared description and any other position shows the
                // restricted one.
                securityType = position;
                fcp_security_desc.setText(securityType == 0 ? R.string.prj_security_shared_desc : R.string.prj_security_restricted_desc);
            }
        });

        //Team
        fcp_team_panel = v.findViewById(R.id.fcp_team_panel);

        //Workflow & nave
        fcp_workflow_panel = v.findViewById(R.id.fcp_workflow_panel);
        fcp_team_managers_panel = v.findViewById(R.id.fcp_team_managers_panel);
        fcp_team_managers_value = (TextView) v.findViewById(R.id.fcp_team_managers_value);
        // Manager and member pickers use the same multi-select state and are preselected with the
        // current list; results return through onContactSelected with RQ_MANAGERS or RQ_MEMBERS.
        fcp_team_managers_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fcp_team_managers_panel.requestFocus();
                ((MainActivity)getActivity()).showPseudoDialog(ContactsListFragment.newInstance(getUserID(), BaseChangeProjectFragment.this, new ContactsListState(true, true, RQ_MANAGERS, false, managersList, 0), getAvaliblePersonsList(), true));
            }
        });
        fcp_team_members_panel = v.findViewById(R.id.fcp_team_members_panel);
        fcp_team_members_value = (TextView) v.findViewById(R.id.fcp_team_members_value);
        fcp_team_members_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P.hideKeyboard(fcp_name_value);
                ((MainActivity)getActivity()).showPseudoDialog(ContactsListFragment.newInstance(getUserID(), BaseChangeProjectFragment.this, new ContactsListState(true, true, RQ_MEMBERS, false, membersList, 0), getAvaliblePersonsList(), true));
            }
        });
        fcp_workflow_assignto_panel = v.findViewById(R.id.fcp_workflow_assignto_panel);
        fcp_workflow_assignto_value = (TextView) v.findViewById(R.id.fcp_workflow_assignto_value);
        // The assignee picker gets no preselection, and onContactSelected accepts its result only
        // when it arrives as a single selection.
        fcp_workflow_assignto_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P.hideKeyboard(fcp_name_value);
                ((MainActivity)getActivity()).showPseudoDialog(ContactsListFragment.newInstance(getUserID(), BaseChangeProjectFragment.this, new ContactsListState(true, false, RQ_ASSIGNTO, false, null, 0), getAvaliblePersonsList(), true));
            }
        });
        fcp_workflow_approvals_panel = v.findViewById(R.id.fcp_workflow_approvals_panel);
        fcp_workflow_approvals_value = (LinearLayout) v.findViewById(R.id.fcp_workflow_approvals_value);

        //Taskclose
        fcp_taskclose_panel = v.findViewById(R.id.fcp_taskclose_panel);
        fcp_taskclose_spinner = (ListView) v.findViewById(R.id.fcp_taskclose_spinner);
        String[] tcDescriptions = {
                getString(R.string.prj_taskclose_any),
                getString(R.string.prj_taskclose_author_or_manager),
                getString(R.string.prj_taskclose_manager)
        };
        fcp_taskclose_spinner.setItemsCanFocus(false);
        fcp_taskclose_spinner.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<String> taskcloseAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, tcDescriptions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView v = (CheckedTextView)lInflater.inflate(android.R.layout.simple_list_item_single_choice, null);
                v.setCheckMarkDrawable(R.drawable.btn_radio_holo_light);
                TextView tv = (TextView)v.findViewById(android.R.id.text1);
                tv.setTextSize(14);
                tv.setText(getItem(position));
                return v;
            }
        };
        fcp_taskclose_spinner.setAdapter(taskcloseAdapter);
        fcp_taskclose_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                P.hideKeyboard(fcp_name_value);
                // Row position 0 to 2 in the order of tcDescriptions.
                taskcloseType = position;
            }
        });

        //Attachments
        fcp_attach_panel = v.findViewById(R.id.fcp_attach_panel);
        fcp_attach_spinner = (ListView) v.findViewById(R.id.fcp_attach_spinner);
        String[] takdattachDescriptions = {
                getString(R.string.prj_attach_any),
                getString(R.string.prj_attach_lowest)
        };
        fcp_attach_spinner.setItemsCanFocus(false);
        fcp_attach_spinner.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<String> taskattachAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, takdattachDescriptions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView v = (CheckedTextView)lInflater.inflate(android.R.layout.simple_list_item_single_choice, null);
                v.setCheckMarkDrawable(R.drawable.btn_radio_holo_light);
                TextView tv = (TextView)v.findViewById(android.R.id.text1);
                tv.setTextSize(14);
                tv.setText(getItem(position));
                return v;
            }
        };
        fcp_attach_spinner.setAdapter(taskattachAdapter);
        fcp_attach_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                P.hideKeyboard(fcp_name_value);
                // Row position 0 or 1 in the order of takdattachDescriptions.
                taskattachType = position;
            }
        });

        //Nave
        fcp_nav_panel = v.findViewById(R.id.fcp_nav_panel);
        fcp_nav_value1 = (TextView) v.findViewById(R.id.fcp_nav_value1);
        fcp_nav_value2 = (TextView) v.findViewById(R.id.fcp_nav_value2);
        fcp_nav_value3 = (TextView) v.findViewById(R.id.fcp_nav_value3);
        fcp_nav_value4 = (TextView) v.findViewById(R.id.fcp_nav_value4);
        fcp_nav_value5 = (TextView) v.findViewById(R.id.fcp_nav_value5);

        fcp_dp_leave = (Button) v.findViewById(R.id.fcp_delete_leave_button);
        fcp_dp_close = (Button) v.findViewById(R.id.fcp_delete_close_button);
        fcp_dp_delete = (Button) v.findViewById(R.id.fcp_delete_delete_button);

        // Draws the approvals area from approvalsList as it stands now; when the list is null an
        // empty step list is drawn.
        showApprovals();

        return v;
    }

    /**
     * Every picker is offered one entry, Person.MORE(), in an immutable singleton list.
     */
    private List<Person> getAvaliblePersonsList() {
        return Collections.singletonList(Person.MORE());
    }

    /**
     * Id 0 shows the "not set" text in its grey colour; any other id is resolved to a display name
     * and shown in black.
     */
    protected void setAssignTo(int assignTo) {
        this.assignTo = assignTo;
        if (assignTo == 0){
            fcp_workflow_assignto_value.setText(getString(R.string.not_set));
            fcp_workflow_assignto_value.setTextColor(getResources().getColor(R.color.ant_not_set));
        }
        else{
            fcp_workflow_assignto_value.setText(Person.getName(assignTo, getAccountKey(), cc(), P.ac()));
            fcp_workflow_assignto_value.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The stored list is a copy, so later changes to the caller's list do not reach managersList;
     * a null argument makes addAll throw NullPointerException.
     */
    protected void setManagers(ArrayList<Integer> managers){
        managersList = new ArrayList<Integer>();
        managersList.addAll(managers);
        setPersonsList(managers, fcp_team_managers_value);
    }

    protected void setMembers(ArrayList<Integer> members){
        membersList = new ArrayList<Integer>();
        membersList.addAll(members);
        setPersonsList(members, fcp_team_members_value);
    }

    /**
     * First joins the names with ", " and keeps that single line if its measured width is below
     * the view's current width. Otherwise it rebuilds the text with one name per line, so "Ann,
     * Bob, Cy" that is too wide becomes "Ann\nBob\nCy". Before layout getWidth() is 0, so the
     * multi-line form is always chosen then. A null or empty list shows "not set".
     */
    protected void setPersonsList(ArrayList<Integer> persons, TextView target){
        if ((persons != null) && (persons.size() > 0)){
            target.setTextColor(getResources().getColor(R.color.black));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < persons.size(); i++){
                if (i > 0) sb.append(", ");
                sb.append(Person.getName(persons.get(i), getAccountKey(), cc(), P.ac()));
            }
            if (target.getPaint().measureText(sb.toString()) < target.getWidth()){
                target.setText(sb.toString());
            }
            else{
                sb = new StringBuilder();
                for (int i = 0; i < persons.size(); i++){
                    if (i > 0) sb.append("\n");
                    sb.append(Person.getName(persons.get(i), getAccountKey(), cc(), P.ac()));
                }
                target.setText(sb.toString());
            }
        }
        else{
            target.setText(R.string.not_set);
            target.setTextColor(getResources().getColor(R.color.ant_not_set));
        }
    }

    /**
     * Each step is copied into a new list, so the caller's lists stay separate from approvalsList;
     * null or empty input leaves approvalsList null.
     */
    protected void setApprovals(ArrayList<ArrayList<Integer>> aprovals) {
        _L.d(TAG, "setApprovals");

        approvalsList = null;
        if ((aprovals != null) && (aprovals.size() > 0)) {
            approvalsList = new ArrayList<ArrayList<Integer>>();
            for (ArrayList<Integer> step: aprovals) {
                ArrayList<Integer> laprovals = new ArrayList<Integer>(step);
                approvalsList.add(laprovals);
            }
        }
        showApprovals();
    }

    /**
     * Converts each step's person ids into PersonAgreement objects with 0 as the second argument,
     * keeping step order. It then replaces the approvals view with a freshly drawn layout whose
     * step clicks call back into onApprovalStepClick.
     */
    protected void showApprovals(){
        ArrayList<ArrayList<PersonAgreement>> approvals = new ArrayList<ArrayList<PersonAgreement>>();
        // Runs before the conversion so the drawn steps match approvalsList after
        // removeEmptySteps; the null check follows this call.
        BaseChangeTaskFragment.removeEmptySteps(approvalsList);
        if (approvalsList != null) {
            for (int i = 0; i < approvalsList.size(); i++){
                ArrayList<PersonAgreement> step = new ArrayList<PersonAgreement>();
                for (int j = 0; j < approvalsList.get(i).size(); j++){
                    step.add(new PersonAgreement(approvalsList.get(i).get(j), 0));
                }
                approvals.add(step);
            }
        }
        if ((approvalsList != null) && (approvalsList.size() > 0) && (approvalsList.get(0).size() > 0) && (approvals.size() > 0)){
            // Old children are cleared first so only one approvals layout is ever attached.
            fcp_workflow_approvals_value.removeAllViews();
            fcp_workflow_approvals_value.addView(DrawHelper.getApprovalsLayout(P.getApp(), approvals, this, cc()));
        }
        else{
            fcp_workflow_approvals_value.removeAllViews();
            fcp_workflow_approvals_value.addView(DrawHelper.getApprovalsLayout(P.getApp(), approvals, this, cc()));
        }
    }


    @Override
    public void onAddContact(boolean full) {
        //no action
    }

    @Override
    public void onContactSelected(boolean multi, int reqCode, int personId, ArrayList<Integer> persons) {
        _L.d(TAG, "onContactSelected(multi: %b, reqCode: %d, pid: %d, personIds: %s)",
                multi, reqCode, personId, persons);
        P.hideKeyboard(fcp_name_value);
        // Routing: RQ_ASSIGNTO needs a single selection, while RQ_MANAGERS, RQ_MEMBERS and
        // approval steps need multi selection; any other combination is ignored.
        if ((reqCode == RQ_ASSIGNTO) && (!multi)){
            setAssignTo(personId);
        }
        else if ((multi) && (reqCode == RQ_MANAGERS)){
            setManagers(persons);
        }
        else if ((multi) && (reqCode == RQ_MEMBERS)){
            setMembers(persons);
        }
        else if ((multi) && (reqCode >= 0)){
            // reqCode is the 1-based step number, so reqCode 2 replaces index 1, and the size
            // check keeps reqCode-1 within the list. The persons list is stored as passed, not
            // copied.
            if ((approvalsList != null) && (approvalsList.size() >= reqCode)) {
                approvalsList.set(reqCode-1, persons);
            }
            showApprovals();
        }
    }

    @Override
    public void onContactSelectCancel() {
        ((MainActivity) getActivity()).hidePseudoDialog();
    }

    @Override
    public void onEditProject(int projectId) {
        //do nothing
    }

    @Override
    public void onNewProject() {
        //do nothing
    }

    /**
     * A stepNumber below 1 appends an empty step and opens the picker for it. With 2 existing
     * steps, a click with 0 adds a third step and opens the picker with stepNumber 3 and an empty
     * preselection. Otherwise the picker is preselected with a copy of that step's ids, and the
     * result returns to onContactSelected with stepNumber as reqCode.
     */
    @Override
    public void onApprovalStepClick(int stepNumber) {
        _L.d(TAG, "onApprovalStepClick(%d)", stepNumber);
        if (stepNumber < 1){
            if (approvalsList == null) approvalsList = new ArrayList<ArrayList<Integer>>();
            approvalsList.add(new ArrayList<Integer>());
            stepNumber = approvalsList.size();
        }
        if ((approvalsList != null) && (approvalsList.size() >= stepNumber)) {
            P.hideKeyboard(fcp_name_value);
            ArrayList<Integer> lApprovalIDs = new ArrayList<Integer>(approvalsList.get(stepNumber-1));
            ((MainActivity)getActivity()).showPseudoDialog(ContactsListFragment.newInstance(getUserID(), this, new ContactsListState(true, true, stepNumber, false, lApprovalIDs, 0), getAvaliblePersonsList(), true));
        }
    }

    @Override
    public void onProjectSelected(boolean multi, int projectId, ArrayList<Integer> projects) {
        ((MainActivity)getActivity()).hidePseudoDialog();
        // Only single selections are handled. Id 0 clears the parent, and an id missing from the
        // cache leaves the previous parent unchanged.
        if (!multi){
            if (projectId == 0){
                parentProjectId = 0;
                fcp_parent_value.setText("");
            }
            else{
                Project prj = cc().getProject(projectId);
                if (prj != null){
                    parentProjectId = projectId;
                    fcp_parent_value.setText(prj.name);
                }
            }
        }
    }

    @Override
    public void onProjectSelectCancel() {
        ((MainActivity)getActivity()).hidePseudoDialog();
        // Cancelling also refreshes the action bar, which the selection path does not do.
        invalidateActivityActionBar();
    }

    /**
     * Builds a mask from fixed bits: advancedTC adds 2048, advancedTA adds 128, security 0 adds 32
     * and security 1 adds 64; any other security value adds nothing. For example (true, 1, false)
     * gives 2048 | 64 = 2112.
     */
    protected long getProjectFlags(boolean advancedTC, int security, boolean advancedTA){
        long flags = 0L;

        if (advancedTC){flags |= 2048L;}
        if (advancedTA){flags |= 128L;}
        if (security == 0){flags |= 32L;}
        else if (security == 1){flags |= 64L;}

        return flags;
    }

}
