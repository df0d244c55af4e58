/*
 * Builds a new task from the form on screen and queues it as a sync event rather than sending a
 * request directly. newInstance stores the user, parent task, list type, project, assignee and
 * files to attach; onCreate turns the list type into a folder category. onCreateView loads the
 * form attached to the preselected project, if any, fills in defaults and hides the fields that
 * form mode replaces. performTask calls createNewTask, which validates input, fills
 * CreateTaskParams, adds a SyncEventNewTask to the cache, starts a sync, logs a remote event and
 * leaves the screen. onFolderSelect keeps the category, follow and scheduled-date state in step
 * with the folder the user picks.
 */
package net.pellania.androidclient;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.CreateTaskParams;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.PathNameType;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.data.SyncEventNewTask;
import net.pellania.androidclient.data.TaskList;
import net.pellania.androidclient.dialogs.ErrorDialog;
import net.pellania.androidclient.dialogs.MoveToFolderDialog;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.newdesign.MarkUpHelper;
import net.pellania.androidclient.uistate.StateQueue;
import net.pellania.androidclient.uistate.TaskListState;
import net.pellania.androidclient.utils.MigrationUtils;

@LogUserOnScreen(screenName = "New Task")
public class NewTaskFragment extends BaseChangeTaskFragment implements MoveToFolderDialog.CallBack
{
	private static final String TAG = "NewTaskFragment";

	public static final String PARENT_TASK_ID = "parentTaskId";

	/**
	 * Folder category of the new task. It is set from listType in onCreate, replaced in
	 * onFolderSelect and used as an index into MoveToFolderDialog.t2s.
	 */
	private int taskCategory = 0;
	/**
	 * 0 means no preselected project; otherwise the project is preselected and its attached form,
	 * if any, is loaded.
	 */
	private int _projectId;
	/**
	 * When positive, the initial assignee; otherwise the current user is assigned.
	 */
	private int _personId;
	private ArrayList<PathNameType> _pnt = null; // files to attach to the new task
	/**
	 * Form of the preselected project, or null when there is none; getTaskFormData returns it, and
	 * a non-null value switches the screen into form mode.
	 */
	private FormData taskForm;

	public static NewTaskFragment newInstance(int userId, int parentTaskId, int listType, int projectId, int personId,
		ArrayList<PathNameType> pnt)
	{
		_L.d(TAG, "newInstance(parentTaskId=%d, listType=%d)", parentTaskId, listType);

		NewTaskFragment newTask = new NewTaskFragment();
		newTask.setUserID(userId);
		newTask._parentTaskId = parentTaskId;
		newTask.changeType = TASK_TYPE_NEWTASK;
		newTask.listType = listType;
		newTask._projectId = projectId;
		newTask._personId = personId;
		newTask.setHasOptionsMenu(true);
		newTask._pnt = pnt;

		_L.d(TAG, "newInstance(+uris: %s)", pnt);
		return newTask;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Relies on listType having been set by newInstance before onCreate runs.
		taskCategory = BaseTaskListFragment.getCategoryByListType(listType);
	}

	@Override
	protected FormData getTaskFormData()
	{
		return taskForm;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_L.d(TAG, "onCreateView, parentTaskId=%d, listType=%d, taskCategory=%d, projectId=%d, uris=%s",
			_parentTaskId, listType, taskCategory, _projectId, _pnt);

		if (cacheIsNotInitialized())
		{
			_L.d(TAG, "CacheController is not initialized, skipping");
			return null;
		}

		// The form is loaded before super.onCreateView, so getTaskFormData already returns it
		// while the base view is built.
		if (_projectId != 0)
		{
			Project project = cc().getProject(_projectId, true);
			_L.d(TAG, "onCreateView, project: %s, _formId: %d", project, project == null ? 0L : project._formId);
			// A _formId of 0L means the project has no form, and taskForm then stays null.
			if (project != null && project._formId != 0L)
			{
				taskForm = new FormData(project._formId);
				taskForm.fillFields(cc());
				_L.d(TAG, "onCreateView, task.form: %s", taskForm);
			}
		}

		View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_new_task);

		// The title is the project's form name when a form is attached; otherwise it reads new
		// task when _parentTaskId is 0, and new subtask when it is not.
		setTitle(" " + ( getTaskFormData() != null ? cc().getProjectFormName(_projectId) :
				( _parentTaskId == 0 ? getString(R.string.new_task) : getString(R.string.new_subtask))));

