/*
 * Edit screen for an existing project, built on inherited widgets and fields. onCreate turns the
 * project's settings into list indices for security, closing and attaching. onCreateView fills the
 * widgets from the project and adds three confirmation buttons: delete (dialog id 1), leave (2)
 * and close (3). Confirming a dialog passes its id to deleteProject. The Done action-bar button
 * reaches changeProject through onActionBarButtonClick and onMenuItemSelected. changeProject
 * writes the widget values back into the project and sends it together with added/removed id
 * lists. The result arrives as the CHANGE_PROJECT action and is handled in processSimpleEvent.
 */
package net.pellania.androidclient;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.dialogs.OkCancelDialog;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.utils.ResourceUtils;

@LogUserOnScreen(screenName = "Change Project")
public class ChangeProjectFragment extends BaseChangeProjectFragment implements OkCancelDialog.CallBack {
    private static final String TAG = "ChangeProjectFragment";

    /**
     * The user id is stored in the fragment arguments, while projectId is stored only in the
     * field.
     */
    public static ChangeProjectFragment newInstance(int userId, int projectId) {
        _L.d(TAG, "newInstance(projectId=%d)", projectId);
        ChangeProjectFragment frag = new ChangeProjectFragment();
        frag.setUserID(userId);
        frag.projectId = projectId;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a ready cache the project is not read and the type fields keep their defaults;
        // onCreateView bails out the same way.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return;
        }

        parentProjectId = project.parentId;

        approvalsList = project.defaultApprovalIdsBySteps;

        // Index 1 means restricted (private) and 0 means shared; onCreateView checks this list
        // position and picks the matching description.
        securityType = project.isPrivate() ? 1 : 0;

        // Index 2 is the fallback. The checks run in order, so when a project allows closing by
        // anyone and by the creator, the result is 0, not 1.
        taskcloseType = 2;
        if (project.canCloseByAnyone())
            taskcloseType = 0;
        else if (project.canCloseByCreator())
            taskcloseType = 1;

