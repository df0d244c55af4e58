/*
 * Models an unsent task kept on disk as a draft. It is filled either from CreateTaskParams or from
 * the new-task screen's NewTaskModel, copying due, schedule, parent, project, approval and watcher
 * data into the inherited Task fields. getFile and getFolderPath choose where the draft lives: the
 * folder comes from form, project and assignee tests, and the file name comes from a related id.
 */
package net.pellania.androidclient.data;

import java.io.File;
import java.util.ArrayList;

import net.pellania.androidclient.common.rich_text.SpanEditor;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.new_modal_task.data.NewTaskModel;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;
import net.pellania.common.TimeUtils;
import net.pellania.contract.data.ChangeScheduledOperation;

public class TaskDraft extends Task
{
	private static final String TASK_DRAFT_FOLDER = "/taskdrafts/";
	private static final String TASK_DRAFT_FOR_PROJECT_FOLDER = "/taskdraftsforprojects/";
	private static final String TASK_DRAFT_FOR_ASSIGNEE_FOLDER = "/taskdraftsforassignee/";
	private static final String FORM_DRAFT_FOLDER = "/formdrafts/";
	
	public TaskDraft(CreateTaskParams createTaskParams)
	{
		super(createTaskParams);
		
		// The creation time is set to the current UTC time when the draft is built, not taken from
		// the params.
		createDate = TimeUtils.getCalendarUTC();

		due = createTaskParams.due;
		duration = createTaskParams.duration;

		// A timed due wins: if due is set, dueDate is that moment truncated to its day; otherwise
		// the params' own dueDate is used.
		dueDate = due != null ? TimeHelper.truncateToDay(due) : createTaskParams.dueDate;
		scheduleDateTime = createTaskParams.scheduleDateTime;
		changeScheduled = scheduleDateTime == null ? ChangeScheduledOperation.Set.getId() : ChangeScheduledOperation.None.getId();

		linkedParentTaskId = createTaskParams.parentTaskId;
		projectIds = createTaskParams.addedProjectIds;
		approvalsListBySteps = CreateTaskParams.getPersonAgreements(createTaskParams.addedApprovalIdsBySteps);

		this.watcherParticipantIds = createTaskParams.addedWatcherParticipantIds;

		form = createTaskParams.form;
	}

	public TaskDraft() 
	{
	}
	/**
	 * Builds the draft from the new-task screen's model.
	 */
	public TaskDraft(NewTaskModel model)
	{
		id = model.getTaskId();
		// Blog drafts keep the title as the whole body. Otherwise the description and title are
		// combined through SpanEditor, and the subject is then extracted from the combined body.
		body = model.isBlog() ? model.getTitleText() : SpanEditor.Companion.from(model.getDescriptionText()).prepareNewTaskText(model.getTitleText());
		subject = SyncEventNewTask.extractSubjectFromText(body, 0);
		// The category is chosen only by whether a schedule date exists: 5 when scheduled, 1 when
		// not.
		category = model.getScheduleDate() != null ? 5 : 1;
		assigneeId = model.getAssigneeId();
		ArrayList<Attach> attaches = new ArrayList<>(model.getAttaches().size());
		for (MediaHelper.AttachEntry attachEntry : model.getAttaches())
		{
			attaches.add(attachEntry.toAttach());
		}
		this._attachUnsents = attaches;
		// With a time set, the model date fills due plus duration and dueDate stays unset; without
		// one, only dueDate is filled.
		if (model.isTimeSet())
		{
			due = model.getDueDate();
			duration = model.getDuration();
		}
		else
		{
			dueDate = model.getDueDate();
		}
		this.scheduleDateTime = model.getScheduleDate();
		this.changeScheduled = scheduleDateTime == null ? ChangeScheduledOperation.Set.getId() : ChangeScheduledOperation.None.getId();

		this.linkedParentTaskId = model.getParentTaskId();
		this.projectIds = model.getSelectedProjectIds();
		this.approvalsListBySteps = CreateTaskParams.getPersonAgreements(TaskParticipantsController.transformTaskParticipantsToListOfParticipantIds(model.getApprovalsByStep()));

		this.watcherParticipantIds = TaskParticipantsController.transformTaskParticipantsWatchersToListOfWatchersIds(model.getWatchers());

		this.isBlog = model.isBlog();
		this._initialProjectId = model.getInitialProjectId();
		this._initialAssigneeId = model.getInitialAssigneeId();
		this.createDate = model.getCreateDate();
	}
	
	@Override
	public File getFile(File cacheRootFolder)
	{
		// File name precedence is form id, then "-1" for blogs, then initial project, then initial
		// assignee, then parent task. For example, no form, not a blog, project 0 and assignee 42
		// gives "42".
		String taskId = form != null 
								? String.valueOf(form.id) 
								: (isBlog
									? String.valueOf(-1)
									: (_initialProjectId != 0 
											? String.valueOf(_initialProjectId)
											: (_initialAssigneeId != 0 
													? String.valueOf(_initialAssigneeId)
													: String.valueOf(linkedParentTaskId))));

		// The folder is picked by separate tests from the name, so a blog draft with a nonzero
		// _initialProjectId is saved as "-1" in the project-draft folder.
		return new File(getFolderPath(cacheRootFolder, form != null, _initialProjectId != 0, _initialAssigneeId != 0) + taskId);
	}

	public static String getFolderPath(File cacheRootFolder, boolean isFormDraft, boolean isProjectDraft, boolean isAssigneeDraft)
	{
		// Folder precedence is form, then project, then assignee, then the plain task-draft
		// folder. The result already ends with a slash, ready for the file name.
		return isFormDraft ? cacheRootFolder + FORM_DRAFT_FOLDER
							: (isProjectDraft ? cacheRootFolder + TASK_DRAFT_FOR_PROJECT_FOLDER 
												: (isAssigneeDraft ? cacheRootFolder + TASK_DRAFT_FOR_ASSIGNEE_FOLDER 
																  :cacheRootFolder + TASK_DRAFT_FOLDER));
	}
}
