/*
 * Collects the fields of a new project or subproject form, sends them to the connection manager
 * and then waits for the result broadcast. newInstance stores the user and the parent project.
 * onCreateView and onViewCreated preset the spinners, show the parent panel and make the current
 * user the sole manager; both return early while the cache is not ready. onActivityCreated builds
 * the action bar. Its done button reaches createNewProject through onMenuItemSelected, and the
 * later PROJECT_CREATE or GOT_SYNC broadcast is handed to showDialogOrNavigateBackOnDataUpdate.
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
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.utils.ResourceUtils;

@LogUserOnScreen(screenName = "New Project")
public class NewProjectFragment extends BaseChangeProjectFragment
{
	private static final String TAG = "NewProjectFragment";

	/**
	 * A parentProjectId of 0 means a top-level project; the same value later picks the action bar
	 * title in onActivityCreated.
	 */
	public static NewProjectFragment newInstance(int userId, int parentProjectId)
	{
		_L.d(TAG, "newInstance(parentProjectId=%d)", parentProjectId);
		NewProjectFragment fragment = new NewProjectFragment();
		fragment.setUserID(userId);
		fragment.parentProjectId = parentProjectId;
		return fragment;
	}

	@Override
	protected void addFilterActions(IntentFilter filter)
	{
		// processSimpleEvent handles only these two actions, so both must be registered here for
		// the create result to reach it.
		filter.addAction("PROJECT_CREATE");
		filter.addAction("GOT_SYNC");
	}

	@Override
	protected void processSimpleEvent(String action, IRequestCallback.SbiCallbackArgs sca)
	{
		// The second argument is 1 for PROJECT_CREATE and 0 for GOT_SYNC, which separates the
		// direct create reply from a plain sync update.
		if (action.equals("PROJECT_CREATE") || action.equals("GOT_SYNC"))
			showDialogOrNavigateBackOnDataUpdate(sca, action.equals("PROJECT_CREATE") ? 1 : 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// While the cache is not ready no view is built, so none of the spinner and panel fields
		// used below are touched.
		if (cacheIsNotInitialized())
		{
			_L.d(TAG, "CacheController is not initialized, skipping");
			return null;
		}
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Item 0 is checked in each of the three spinners, so a new project starts on the first
		// option of each list.
		fcp_security_spinner.setItemChecked(0, true);
		fcp_taskclose_spinner.setItemChecked(0, true);
		fcp_attach_spinner.setItemChecked(0, true);

		fcp_parent_panel.setVisibility(View.VISIBLE);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		if (cacheIsNotInitialized())
		{
			_L.d(TAG, "CacheController is not initialized, skipping");
			return;
		}
		// The creating user becomes the only manager, and the list is filled before
		// super.onViewCreated runs.
		managersList = new ArrayList<>();
		managersList.add(getUserID());
		fcp_team_managers_value.setText(Person.getName(getUserID(), getAccountKey(), cc(), P.ac()));
		fcp_team_managers_value.setTextColor(getResources().getColor(R.color.black));

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// A parentProjectId of 0 gives the new-project title; any other value gives the
		// new-subproject title.
		PActionBar pab = new PActionBar(parentProjectId == 0 ? R.string.prj_fragment_title_new_project : R.string.prj_fragment_title_new_subproject);
		pab.addButton(new PActionBarButton(0, R.string.ab_done, R.id.ab_ok_button, false, true));
		pab.addButton(new PActionBarButton(R.drawable.ic_list_sign_out, R.string.log_out, R.id.menu_sign_out, false, false));
		// A left cancel button is added only in the dual-pane layout.
		if (P.isDualPane())
		{
			pab.leftButtonId = R.id.cancel_ab_button;
			pab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
			pab.showLeftButton = true;
		}
		setActivityActionBar(pab);
	}

	private void createNewProject()
	{
		_L.v(TAG, "createNewProject");

		Project project = new Project(-1, parentProjectId, assignTo,
			fcp_name_value.getText().toString(), fcp_desc_value.getText().toString());

		// securityType 1 and taskattachType 0 are turned into booleans, while taskcloseType is
		// passed through unchanged.
		project.projectFlags = getProjectFlags(securityType == 1, taskcloseType, taskattachType == 0);

		// The list references are assigned directly, so the project shares these lists with the
		// fragment.
		project.managerIds = managersList;
		project.memberIds = membersList;

		project.defaultApprovalIdsBySteps = approvalsList;

		project.setNavigator(fcp_nav_value1.getText().toString(), fcp_nav_value2.getText().toString(),
			fcp_nav_value3.getText().toString(), fcp_nav_value4.getText().toString(), fcp_nav_value5.getText().toString());

		// The progress dialog is shown before the request is sent.
		showProgressDialog();
		P.cm().createProject(project, getAccountKey());
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause()
	{
		// Hides the keyboard tied to the name field before the fragment pauses.
		P.hideKeyboard(fcp_name_value);
		super.onPause();
	}

	public void onMenuItemSelected(int menuItemId)
	{
		if (menuItemId == R.id.ab_ok_button) {
				// Done first hides the soft keyboard through the name panel's window token, then
				// builds and submits the project.
				InputMethodManager imm = (InputMethodManager) P.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(fcp_name_panel.getWindowToken(), 0);
				createNewProject();
		} else if (menuItemId == R.id.refreshMenuItem) {
				P.cm().startSync(getUserID());
		} else {
				// Any other id goes to MainActivity; nothing happens when the fragment is
				// detached, and the cast requires that activity as host.
				if (getActivity() != null)
					((MainActivity) getActivity()).onMenuItemSelected(menuItemId);
		}
	}

	@Override
	public void onActionBarButtonClick(int buttonId)
	{
		// Action bar clicks take the same path as menu items.
		onMenuItemSelected(buttonId);
	}
}
