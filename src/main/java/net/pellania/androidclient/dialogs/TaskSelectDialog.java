/*
 * newInstance flattens every group of a TaskList into two parallel lists, task ids and their
 * labels, and also writes both lists to the arguments bundle. onCreate reloads them from the
 * bundle only when the lists are empty, as after the system recreates the fragment. A recreated
 * fragment also loses the callback, so onCreate looks for a parent fragment or activity that
 * implements CallBack. A tap dismisses the dialog first and then reports the id.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.TaskGroup;
import net.pellania.androidclient.data.TaskList;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.utils.KotlinUtils;

/**
 * Dialog that lists the tasks of a task list, group by group (parent task, subtasks, linked
 * tasks), and passes the tapped one to the callback for opening.
 */
public class TaskSelectDialog extends DialogFragment
{
	private static final	String	TAG = "TaskSelectDialog";
	private static final	String	ARG_USER_ID = "userId";
	private static final	String	ARG_TASK_IDS = "taskIds";
	private static final	String	ARG_LABELS = "labels";

	private int				_userId;
	/**
	 * Parallel to _labels: the label at position i describes the id at position i, and list clicks
	 * rely on this.
	 */
	private final List<Long>	_taskIds = new ArrayList<>();
	private final List<String>	_labels = new ArrayList<>();
	private CallBack		_callback;

	public static TaskSelectDialog newInstance(int userId, CallBack callback, TaskList taskList)
	{
		TaskSelectDialog f = new TaskSelectDialog();

		f.setStyle(STYLE_NO_TITLE, f.getTheme());

		f._userId = userId;
		f._callback = callback;
		if (taskList != null)
		{
			for (TaskGroup group : taskList.groups)
			{
				for (Long taskId : group.tasksList)
				{
					f._taskIds.add(taskId);
					// The label joins the group caption and the id; for example, caption
					// "Subtasks" and id 42 give "Subtasks: #42".
					f._labels.add(group.caption + ": #" + taskId);
				}
			}
		}

		Bundle args = new Bundle();
		args.putInt(ARG_USER_ID, userId);
		args.putLongArray(ARG_TASK_IDS, KotlinUtils.listOfLongsToLongArray(f._taskIds));
		args.putStringArrayList(ARG_LABELS, new ArrayList<>(f._labels));
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// The emptiness check skips the bundle when newInstance already filled the lists on this
		// same object, which would otherwise double every entry.
		if (args != null && _taskIds.isEmpty())
		{
			_userId = args.getInt(ARG_USER_ID);
			long[] ids = args.getLongArray(ARG_TASK_IDS);
			ArrayList<String> labels = args.getStringArrayList(ARG_LABELS);
			if (ids != null && labels != null)
			{
				_taskIds.addAll(KotlinUtils.longArrayToListOfLongs(ids));
				_labels.addAll(labels);
			}
		}

		if (_callback == null)
		{
			// The parent fragment is tried before the activity. If neither implements CallBack, a
			// tap only dismisses the dialog.
			if (getParentFragment() instanceof CallBack)
				_callback = (CallBack) getParentFragment();
			else if (getActivity() instanceof CallBack)
				_callback = (CallBack) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.dialog_file_select, null);
		TextView dialogtitle = (TextView) v.findViewById(R.id.dfs_title_text);
		dialogtitle.setText(net.pellania.resources.R.string.lt_linked_tasks);

		((Button) v.findViewById(R.id.dialog_fs_buttonCancel)).setOnClickListener(view ->
			FragmentsHelper.dismissDialogFragment(TaskSelectDialog.this));

		ListView listView = (ListView) v.findViewById(R.id.dialog_fs_listView);
		listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, _labels));
		listView.setOnItemClickListener((parent, view, position, id) ->
		{
			// The position indexes _taskIds because the adapter shows _labels, which has the same
			// order.
			long taskId = _taskIds.get(position);
			_L.d(TAG, "selected task: %d (user %d)", taskId, _userId);

			// The callback is skipped when dismissing fails, so a task is opened at most once.
			if (!FragmentsHelper.dismissDialogFragment(TaskSelectDialog.this))
				return;

			// CallBack takes an int, so the long id is cast down and keeps only its low 32 bits.
			if (_callback != null)
				_callback.onTaskSelected((int) taskId);
		});

		return v;
	}

	/**
	 * This interface defines the result callback.
	 */
	public interface CallBack
	{
		void onTaskSelected(int taskId);
	}
}
