/*
 * Builds the close-task screen on BaseChangeTaskFragment's form. The fragment is created with
 * changeType TASK_TYPE_CLOSE and the inbox list type. onCreateView hides the recipient, approvals,
 * projects, due date, folder, attachment and ASAP controls and offers a close-reason list. The
 * chosen reason code is passed to changeTask when the task is performed, and delete is shown only
 * when TaskHelper allows the current user to delete.
 */
package net.pellania.androidclient;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.uistate.CloseTaskState;
import net.pellania.androidclient.utils.ResourceUtils;

@LogUserOnScreen(screenName = "Close Task")
public class CloseTaskFragment extends BaseChangeTaskFragment
{
	private static final String TAG = "CloseTaskFragment";
	/**
	 * Close-reason code for completed; the list also yields 2 for irrelevant and 4 for duplicate.
	 */
	public static final int TASKCLOSE_TYPE_COMPLETED = 1;
	/**
	 * Starts as completed, matching the row checked when the list is built.
	 */
	private int closeType = TASKCLOSE_TYPE_COMPLETED;
	private TaskFragment _parent;
	
	public static CloseTaskFragment newInstance(int userID, CloseTaskState cts, TaskFragment parent)
	{
		_L.d(TAG, "newInstance(taskid=%d)", cts.taskId);
		CloseTaskFragment f = new CloseTaskFragment();
		f.setUserID(userID);
		f.changeType = TASK_TYPE_CLOSE; // close
		f.listType = BaseRequest.LISTTYPE_INBOX;
		f.taskid = cts.taskId; 
		f._parent = parent;
		f.setHasOptionsMenu(true);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Returns null without building a view when the cache is not initialized.
		if (cacheIsNotInitialized())
		{
			_L.d(TAG, "CacheController is not initialized, skipping");
			return null;
		}
		
		View v = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(" " + ResourceUtils.string(R.string.close));
		
		// ant_delete_link can be null, so it is checked before it is shown.
		if (TaskHelper.currentUserCanDelete(taskid, getUserID(), cc(), taskCalculator) && ant_delete_link != null) {
			ant_delete_link.setVisibility(View.VISIBLE);
		}

		// Blog tasks get no reason list, so closeType stays completed for them.
		ant_close_type.setVisibility( taskCalculator.isBlog(taskid) ?  View.GONE : View.VISIBLE  );

        ant_to_button.setVisibility(View.GONE);
		ant_approvals_button.setVisibility(View.GONE);
		ant_projects_button.setVisibility(View.GONE);
		ant_duedate_button.setVisibility(View.GONE);
		ant_folder_button.setVisibility(View.GONE);
		ant_add_attach.setVisibility(View.GONE);
		v.findViewById(R.id.asapBox).setVisibility(View.GONE);
		v.findViewById(R.id.asapBoxText).setVisibility(View.GONE);

        String c = getString(R.string.completed);
        String i = getString(R.string.irrelevant);
        String d = getString(R.string.duplicate);

		String[] types = {c, i, d};
		ant_close_type_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, types) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is not reused, so every row is inflated fresh with a radio drawable
				// and 14sp text.
				CheckedTextView v = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, null);
				v.setCheckMarkDrawable(R.drawable.btn_radio_holo_light);

				TextView text1 = (TextView) v.findViewById(android.R.id.text1);
				text1.setText(getItem(position));
				text1.setTextSize(14);
				return v;
			}
		});
		ant_close_type_spinner.setItemsCanFocus(false);
		ant_close_type_spinner.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 is checked to match the initial closeType.
		ant_close_type_spinner.setItemChecked(0, true);
		ant_close_type_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position maps to a reason code: 0 gives 1, 1 gives 2 and 2 gives 4. Any
				// other position leaves closeType unchanged.
				switch (position) {
				case 0:
						closeType = TASKCLOSE_TYPE_COMPLETED;
					break;
				case 1: // irrelevant
						closeType = 2;
					break;
				case 2: // duplicate
						closeType = 4;
					break;
				}
			}
		});

		return v;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	boolean isModified()
	{
		return closeType != TASKCLOSE_TYPE_COMPLETED || newText.getText().length() > 0 || isModified;
	}
	
	@Override
	void performTask() {
		changeTask(closeType);
	}

}