		ant_folder_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialog(MoveToFolderDialog.newInstance(getUserID(), NewTaskFragment.this, taskCategory, taskid, follow, false));
			}
		});

		ant_folder.setText(MoveToFolderDialog.t2s[taskCategory]);
		_L.d(TAG, "task.category: %d", taskCategory);

		// For a scheduled category the default date is now plus 86400000 ms, which is 24 hours.
		// The scheduled button is then shown and clicked programmatically.
		if ( taskIsScheduled(taskCategory, taskCalculator.getScheduleDate(taskid)) )
		{
			scheduledDate = new Date(System.currentTimeMillis() + 86400000L);//tomorrow by default
			updateScheduledDateTitle();
			ant_scheduled_button.setVisibility(View.VISIBLE);
			ant_scheduled_button.performClick();
		}

		ant_spenthours_button.setVisibility(View.GONE);
		// A positive _personId picks that person from the cache; otherwise the user behind
		// getUserID is the assignee.
		setCurrentToPerson(_personId > 0 ? cc().getPerson(_personId) : AcHelp.getUser(getUserID(), cc()));

		if (_projectId != 0)
		{
			ArrayList<Integer> pids = new ArrayList<>();
			pids.add(_projectId);
			// The preselected project is passed as a one-element id list.
			onProjectSelected(true, 0, pids, false);
		}

		if (_pnt != null)
			for (PathNameType n : _pnt)
			{
				_L.d(TAG, "attach: %s", n);
				// The same path is used both as the display uri and as the disk copy path of each
				// incoming file.
				addAttach(v, n.path /*local uri for show*/, n.path /*disk copy path*/, new Attach(n.path, n.name, n.type), true);
			}

		if (getTaskFormData() != null)
		{
			ant_to_button.setVisibility(View.GONE);
			ant_duedate_button.setVisibility(View.GONE);
			ant_folder_button.setVisibility(View.GONE);
			ant_approvals_button.setVisibility(View.GONE);
			ant_projects_button.setVisibility(View.GONE);
			_L.d(TAG, "onCreateView, v: %s, v.findViewById(R.id.ant_new_text_panel): %s", v, v.findViewById(R.id.ant_new_text_panel));
			v.findViewById(R.id.ant_new_text_panel).setVisibility(View.GONE);
			v.findViewById(R.id.ant_title_asap).setVisibility(View.GONE);
		}

		return v;
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		_L.d(TAG, "onConfigurationChanged");

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns true as soon as any input differs from an empty new task; otherwise it falls back to
	 * the isModified field. Follow counts only when it is nonzero and differs from the value
	 * taskCalculator gives for taskid.
	 */
	boolean isModified()
	{
		if (newText.getText().length() > 0)
			return true;
		if (asapBox.isChecked())
			return true;
		if (projectsList != null && projectsList.size() > 0)
			return true;
		if (att != null && att.size() > 0)
			return true;
		if (dueDate != null)
			return true;
		if (approvalsList != null && approvalsList.size() > 0)
			return true;
		if (changeFolder != 0)
			return true;
		if (follow != 0 && follow != taskCalculator.getFollowInt(taskid))
			return true;
		return isModified;
	}

    void performTask()
    {
    	createNewTask();
    }

	private void createNewTask()
	{
		_L.v(TAG, "createNewTask");

		if (!checkFormData())
			return;

		// A one-element list serves as an out parameter; get(0) requires that getFormData has
		// added an entry.
		ArrayList<Calendar> newFormDueDateOut = new ArrayList<>(1);
		ArrayList<FieldData> form_data = getFormData(newFormDueDateOut);
		Calendar formDueDate = newFormDueDateOut.get(0);

		// A due date taken from the form overrides the one picked on screen.
		if (formDueDate != null)
			dueDate = formDueDate;

		String text = newText != null ? MarkUpHelper.plainTextToMarkUpText(newText.getText().toString()) : null;

		_L.d(TAG, "createNewTask, task.form: %s, formFieldsChanged: %d", getTaskFormData(), formFieldsChanged);
		_L.d(TAG, "createNewTask, text: %s", text == null ? "" : ( text.length() > 10 ? text.substring(0,9) + "..." : text ));

		// A task with an attached form and formFieldsChanged nonzero passes even with empty text.
		// Otherwise the text must be non-null and non-empty, and the extracted subject must be
		// non-empty, or the empty-task error is shown.
		if (!(getTaskFormData() != null && formFieldsChanged!= 0) && (text == null || text.equals("") || "".equals(SyncEventNewTask.extractSubjectFromText(text, 0))))
		{
			showDialog(ErrorDialog.newInstance(getString(R.string.newtask_error_empty_title),
				getString(R.string.newtask_error_empty_body)));
			return;
		}

		// Only the scheduled category demands a date that TimeHelper accepts.
		if (taskCategory == BaseRequest.CATEGORY_SCHEDULED)
		{
			if (scheduledDate == null || !TimeHelper.isValidScheduledDate(scheduledDate))
			{
				showDialog(ErrorDialog.newInstance(getString(R.string.newtask_error_schedule_title),
					getString(R.string.newtask_error_schedule_body)));
				return;
			}
		}
		
		// save task
		CreateTaskParams p = new CreateTaskParams();
		// A temporary id from the cache; the same id also tags the attachments collected by
		// getAttaches.
		p.taskId = cc().getNewTempTaskId();
		p.asapType = asapBox.isChecked() ? BaseRequest.ASAPTYPE_ASAP : BaseRequest.ASAPTYPE_PLAIN;
		p.isDueDateChanged = dueDate != null;
		p.text = text;
		
		p.dueDate = dueDate;
		// Categories outside the inbox set fall back to CATEGORY_INBOX. A scheduled date then
		// overrides both the category and listType.
		p.category = TaskList.inInboxCategory(taskCategory) ? taskCategory : BaseRequest.CATEGORY_INBOX;
		if (scheduledDate != null)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(scheduledDate);
			p.scheduleDateTime = MigrationUtils.scheduleDate2ScheduleDateTime(cal);
			p.category = BaseRequest.CATEGORY_SCHEDULED;
			listType = BaseRequest.LISTTYPE_SCHEDULED;
		}

		p.reassignPersonId = currentToPerson.id;
		p.attachmentsEx = TypeCastingUtils.att2ex(getAttaches(p.taskId, 0));
		p.addedProjectIds = projectsList;
		// Each approval step becomes its own list of PersonAgreement entries, with 0 as the second
		// argument, and the steps keep their order; for example [[5,7],[9]] yields two steps of
		// two and one entries.
		ArrayList<ArrayList<PersonAgreement>> list = new ArrayList<>();
		
		for (int i = 0; i < approvalsList.size(); i++)
		{
			ArrayList<PersonAgreement> sublist = new ArrayList<>();
			for (int j = 0; j < approvalsList.get(i).size(); j++) 
				sublist.add(new PersonAgreement(approvalsList.get(i).get(j), 0));
			
			list.add(sublist);
		}		
		p.addedApprovalIdsBySteps = TaskHelper.getAllApprovalsBySteps(list);
		
		p.isBlog = false;
		p.parentTaskId = _parentTaskId;

		p.setFollow(follow);

		// LISTTYPE_INBOX is stored as 0 before the insert is logged.
		if (listType == BaseRequest.LISTTYPE_INBOX)
			listType = 0;

		Form form = TaskHelper.getTaskAttachedForm(getTaskFormData(), cc());
		_L.d(TAG, "createNewTask, form: %s, ant_form_panel: %s", form, ant_form_panel);
		// The form is sent only when one exists and its panel was built. A null fd_fields means
		// every field was empty, and then no form is attached.
		if (form != null && ant_form_panel != null)
		{
			p.form = new FormData(form.id);
			p.form.fd_fields = form_data;
			_L.d(TAG, "createNewTask, n.form.fd_fields: %s", p.form.fd_fields);
			if (p.form.fd_fields == null) // all empty
				p.form = null;
			_L.d(TAG, "createNewTask, params.form: %s", p.form);
		}

		_L.d(TAG, "insertNewTask(#%d, listType: %d", p.taskId, listType);
		// A random UUID identifies this sync event.
		String syncId = UUID.randomUUID().toString();
		SyncEventNewTask e = new SyncEventNewTask(p, syncId, getUserID());
		cc().addSyncEvent(e);
		// The sync starts only after the event is in the cache, so it is picked up by this run.
		P.cm().startSync(getUserID());

		RemoteLoggingHelper.logRemoteEvent(
				new CommonLogEvent(EventType.CREATED_TASK,
						new CommonLogEventParams.Builder()
								.fillParamsForTaskCreatedEvent(getUserID(), cc(), p)
								.build()));

		// After queuing the task, the screen goes back when the UI queue has earlier states;
		// otherwise it opens the inbox list.
		if (getActivity() != null)
		{
			StateQueue uiQueue = ((MainActivity) getActivity()).getUiQueue();
			if (uiQueue != null && uiQueue.size() > 0)
				((MainActivity) getActivity()).onBackPressed();
			else
				((MainActivity) getActivity()).newState(new TaskListState(BaseRequest.LISTTYPE_INBOX));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onFolderSelect(int _taskCategory, int _taskId, int changeType, int _follow, String folderName)
	{
		_L.d(TAG, "onFolderSelect(type: %d, taskid: %d, changeType: %d)", _taskCategory, _taskId, changeType);
		// The picked follow value replaces the current one, and isModified compares it against the
		// stored follow.
		follow = _follow;

		ant_folder.setText(MoveToFolderDialog.t2s[_taskCategory]);
		this.taskCategory = _taskCategory;
		// changeFolder holds the picked category, so isModified reports a change for any nonzero
		// category.
		changeFolder = _taskCategory;

		// This applies the same 24-hour default as onCreateView. In the other branch the date is
		// cleared, so createNewTask will not force the scheduled category.
		if ( taskIsScheduled(_taskCategory, taskCalculator.getScheduleDate(_taskId)) )
		{
			scheduledDate = new Date(System.currentTimeMillis() + 86400000L);//tomorrow by default
			updateScheduledDateTitle();
			ant_scheduled_button.setVisibility(View.VISIBLE);
			ant_scheduled_button.performClick();
		}
		else
		{
			scheduledDate = null;
			updateScheduledDateTitle();
			ant_scheduled_button.setVisibility(View.GONE);
		}
	}
}