        // Index 0 means root attaching is allowed; changeProject turns this back into a flag with
        // taskattachType == 0.
        taskattachType = project.canAttachRootToTask() ? 0 : 1;
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        // Registers the action that processSimpleEvent handles when the change request reports
        // back.
        intentFilter.addAction("CHANGE_PROJECT");
    }

    @Override
    protected void processSimpleEvent(String action, IRequestCallback.SbiCallbackArgs args) {
        switch (action) {
            case "CHANGE_PROJECT":
                showDialogOrNavigateBackOnDataUpdate(args, 1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }
        // Inflate the layout for this fragment
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Each stored index selects the checked row of its list, so the index order must match the
        // list items.
        fcp_security_spinner.setItemChecked(securityType, true);
        fcp_security_desc.setText(securityType == 0 ?
                R.string.prj_security_shared_desc : R.string.prj_security_restricted_desc);

        fcp_taskclose_spinner.setItemChecked(taskcloseType, true);

        fcp_attach_spinner.setItemChecked(taskattachType, true);

        fcp_name_value.setText(project.name);
        fcp_desc_value.setText(project.description);

        setManagers(project.managerIds);
        setMembers(project.memberIds);
        setAssignTo(project.defaultPersonId);

        setApprovals(project.defaultApprovalIdsBySteps);

        // The five navigator fields are shown only for top-level projects (parentId 0); for
        // sub-projects the panel is hidden.
        if (project.parentId != 0) {
            fcp_nav_panel.setVisibility(View.GONE);
        } else {
            fcp_nav_value1.setText(project.getNavigator(0));
            fcp_nav_value2.setText(project.getNavigator(1));
            fcp_nav_value3.setText(project.getNavigator(2));
            fcp_nav_value4.setText(project.getNavigator(3));
            fcp_nav_value5.setText(project.getNavigator(4));
        }

        fcp_dp_leave.setVisibility(View.VISIBLE);
        fcp_dp_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P.hideKeyboard(fcp_dp_leave);

                // Dialog id 2 is handed to onOkDialog and then to deleteProject as the operation
                // type for leaving.
                showDialog(OkCancelDialog.newInstance(ChangeProjectFragment.this, 2,
                        getString(R.string.prj_delete_project_leave),
                        getString(R.string.are_you_sure)));
            }
        });

        fcp_dp_close.setVisibility(View.VISIBLE);
        fcp_dp_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P.hideKeyboard(fcp_dp_close);

                // Dialog id 3 selects the close operation in deleteProject.
                showDialog(OkCancelDialog.newInstance(ChangeProjectFragment.this, 3,
                        getString(R.string.prj_delete_project_close),
                        getString(R.string.are_you_sure)));
            }
        });

        fcp_dp_delete.setVisibility(View.VISIBLE);
        fcp_dp_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P.hideKeyboard(fcp_dp_delete);

                // Dialog id 1 selects the delete operation.
                showDialog(OkCancelDialog.newInstance(ChangeProjectFragment.this, 1,
                        getString(R.string.prj_delete_project_delete),
                        getString(R.string.are_you_sure)));
            }
        });

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The superclass runs first, then this bar replaces any bar set before.
        super.onActivityCreated(savedInstanceState);

        PActionBar pab;

        pab = new PActionBar(R.string.prj_fragment_title_edit_project);
        pab.addButton(new PActionBarButton(0,
                R.string.ab_done,
                R.id.ab_ok_button,
                false,
                true));
        pab.addButton(new PActionBarButton(R.drawable.ic_list_sign_out,
                R.string.log_out,
                R.id.menu_sign_out,
                false,
                false));

        // In dual-pane layout a left Cancel button is added as well.
        if (P.isDualPane()) {
            pab.leftButtonId = R.id.cancel_ab_button;
            pab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
            pab.showLeftButton = true;
        }

        setActivityActionBar(pab);
    }

    private void changeProject() {
        _L.v(TAG, "changeProject");

        // The old lists are captured before the project fields are overwritten, so each
        // added/removed pair compares the new values against these old ones.
        ArrayList<ArrayList<Integer>> defaultApprovalIdsBySteps = project.defaultApprovalIdsBySteps;
        ArrayList<Integer> oldManagersList = project.managerIds;
        ArrayList<Integer> oldMembersList = project.memberIds;

        // The project object is modified in place before the request is sent.
        project.defaultPersonId = assignTo;
        project.name = fcp_name_value.getText().toString();
        project.description = fcp_desc_value.getText().toString();
        // Turns the indices back into flags: restricted when securityType is 1, the close index as
        // is, and root attaching when taskattachType is 0.
        project.projectFlags = getProjectFlags(securityType == 1, taskcloseType, taskattachType == 0);
        project.managerIds = managersList;
        project.memberIds = membersList;
        project.defaultApprovalIdsBySteps = approvalsList;
        project.setNavigator(fcp_nav_value1.getText().toString(),
                fcp_nav_value2.getText().toString(),
                fcp_nav_value3.getText().toString(),
                fcp_nav_value4.getText().toString(),
                fcp_nav_value5.getText().toString());

        showProgressDialog();
        P.cm().changeProject(project,
                Utils.getAddedStepsList(project.defaultApprovalIdsBySteps, defaultApprovalIdsBySteps),
                Utils.getRemovedStepsList(project.defaultApprovalIdsBySteps, defaultApprovalIdsBySteps),
                Utils.getAddedIdsList(project.managerIds, oldManagersList),
                Utils.getRemovedIdsList(project.managerIds, oldManagersList),
                Utils.getAddedIdsList(project.memberIds, oldMembersList),
                Utils.getRemovedIdsList(project.memberIds, oldMembersList), getAccountKey());
    }

    private void deleteProject(int id) {
        _L.v(TAG, "deleteProject");

        showProgressDialog();
        // The second argument is the confirmed dialog id, which picks delete, leave or close for
        // projectId.
        P.cm().deleteProject(projectId, id, cc(), getAccountKey());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the saved bundle non-empty with a fixed dummy entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onOkDialog(int id) {
        _L.d(TAG, "delete project #%d, type: %d", projectId, id);
        deleteProject(id);
    }

    @Override
    public void onCancelDialog(int id) {
    }

    @Override
    public void onPause() {
        // Hides the keyboard opened for the name field before the superclass pauses.
        P.hideKeyboard(fcp_name_value);
        super.onPause();
    }

    public void onMenuItemSelected(int buttonId) {
        if (buttonId == R.id.ab_ok_button) {
                // Hides the soft keyboard by using the name panel's window token before the
                // changes are read and sent.
                InputMethodManager imm = (InputMethodManager) P.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fcp_name_panel.getWindowToken(), 0);

                changeProject();
        } else if (buttonId == R.id.refreshMenuItem) {
                // Refresh starts a sync for this fragment's user id.
                P.cm().startSync(getUserID());
        } else {
                // Other ids go to the activity only while the fragment is attached.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).onMenuItemSelected(buttonId);
                }
        }
    }

    @Override
    public void onActionBarButtonClick(int buttonId) {
        // Routes bar clicks through onMenuItemSelected, so Done and Refresh are handled here
        // before anything is forwarded to the activity.
        onMenuItemSelected(buttonId);
    }
}
