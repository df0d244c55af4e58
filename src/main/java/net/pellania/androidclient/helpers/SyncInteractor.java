/*
 * Turns edits on tasks into queued sync events: subject, due dates, assignees, approvals by step,
 * watchers, projects, categories, scheduling, completion, friendship answers, deletion and new
 * tasks. Each edit is built as a TaskChangeParams. prepareAndSendTaskChanges then applies it to
 * the cached task through CacheController, queues it as a SyncEventNewNote, starts SyncRepository
 * when asked and broadcasts the new note. Batch methods queue one event per task without syncing
 * and call sync once at the end. Approval changes are lists indexed by workflow step, padded with
 * empty lists up to the step being changed. New tasks are built by buildCreateTaskParams and
 * queued as a SyncEventNewTask by sendNewTask, which runs no local apply step.
 */
package net.pellania.androidclient.helpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.CreateTaskParams;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.data.SyncEventDeleteTask;
import net.pellania.androidclient.data.SyncEventNewNote;
import net.pellania.androidclient.data.SyncEventNewTask;
import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.contract.data.ChangeScheduledOperation;

/**
 * Send a task changes to repository
 * Also allow to change the task fields
 */
public final class SyncInteractor {

    private static final String TAG = "SyncInteractor";

    /**
     * Identifies the signed-in account; getUserId() supplies the current user for approvals,
     * watchers, event authorship and the default assignee of new tasks.
     */
    private final AccountKey accountKey;
    /**
     * Local store: hands out temporary note ids, resolves temporary task ids, applies changes to
     * cached tasks and queues sync events.
     */
    private final CacheController cacheController;
    /**
     * Only read for the user Profile, which decides whether an assignee also becomes an approval
     * and whether the creator joins a new task's approvals.
     */
    private final AccountController accountController;
    private final SyncRepository syncRepository;
    /**
     * Sends the notifications that follow a change: note added, task created, task deleted and
     * participants changed.
     */
    private final Broadcaster broadcaster;

    /**
     * All five collaborators are injected and the instance keeps no other state, so every method
     * works only through them.
     */
    @Inject
    public SyncInteractor(AccountKey accountKey, CacheController cacheController, AccountController accountController,
        SyncRepository syncRepository, Broadcaster broadcaster)
    {
        this.accountKey = accountKey;
        this.cacheController = cacheController;
        this.accountController = accountController;
        this.syncRepository = syncRepository;
        this.broadcaster = broadcaster;
    }

    /***
     * Launch synchronising
     */
    public void sync(boolean initCache) {
        // Batch methods call this once after queuing several events with prepareTaskChanges;
        // single changes reach it through prepareAndSendTaskChanges when isNeedSync is true.
        syncRepository.startSync();
    }

    public void assignSubject(long taskId, String title, TaskCalculator calculator) {
        // Starts from an empty change for the task and sets only the subject;
        // prepareAndSendTaskChanges drops it if the local apply reports no change.
        TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
        taskChangeParams.subject = title;
        prepareAndSendTaskChanges(taskChangeParams, taskId, calculator);
    }

    public void addSpentMinutes(long taskId, int spentMinutes, TaskCalculator taskCalculator) {
        // Zero minutes is no change, so nothing is queued; any other value, negative included, is
        // sent as is.
        if (spentMinutes == 0) {
            return;
        }
        TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
        taskChangeParams.spentMinutes = spentMinutes;
        prepareAndSendTaskChanges(taskChangeParams, taskId, taskCalculator);
    }

    public void assignDueDate(long taskId, Calendar dueDateTime, boolean isDueTimeSetValue, int dueDateDuration, TaskCalculator taskCalculator) {
        // The builder returns null when the requested date, time and duration match what the task
        // already has, and nothing is sent then.
        TaskChangeParams taskChangeParams = buildAssignDueDateParams(taskId, dueDateTime, isDueTimeSetValue, dueDateDuration, taskCalculator);
        if (taskChangeParams != null) {
            prepareAndSendTaskChanges(taskChangeParams, taskId, taskCalculator);
        }
    }

    public void assignTo(int assigneeId, long taskId, TaskCalculator calculator) {
        // In this single-task version the participants broadcast goes out before the change is
        // applied and queued.
        broadcaster.sendTaskParticipantsChanged(taskId);
        prepareAndSendTaskChanges(buildTaskChangeAssigneeParams(assigneeId, taskId, calculator),
                taskId, calculator);
    }

    public void assignTo(int assigneeId, List<Long> taskIds, TaskCalculator taskCalculator) {
        // Each task gets its own event, queued without syncing; this batch version sends no
        // participants broadcast.
        for (long taskId : taskIds) {
            prepareTaskChanges(buildTaskChangeAssigneeParams(assigneeId, taskId, taskCalculator), taskCalculator);
        }
        sync(false);
    }

    /**
     * @param approvalPersonIdsBySteps the new value of selected approvals on the steps
     * @param assigneeId               the new assignee id or 0 if there is no changes
     */
    public void changeTaskApprovals(long taskId, List<Set<Integer>> approvalPersonIdsBySteps,
        int assigneeId, TaskCalculator taskCalculator)
    {
        // Current approvals per step come from the calculator; the selection is compared with them
        // step by step into add and remove lists of equal length.
        final List<ArrayList<PersonAgreement>> approveListsBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        ArrayList<ArrayList<Integer>> approvalsAdd = new ArrayList<>();
        ArrayList<ArrayList<Integer>> approvalsRemove = new ArrayList<>();

        int step = 0;
        for (; step < approvalPersonIdsBySteps.size(); step++) {

            Set<Integer> selectedApprovals = approvalPersonIdsBySteps.get(step);

            ArrayList<Integer> approvalsRemoveToStep = new ArrayList<>();

            // A selected step that the task does not have yet has nothing to compare against, so
            // all of its selected ids are added.
            if (step < approveListsBySteps.size()) {
                for (PersonAgreement p : approveListsBySteps.get(step)) {
                    // remove both tests and consumes: an id that is already an approval is taken
                    // out of the caller's set, so afterwards the set holds only new ids, and an
                    // existing id that was not selected goes to the remove list. Example: step 0
                    // holds 1 and 2, the selection is {2, 3}, giving add [3] and remove [1].
                    if (!selectedApprovals.remove(p.personId)) {
                        approvalsRemoveToStep.add(p.personId);
                    }
                }
            }
            approvalsAdd.add(new ArrayList<>(selectedApprovals));
            approvalsRemove.add(approvalsRemoveToStep);
        }

        /// steps beyond the selection lose all their approvals
        for (; step < approveListsBySteps.size(); step++) {
            ArrayList<Integer> approvalsRemoveToStep = new ArrayList<>();
            for (PersonAgreement p : approveListsBySteps.get(step)) {
                approvalsRemoveToStep.add(p.personId);
            }
            // An empty add list keeps approvalsAdd aligned with approvalsRemove by step index.
            approvalsAdd.add(new ArrayList<>());
            approvalsRemove.add(approvalsRemoveToStep);
        }

        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        changeParams.addedApprovalIdsBySteps = approvalsAdd;
        changeParams.removedApprovalIdsBySteps = approvalsRemove;
        // Reassignment is only sent for a positive id that TaskHelper accepts as a real person and
        // that differs from the current assignee; otherwise reassignPersonId keeps its default.
        if (assigneeId > 0 && TaskHelper.isRealPerson(assigneeId)) {
            final int currentAssigneeId = taskCalculator.getAssigneeId(taskId);

            if (currentAssigneeId != assigneeId) {
                changeParams.reassignPersonId = assigneeId;
            }
        }
        prepareAndSendTaskChanges(changeParams, taskId, taskCalculator);
        // Here the participants broadcast follows the send, unlike the single-task assignTo.
        broadcaster.sendTaskParticipantsChanged(taskId);
    }

    public void reopenTask(long taskId, TaskCalculator taskCalculator) {
        TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
        taskChangeParams.isReopened = true;
        // Reopening also rerequests every approval from the current agreement step to the last
        // one, through getRerequestedApprovalIdsForStep.
        final ArrayList<ArrayList<PersonAgreement>> agreements = taskCalculator.getApprovalsListBySteps(taskId);
        final int currentStep = taskCalculator.getCurrentAgreementStep(taskId);
        taskChangeParams.rerequestedApprovalIdsBySteps = getRerequestedApprovalIdsForStep(agreements, currentStep);
        prepareAndSendTaskChanges(taskChangeParams, taskId, taskCalculator);
    }

    public void completeTask(long taskId, TaskCalculator taskCalculator) {
        TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
        // A closeType of 1 is what this class sends to complete a task; answerFriendship uses 0
        // and 2.
        taskChangeParams.closeType = 1;
        prepareAndSendTaskChanges(taskChangeParams, taskId, taskCalculator);
    }

    public void completeTasks(List<Long> taskIds, TaskCalculator taskCalculator) {
        for (long taskId : taskIds) {
            // Same change as completeTask, queued per task with a single sync after the loop.
            TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
            taskChangeParams.closeType = 1;
            prepareTaskChanges(taskChangeParams, taskCalculator);
        }
        sync(false);
    }

    /**
     * One change for each task of a group (the old list's edit mode): a category (5 with a
     * schedule date), a close, a new assignee, a due date (setDueDate, null clears it), follow
     * and subject; 0 and null change nothing. One sync covers the batch.
     */
    public void changeTaskGroup(List<Long> taskIds, int category, int closeType, int assigneeId, boolean setDueDate,
                                Calendar dueDate, Calendar scheduledDate, int follow, String subject, TaskCalculator taskCalculator) {
        for (long taskId : taskIds) {
            TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
            taskChangeParams.category = category;
            taskChangeParams.closeType = closeType;
            taskChangeParams.reassignPersonId = assigneeId;
            // Without setDueDate the dueDate argument is ignored, even when it is not null.
            if (setDueDate) {
                taskChangeParams.dueDate = dueDate == null ? null : TimeHelper.toUtcTimezone(dueDate);
                taskChangeParams.isDueDateChanged = true;
            }
            // Unlike scheduleTask, a scheduled date does not force category 5 here; the caller's
            // category is sent as given.
            if (scheduledDate != null) {
                taskChangeParams.scheduleDateTime = TimeHelper.toUtcTimezone(scheduledDate);
                taskChangeParams.changeScheduled = ChangeScheduledOperation.Set.getId();
            }
            taskChangeParams.setFollow(follow);
            taskChangeParams.subject = subject;
            prepareTaskChanges(taskChangeParams, taskCalculator);
        }
        sync(false);
    }

    public void unfollowTask(long taskId, TaskCalculator taskCalculator) {
        TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
        // Sets follow directly to false rather than through setFollow, as changeTaskGroup does.
        taskChangeParams.follow = false;
        prepareAndSendTaskChanges(taskChangeParams, taskId, taskCalculator);
    }

    public void sendRevertStepTo(long taskId, int toStepNumber, TaskCalculator taskCalculator) {
        final ArrayList<ArrayList<PersonAgreement>> agreements = taskCalculator.getApprovalsListBySteps(taskId);
        final TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
        // Reverting sends only rerequests for toStepNumber and every later step; no close or
        // category change is included.
        taskChangeParams.rerequestedApprovalIdsBySteps = getRerequestedApprovalIdsForStep(agreements, toStepNumber);
        prepareAndSendTaskChanges(taskChangeParams, taskId, taskCalculator);
    }

    public void deleteTask(long taskId) {
        // The event id joins a random UUID with the task id, so repeated deletes of one task still
        // get distinct ids. Unlike note changes, no local apply runs here; the event goes straight
        // to the queue.
        SyncEventDeleteTask event = new SyncEventDeleteTask(UUID.randomUUID().toString() + "|DelTask" + taskId, taskId);
        cacheController.addSyncEvent(event);
        sync(false);
        broadcaster.sendTaskDeleted(taskId);
    }

    public void changeApproveType(long taskId, int approveType, TaskCalculator taskCalculator) {
        // 0 means no approve-type change. Any other value goes through the nine-argument
        // buildTaskChangeParams, where 5 removes the current user's pending approvals instead of
        // setting the type.
        if (approveType == 0) {
            return;
        }
        prepareAndSendTaskChanges(buildTaskChangeParams(taskId, 0, null, null, approveType, null, null, null, taskCalculator),
                taskId, taskCalculator);
    }

    /**
     * Adds a note with text received from a push notification
     */
    public void forwardTaskWithTextFromPush(long taskId, String text, boolean isPrivateMessage, TaskCalculator taskCalculator) {
        TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);

        final List<? extends INote> comments = taskCalculator.getComments(taskId);
        // With an empty comment list no reassignment is set and the task keeps its assignee.
        if (!Utils.Collections.isEmpty(comments) && comments.get(comments.size() - 1).getReassignPersonId() == accountKey.getUserId()) {
            // last comment was forwarded to current user, so forward the task back to its author
            changeParams.reassignPersonId = comments.get(comments.size() - 1).getNoteCreatorId();
        }
        if (isPrivateMessage) {
            // Private messages are marked with the external-note source instead of being sent as
            // plain notes.
            changeParams.externalSource = ExternalSource.getExternalNote();
        }
        TextSpanner textSpanner = new TextSpanner();
        // The push text is plain, so it is converted to the markup form used for note text before
        // sending.
        changeParams.text = textSpanner.plainTextToMarkUpText(text);
        prepareAndSendTaskChanges(changeParams, taskId, taskCalculator);
    }

    public void scheduleTask(long taskId, Calendar calendar, TaskCalculator taskCalculatorFactory) {
        TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
        // The calendar is converted to UTC before storing. Category 5 goes with the Set operation,
        // and cancelScheduling later returns the category to 1.
        taskChangeParams.scheduleDateTime = TimeHelper.toUtcTimezone(calendar);
        taskChangeParams.changeScheduled = ChangeScheduledOperation.Set.getId();
        taskChangeParams.category = 5;
        prepareAndSendTaskChanges(taskChangeParams, taskId, taskCalculatorFactory);
    }

    public void scheduleTasks(List<Long> taskIds, Calendar calendar, TaskCalculator calculator) {
        for (long taskId : taskIds) {
            TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
            // Same change as scheduleTask for each task, with one sync after the loop.
            taskChangeParams.scheduleDateTime = TimeHelper.toUtcTimezone(calendar);
            taskChangeParams.changeScheduled = ChangeScheduledOperation.Set.getId();
            taskChangeParams.category = 5;
            prepareTaskChanges(taskChangeParams, calculator);
        }
        sync(false);
    }

    public void cancelScheduling(long taskId, TaskCalculator taskCalculator) {
        TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        // Only the category is changed; scheduleDateTime and changeScheduled are left unset in
        // this change.
        changeParams.category = 1;
        prepareAndSendTaskChanges(changeParams, taskId, taskCalculator);
    }

    private TaskChangeParams buildTaskChangeAssigneeParams(int personId, long taskId,
        TaskCalculator taskCalculator)
    {
        // The reassignment is always set; the steps below only add the assignee as an approval
        // when the user's profile asks for it.
        TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        changeParams.reassignPersonId = personId;
        if (!Profile.addAssigneeToTask(accountController.getUserProfile(accountKey))) {
            return changeParams;
        }

        ArrayList<ArrayList<PersonAgreement>> approvalsBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        final int currentStepIndex = TaskHelper.getCurrentApprovalStep(approvalsBySteps);
        Set<Integer> approvalIds = new HashSet<>();
        // With no approval steps the id set stays empty, so the assignee is added as a new
        // approval.
        if (!approvalsBySteps.isEmpty()) {
            for (PersonAgreement a : approvalsBySteps.get(currentStepIndex)) {
                approvalIds.add(a.personId);
            }
        }
        if (!approvalIds.contains(personId)) {
            // add the assignee as an approval on the current step
            changeParams.addedApprovalIdsBySteps = new ArrayList<>();
            // The added list is padded with empty lists up to the current step so indexes match
            // steps. Example: current step 2 and person 7 give [[], [], [7]].
            for (int i = 0; i <= currentStepIndex; i++) {
                changeParams.addedApprovalIdsBySteps.add(new ArrayList<>());
            }
            changeParams.addedApprovalIdsBySteps.get(currentStepIndex).add(personId);
        }
        return changeParams;
    }

    public void addChangeProjectsComment(long taskId, Set<Integer> addedProjectIds,
         Set<Integer> removedProjectIds, TaskCalculator taskCalculator)
    {
        prepareAndSendTaskChanges(
            buildTaskChangeProjectsParams(taskId, addedProjectIds, removedProjectIds, taskCalculator),
            taskId, taskCalculator);
    }

    public void addChangeProjectsComments(List<TaskChangeParams> projectChanges, TaskCalculator taskCalculator) {
        // Each prebuilt change is queued without syncing; one sync follows the loop.
        for (TaskChangeParams p : projectChanges) {
            prepareTaskChanges(p, taskCalculator);
        }
        sync(false);
    }

    public void addChangeCategoryComment(long taskId, int category, TaskCalculator taskCalculator) {
        // A category of 0 makes the builder return null, which prepareAndSendTaskChanges logs and
        // ignores.
        prepareAndSendTaskChanges(buildChangeCategoryParams(taskId, category, taskCalculator),
                taskId, taskCalculator);
    }

    private TaskChangeParams buildChangeCategoryParams(long taskId, int category, TaskCalculator taskCalculator) {
        return buildTaskChangeParams(taskId, category, null, null, 0, null, null, null, taskCalculator);
    }

    public void addUpdateFileComment(long taskId, TaskCalculator taskCalculator, Attach attach) {
        List<Attach> attaches = new ArrayList<>();
        attaches.add(attach);
        // The thirteen-argument overload is used because only it accepts attachments; follow and
        // assignee are passed as 0.
        TaskChangeParams taskChangeParams = buildTaskChangeParams(taskId, 0, null, null, null, attaches, 0, null,
                null, null, taskCalculator, 0, 0);
        prepareAndSendTaskChanges(taskChangeParams, taskId, taskCalculator);
    }

    public TaskChangeParams buildTaskChangeProjectsParams(long taskId, Collection<Integer> addedProjectIds,
        Collection<Integer> removedProjectIds, TaskCalculator taskCalculator)
    {
        // Only project ids are set; with both collections null or empty the builder returns null.
        return buildTaskChangeParams(taskId, 0, null, null, 0, null, addedProjectIds, removedProjectIds, taskCalculator);
    }

    public void addChangeCategoryComments(List<Long> ids, int newCategory, TaskCalculator taskCalculator, boolean sync) {
        for (long id : ids) {
            prepareTaskChanges(buildChangeCategoryParams(id, newCategory, taskCalculator), taskCalculator);
        }
        // Callers that will sync later pass false so the events are only queued.
        if (sync) {
            sync(false);
        }
    }

    public void addChangeCategoryComments(List<Long> ids, int newCategory, TaskCalculator taskCalculator) {
        addChangeCategoryComments(ids, newCategory, taskCalculator, true);
    }

    private TaskChangeParams buildAssignDueDateParams(long taskId, Calendar dueDateTime, boolean dueTimeSet,
            int dueDateDuration, TaskCalculator taskCalculatorFactory) {
        if (dueDateTime != null) {
            TimeHelper.toUtcTimezone(dueDateTime);
        }
        TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        // The task's current timed due, its duration and its day-only due date are read for the
        // comparison below.
        Calendar taskDueDate = taskCalculatorFactory.getDue(changeParams.taskId);
        int taskDueDateDuration = taskCalculatorFactory.getDuration(changeParams.taskId);
        Calendar taskDueDateDate = taskCalculatorFactory.getDueDate(changeParams.taskId);
        // A change is found when a timed due differs in time, when a day-only due is wanted while
        // the task has a timed due or a different day, when the duration differs, or when a null
        // request clears an existing day date. Example: the task is due on a day with no time and
        // the same day is requested without time and with the same duration, so nothing changed
        // and null is returned.
        boolean changed =
                (dueDateTime != null
                        && (
                        (dueTimeSet && !TimeHelper.isSameTime(taskDueDate, dueDateTime))
                                || (!dueTimeSet && (taskDueDate != null || !TimeHelper.isSameDay(taskDueDateDate, dueDateTime)))
                                || dueDateDuration != taskDueDateDuration
                )
                )
                        || (dueDateTime == null && taskDueDateDate != null);
        if (!changed) {
            _L.d(TAG, "assignDueDate, dueDate not changed. task: %s, currentDueDate: %s, currentDue: %s, currentDuration: %s, dueDateTime: %s, isTimeSet: %s, duration: %s",
                    changeParams.taskId,
                    taskDueDateDate, taskDueDate, taskDueDateDuration,
                    dueDateTime, dueTimeSet,
                    dueDateDuration);
            return null;
        }
        changeParams.isDueDateChanged = true;
        // A timed due sends due plus duration; otherwise the date is truncated to the day, and a
        // null request clears the due date.
        if (dueTimeSet) {
            changeParams.due = dueDateTime;
            changeParams.duration = dueDateDuration;
        } else {
            changeParams.dueDate = dueDateTime != null ? TimeHelper.truncateToDay(dueDateTime) : null;
        }
        return changeParams;
    }

    private void prepareTaskChanges(TaskChangeParams changeParams, TaskCalculator taskCalculatorFactory) {
        // Takes the task id from the params and a fresh temporary note id, and passes isNeedSync
        // false so callers can queue several events and sync once.
        prepareAndSendTaskChanges(changeParams, cacheController.getNewTempNoteId(), changeParams.taskId, taskCalculatorFactory, false);
    }

    public TaskChangeParams buildTaskChangeParams(long taskId, int category, String text, Set<Integer> watchers,
         int approveType, Integer rerequestStep, Collection<Integer> addedProjectIds,
         Collection<Integer> removedProjectIds, TaskCalculator taskCalculator)
    {
        // Passes null for form and attachments and 0 for follow and assignee to the full overload.
        return buildTaskChangeParams(taskId, category, text, null, watchers, null, approveType, rerequestStep,
                addedProjectIds, removedProjectIds, taskCalculator, 0, 0);
    }

    /**
     * Build changes for the task
     *
     * @return the changes, or null if none of the given params would change the task
     */
    public TaskChangeParams buildTaskChangeParams(long taskId, int category, String text, FormData form,
                                                              Set<Integer> addedWatchers, List<Attach> attaches, int approveType,
                                                              Integer rerequestStep, Collection<Integer> addedProjectIds,
                                                              Collection<Integer> removedProjectIds, TaskCalculator taskCalculator, int follow,
                                                              int assigneeId) {
        _L.d(TAG, "buildTaskChangeParams started, comment: %s, taskApproveType: %s, newTaskCategory: %s, attaches.length: %s", text != null ? text : "", approveType, category, attaches == null ? -1 : attaches.size());

        if ((text == null || text.isEmpty()) && category == 0
                && (addedProjectIds == null || addedProjectIds.isEmpty())
                && (removedProjectIds == null || removedProjectIds.isEmpty())
                && approveType == 0 && rerequestStep == null
                && (attaches == null || attaches.isEmpty())
                && follow == 0
                && assigneeId == 0
                && form == null) {
            // avoid making an empty comment
            return null;
        }

        TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        // Approvals by step are read once and reused by the rerequest and approve-type 5 parts
        // below.
        final ArrayList<ArrayList<PersonAgreement>> approveListsBySteps = taskCalculator.getApprovalsListBySteps(taskId);

        // Add watchers to post mentions
        if (!Utils.Collections.isEmpty(addedWatchers)) {
            Set<Integer> addedParticipants = new HashSet<>(addedWatchers);
            Set<Integer> rerequestParticipantsIds = new HashSet<>();
            // mentioned people who already watch are not added again; those in a step-forward state are rerequested
            final Collection<PersonAgreement> watchersList = taskCalculator.getWatchersState(taskId);
            for (PersonAgreement watcher : watchersList) {
                // remove also tells whether the mention was already a watcher. Example: mentions
                // {4, 5}, and 4 already watches in a step-forward state, giving added {5} and
                // rerequested {4}.
                if (addedParticipants.remove(watcher.personId)) {
                    if (TaskHelper.isMoveStepForwardType(watcher.state)) {
                        rerequestParticipantsIds.add(watcher.personId);
                    }
                }
            }
            changeParams.addedWatcherParticipantIds = addedParticipants;
            changeParams.rerequestedWatcherParticipantIds = rerequestParticipantsIds;
        }

        //region rerequested approvals
        if (rerequestStep != null) {
            // A null rerequestStep means no rerequest; a value sends every approval from that step
            // onward.
            changeParams.rerequestedApprovalIdsBySteps = getRerequestedApprovalIdsForStep(approveListsBySteps, rerequestStep);
        }
        //endregion

        if (text != null && !text.isEmpty()) {
            changeParams.text = text;
        }
        if (approveType == 5) { // if need confirm read, just remove yourself from approves
            ArrayList<ArrayList<Integer>> result = new ArrayList<>();
            int currentStep = taskCalculator.getCurrentAgreementStep(taskId);
            // Steps 0 to the current one each get a list, but only the current step is filled, so
            // indexes match the task's steps.
            for (int step = 0; step <= currentStep; step++) {
                ArrayList<Integer> peoples = new ArrayList<>();
                if (step == currentStep) {
                    for (PersonAgreement approve : approveListsBySteps.get(currentStep)) {
                        // Only approvals in state 0 or 3 are candidates; among them only ids that
                        // Person.currentUserOrRole matches to the current user are removed.
                        if ((approve.state != 0 && approve.state != 3)) {
                            continue;
                        }
                        if (Person.currentUserOrRole(approve.personId, accountKey.getUserId(), cacheController)) {
                            peoples.add(approve.personId);
                        }
                    }
                }
                result.add(peoples);
            }
            changeParams.removedApprovalIdsBySteps = result;
            final Collection<Integer> watchers = taskCalculator.getWatchers(taskId);
            // The current user is also removed from the watchers when present.
            if (watchers.contains(accountKey.getUserId())) {
                changeParams.removedWatcherParticipantIds = Collections.singleton(accountKey.getUserId());
            }
        } else {
            // In this branch approveType and category are copied as given, 0 included; the type-5
            // branch leaves both unset.
            changeParams.approveType = approveType;
            changeParams.category = category;
        }

        //region attach
        if (attaches != null && !attaches.isEmpty()) {
            changeParams.attachmentsEx = TypeCastingUtils.att2ex(attaches);
        }
        //endregion

        //region project
        if (addedProjectIds != null && !addedProjectIds.isEmpty()) {
            // The ids are copied into an int array in iteration order and then converted with
            // TypeCastingUtils.
            int[] ids = new int[addedProjectIds.size()];
            int i = 0;
            for (Integer id : addedProjectIds) {
                ids[i] = id;
                i++;
            }
            changeParams.addedProjectIds = TypeCastingUtils.aInt2alInteger(ids);
        }

        if (removedProjectIds != null && !removedProjectIds.isEmpty()) {
            int[] ids = new int[removedProjectIds.size()];
            int i = 0;
            for (Integer id : removedProjectIds) {
                ids[i] = id;
                i++;
            }
            changeParams.removedProjectIds = TypeCastingUtils.aInt2alInteger(ids);
        }
        //endregion
        changeParams.setFollow(follow);
        //region assignee
        changeParams.reassignPersonId = assigneeId;
        //endregion
        //region form
        changeParams.form = form;
        //endregion
        _L.d(TAG, "buildTaskChangeParams, end");
        return changeParams;
    }

    private ArrayList<ArrayList<Integer>> getRerequestedApprovalIdsForStep(ArrayList<ArrayList<PersonAgreement>> approveListsBySteps,
                                                                           int rerequestStep) {
        // The result has one list for each existing step, so step indexes line up even for steps
        // with nothing rerequested.
        ArrayList<ArrayList<Integer>> rerequestIds = new ArrayList<>();
        for (int i = 0; i < approveListsBySteps.size(); i++) {
            rerequestIds.add(new ArrayList<>());
        }
        // every approval from the given step onward is rerequested
        for (int step = approveListsBySteps.size() - 1; step >= rerequestStep; step--) {
            // Example: three steps and rerequestStep 1 give [[], ids of step 1, ids of step 2]; a
            // rerequestStep at or past the step count leaves every list empty.
            for (PersonAgreement agreement : approveListsBySteps.get(step)) {
                rerequestIds.get(step).add(agreement.personId);
            }
        }
        return rerequestIds;
    }

    public INote prepareAndSendTaskChanges(TaskChangeParams changeParams, long taskId,
        TaskCalculator taskCalculatorFactory)
    {
        // A new temporary note id is taken from the cache for the note this change creates.
        final long tempNoteId = cacheController.getNewTempNoteId();
        return prepareAndSendTaskChanges(changeParams, tempNoteId, taskId, taskCalculatorFactory);
    }

    public INote prepareAndSendTaskChanges(TaskChangeParams changeParams, long newNoteId, long taskId,
        TaskCalculator taskCalculatorFactory)
    {
        // Syncs right away; prepareTaskChanges uses the five-argument form with false instead.
        return prepareAndSendTaskChanges(changeParams, newNoteId, taskId, taskCalculatorFactory, true);
    }

    public INote prepareAndSendTaskChanges(TaskChangeParams changeParams, long newNoteId, long taskId,
         TaskCalculator taskCalculatorFactory, boolean isNeedSync)
    {
        // The builders return null when there is nothing to send, so null is logged here and null
        // returned.
        if (changeParams == null) {
            _L.w(TAG, "prepareAndSendTaskChanges, unable to send changes. taskId: %s", taskId);
            return null;
        }
        String requestIdentifier = UUID.randomUUID().toString();
        // For a task still known by a temporary id, the params carry the id resolved by the cache,
        // while the local apply below still uses the id passed in.
        if (SyncHelper.taskIsLocal(taskId)) {
            changeParams.taskId = cacheController.getTaskIdByTempId(taskId);
        }

        // The event holds the params, a fresh request UUID, the note id and the current user id.
        final SyncEventNewNote event =
            new SyncEventNewNote(changeParams, requestIdentifier, newNoteId, accountKey.getUserId());

        // add changes locally
        int applyResult = cacheController.applyTaskChanges(taskId, taskCalculatorFactory, event);

        // The cache's result decides whether anything is queued: 0 means the cached task did not
        // change, and nothing is queued, synced or broadcast.
        if (applyResult == 0) {
            // Task isn't changed
            _L.w(TAG, "prepareAndSendTaskChanges, nothing changed, skipping the comment. Changes object: %s, taskId: %s", changeParams, taskId);
            return null;
        }

        // The change is applied to the cache first, then queued, then synced if asked, then
        // broadcast, so listeners are told only after the cache holds it.
        cacheController.addSyncEvent(event);
        if (isNeedSync) {
            sync(false);
        }
        broadcaster.sendTaskNoteAdded(event);
        // The queued event is returned as the new note; callers are free to ignore it.
        return event;
    }

    public void sendNewTask(CreateTaskParams params) {
        String requestIdentifier = UUID.randomUUID().toString();

        // The new task is queued directly; no local apply runs as it does for note changes.
        final SyncEventNewTask event = new SyncEventNewTask(params, requestIdentifier, accountKey.getUserId());

        cacheController.addSyncEvent(event);
        sync(false);

        // The created broadcast and the remote log event follow the queue and sync calls.
        broadcaster.sendTaskCreated(event);

        RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.CREATED_TASK, new CommonLogEventParams.Builder()
                .fillParamsForTaskCreatedEvent(accountKey.getUserId(), cacheController, params)
                .build()));
    }

    public void addApprovalToCurrentStep(long taskId, TaskCalculator taskCalculator) {
        // Category 1 keeps the builder from returning null, so params is never null here.
        TaskChangeParams params = buildTaskChangeParams(taskId, 1, null, null, 0, null, null, null, taskCalculator);

        // The approval lists span every workflow step, with the current user only at the current
        // agreement step. Example: 3 steps and step 1 give [[], [user], []].
        int stepIndex = taskCalculator.getCurrentAgreementStep(taskId);
        int workflowStepCount = taskCalculator.getWorkflowStepsCount(taskId);
        ArrayList<ArrayList<Integer>> approvals = new ArrayList<>();
        for (int i = 0; i < workflowStepCount; i++) {
            ArrayList<Integer> approvalsOnStep = new ArrayList<>();
            if (i == stepIndex) {
                approvalsOnStep.add(accountKey.getUserId());
            }
            approvals.add(approvalsOnStep);
        }
        final ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        final int currentApprovalStep = TaskHelper.getCurrentApprovalStep(approvalsListBySteps);
        final boolean canAddApprovalToCurrentStep;

        // When TaskHelper reports an approval by the user on the current approval step, the user
        // is rerequested there; otherwise the user is added as a new approval.
        canAddApprovalToCurrentStep = TaskHelper.hasApproveByUserOnStep(accountKey.getUserId(), cacheController, taskCalculator, taskId, currentApprovalStep, approvalsListBySteps);
        if (canAddApprovalToCurrentStep) {
            params.rerequestedApprovalIdsBySteps = approvals;
        } else {
            params.addedApprovalIdsBySteps = approvals;
        }

        prepareAndSendTaskChanges(params, taskId, taskCalculator);
    }

    public void prepareAndSendNewTaskByForm(long taskId, long parentTaskId, List<Set<Integer>> addedApprovals,
                                            ArrayList<ArrayList<Integer>> defaultApprovalsBySteps, FormData form,
                                            Set<Integer> addedProjectIds) {
        // Builds the form task and queues it at once through sendNewTask.
        CreateTaskParams taskParams = buildCreateTaskParamsForForm(taskId, parentTaskId, addedApprovals, defaultApprovalsBySteps, form, addedProjectIds);
        sendNewTask(taskParams);
    }

    public CreateTaskParams buildCreateTaskParamsForFormDraft(long taskId, long parentTaskId, List<Set<Integer>> addedApprovals, FormData form) {
        // Drafts pass no default approvals and no projects; the params are only returned, not
        // sent.
        return buildCreateTaskParamsForForm(taskId, parentTaskId, addedApprovals, null, form, null);
    }

    private CreateTaskParams buildCreateTaskParamsForForm(long taskId, long parentTaskId, List<Set<Integer>> addedApprovals,
                                                          ArrayList<ArrayList<Integer>> defaultApprovalsBySteps,
                                                          FormData form, Set<Integer> projects) {
        // Forms carry no subject, due date, schedule, attachments or watchers; the assignee is
        // SyncHelper's service user constant, and an empty project set becomes null.
        return buildCreateTaskParams(taskId, parentTaskId, null, null, false, 0, null, SyncHelper.ZENVIREN_SERVICE_USER_ID,
                null, Utils.Collections.isEmpty(projects) ? null : new ArrayList<>(projects), false, addedApprovals, null,
                defaultApprovalsBySteps, form);
    }

    public CreateTaskParams buildCreateTaskParamsForNewTask(long taskId, long parentTaskId, String subject, Calendar dueDate, boolean dueTimeSet,
                                                            int dueDateDuration, Calendar schedule, int assigneeId, List<Attach> attaches,
                                                            ArrayList<Integer> projectIds, boolean isBlog,
                                                            List<Set<Integer>> addedApprovals, List<Integer> watchers) {
        // For ordinary new tasks: no default approvals and no form, so the category rule and the
        // creator-as-approval rule below apply.
        return buildCreateTaskParams(taskId, parentTaskId, subject, dueDate, dueTimeSet, dueDateDuration,
                schedule, assigneeId, attaches, projectIds, isBlog, addedApprovals, watchers, null, null);
    }

    public CreateTaskParams buildCreateTaskParams(long taskId, long parentTaskId, String subject, Calendar dueDate, boolean dueTimeSet,
                                                  int dueDateDuration, Calendar schedule, int assigneeId, List<Attach> attaches,
                                                  ArrayList<Integer> projectIds, boolean isBlog,
                                                  List<Set<Integer>> addedApprovals) {
        // Same as buildCreateTaskParamsForNewTask, without watchers.
        return buildCreateTaskParams(taskId, parentTaskId, subject, dueDate, dueTimeSet, dueDateDuration,
                schedule, assigneeId, attaches, projectIds, isBlog, addedApprovals, null, null, null);
    }

    private CreateTaskParams buildCreateTaskParams(long taskId, long parentTaskId, String subject, Calendar dueDate, boolean dueTimeSet,
                                           int dueDateDuration, Calendar schedule, int assigneeId, List<Attach> attaches,
                                           ArrayList<Integer> projectIds, boolean isBlog,
                                           List<Set<Integer>> addedApprovals, List<Integer> addedWatchers,
                                           ArrayList<ArrayList<Integer>> defaultApprovalsBySteps,
                                           FormData form) {
        CreateTaskParams request = new CreateTaskParams();
        // A non-null form switches off category 3, the creator approval and watchers below.
        boolean isForm = form != null;

        request.taskId = taskId;
        request.asapType = 2;
        request.text = subject;
        // isDueDateChanged depends on dueDate alone; dueTimeSet decides whether the date goes into
        // due with duration or into dueDate.
        request.isDueDateChanged = dueDate != null;
        if (dueTimeSet) {
            request.due = dueDate;
            request.duration = dueDateDuration;
        } else {
            request.dueDate = dueDate;
        }
        // An assigneeId of 0 or less makes the current user the assignee.
        request.reassignPersonId = assigneeId > 0 ? assigneeId : accountKey.getUserId();

        // Category rule: a schedule gives 5, a non-form task assigned to someone else gives 3, and
        // everything else gives 1.
        if (schedule != null) {
            request.scheduleDateTime = schedule;
            request.category = 5;
        } else if (!isForm && request.reassignPersonId != accountKey.getUserId()) {
            request.category = 3;
        } else {
            request.category = 1;
        }

        request.attachmentsEx = TypeCastingUtils.att2ex(attaches);
        request.addedProjectIds = projectIds;
        request.isBlog = isBlog;

        // With addedApprovals null, the default approvals are sent unchanged, possibly null.
        if(addedApprovals != null) {

            // With no defaults, each added set becomes one step; an empty added list gives a
            // single empty step so get(0) below has a list.
            if (Utils.Collections.isEmpty(defaultApprovalsBySteps)) {
                defaultApprovalsBySteps = new ArrayList<>();

                if(addedApprovals.isEmpty()){
                    defaultApprovalsBySteps.add(new ArrayList<>());
                }
                else {
                    defaultApprovalsBySteps = new ArrayList<>(addedApprovals.size());

                    for (int step = 0; step < addedApprovals.size(); step++) {
                        final Set<Integer> approvalsOnStep = addedApprovals.get(step);
                        defaultApprovalsBySteps.add(new ArrayList<>(approvalsOnStep));
                    }
                }
            }
            else {
                // merge the added approvals into the default steps, appending steps beyond the defaults
                int step = 0;
                // Default lists are changed in place, and each added id missing from its step is
                // appended. Example: defaults [[1]] and added [{1, 2}, {3}] give [[1, 2], [3]].
                for (; step < defaultApprovalsBySteps.size(); step++) {
                    final ArrayList<Integer> defaultApprovals = defaultApprovalsBySteps.get(step);

                    if (step < addedApprovals.size()) {
                        for (Integer newApproval : addedApprovals.get(step)) {
                            if (!defaultApprovals.contains(newApproval)) {
                                defaultApprovals.add(newApproval);
                            }
                        }
                    }
                }

                //add extra steps if needed
                for (; step < addedApprovals.size(); step++) {
                    defaultApprovalsBySteps.add(new ArrayList<>(addedApprovals.get(step)));
                }
            }

            // Step 0 always exists here, since both branches above leave at least one step.
            ArrayList<Integer> approvalsList = defaultApprovalsBySteps.get(0);

            // Add current user as approver to the only step, unless already there
            final Profile userProfile = accountController.getUserProfile(accountKey);
            // The creator joins step 0 only for a non-form task with exactly one step, when not
            // already there and when the profile is missing or allows it. Example: added [{8}] by
            // user 5 gives [[8, 5]].
            if (!isForm && !approvalsList.contains(accountKey.getUserId()) &&
                (userProfile == null || userProfile.shouldAddMyselfToTasks()) &&
                defaultApprovalsBySteps.size() == 1)
            {
                approvalsList.add(accountKey.getUserId());
            }
        }

        // Forms never carry watchers.
        if (!isForm) {
            request.addedWatcherParticipantIds = addedWatchers;
        }


        request.addedApprovalIdsBySteps = defaultApprovalsBySteps;

        request.form = form;
        request.parentTaskId = parentTaskId;
        return request;
    }

    public void assignFormChanges(long taskId, long noteId, FormData form, Set<Integer> addedProjects,
                                  Set<Integer> removedProjects, ArrayList<ArrayList<Integer>> addedApprovals,
                                  ArrayList<ArrayList<Integer>> removedApprovals, TaskCalculator taskCalculator) {
        TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);

        changeParams.form = form;

        // Null or empty project sets leave the project fields unset; the approval lists are passed
        // through as given.
        if (!Utils.Collections.isEmpty(addedProjects)) {
            changeParams.addedProjectIds = new ArrayList<>(addedProjects);
        }
        if (!Utils.Collections.isEmpty(removedProjects)) {
            changeParams.removedProjectIds = new ArrayList<>(removedProjects);
        }

        changeParams.addedApprovalIdsBySteps = addedApprovals;
        changeParams.removedApprovalIdsBySteps = removedApprovals;
        // Sent under the caller's noteId rather than a new temporary id.
        prepareAndSendTaskChanges(changeParams, noteId, taskId, taskCalculator);
    }

    public void addWatchers(long taskId, Collection<Integer> addedIds, TaskCalculator taskCalculator) {
        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        // The ids are passed as given, without the existing-watcher filtering that
        // buildTaskChangeParams does.
        changeParams.addedWatcherParticipantIds = addedIds;
        prepareAndSendTaskChanges(changeParams, taskId, taskCalculator);
    }

    public void addApprovalsToStep(long taskId, int stepIndex, Collection<Integer> approvalIds,
            TaskCalculator taskCalculator)
    {
        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        final ArrayList<ArrayList<Integer>> emptyData = new ArrayList<>();

        // Padding up to stepIndex puts the ids at that step's index, and later steps are left out
        // of the list. Example: stepIndex 1 gives [[], ids].
        for (int i = 0; i <= stepIndex; i++) {
            emptyData.add(new ArrayList<>());
        }
        emptyData.get(stepIndex).addAll(approvalIds);
        changeParams.addedApprovalIdsBySteps = emptyData;
        prepareAndSendTaskChanges(changeParams, taskId, taskCalculator);
    }

    public void moveApprovalToWatchers(long taskId, int stepIndex, int approvalId, TaskCalculator calculator) {
        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        final ArrayList<ArrayList<Integer>> emptyData = new ArrayList<>();

        for (int i = 0; i <= stepIndex; i++) {
            emptyData.add(new ArrayList<>());
        }
        emptyData.get(stepIndex).add(approvalId);
        changeParams.removedApprovalIdsBySteps = emptyData;
        // Removing the person from the step and adding them as a watcher happen in the same event.
        changeParams.addedWatcherParticipantIds = Collections.singleton(approvalId);
        prepareAndSendTaskChanges(changeParams, taskId, calculator);
    }

    public void moveWatcherToStep(long taskId, int stepIndex, int watcherId, TaskCalculator calculator) {
        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        final ArrayList<ArrayList<Integer>> emptyData = new ArrayList<>();

        for (int i = 0; i <= stepIndex; i++) {
            emptyData.add(new ArrayList<>());
        }
        // The reverse of moveApprovalToWatchers: the person is added as an approval at the step
        // and removed from watchers in one event.
        emptyData.get(stepIndex).add(watcherId);
        changeParams.addedApprovalIdsBySteps = emptyData;
        changeParams.removedWatcherParticipantIds = Collections.singleton(watcherId);
        prepareAndSendTaskChanges(changeParams, taskId, calculator);
    }

    public void moveApprovalToStep(long taskId, int fromStepIndex, int toStepIndex, int
            approvalId, TaskCalculator calculator) {
        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        final ArrayList<ArrayList<Integer>> removedEmptyData = new ArrayList<>();
        final ArrayList<ArrayList<Integer>> addedEmptyData = new ArrayList<>();

        // Both lists are padded to the larger index so each can be addressed. Example: from 0 to 2
        // gives removed [[id], [], []] and added [[], [], [id]].
        for (int i = 0; i <= Math.max(fromStepIndex, toStepIndex); i++) {
            removedEmptyData.add(new ArrayList<>());
            addedEmptyData.add(new ArrayList<>());
        }
        removedEmptyData.get(fromStepIndex).add(approvalId);
        addedEmptyData.get(toStepIndex).add(approvalId);
        changeParams.removedApprovalIdsBySteps = removedEmptyData;
        changeParams.addedApprovalIdsBySteps = addedEmptyData;
        prepareAndSendTaskChanges(changeParams, taskId, calculator);
    }

    public void removeWatcher(long taskId, int assigneeId, TaskCalculator calculator) {
        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        // Only the watcher set changes; approvals are left as they are.
        changeParams.removedWatcherParticipantIds = Collections.singleton(assigneeId);
        prepareAndSendTaskChanges(changeParams, taskId, calculator);
    }

    public void removeApproval(long taskId, int stepIndex, int assigneeId, TaskCalculator taskCalculator) {
        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        final ArrayList<ArrayList<Integer>> emptyData = new ArrayList<>();
        for (int i = 0; i <= stepIndex; i++) {
            emptyData.add(new ArrayList<>());
        }

        // Same padding as addApprovalsToStep, with the id placed in the remove list.
        emptyData.get(stepIndex).add(assigneeId);
        changeParams.removedApprovalIdsBySteps = emptyData;
        prepareAndSendTaskChanges(changeParams, taskId, taskCalculator);
    }

    public void reRequestApproval(long taskId, int stepIndex, int targetUserId, TaskCalculator taskCalculator) {
        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        final ArrayList<ArrayList<Integer>> dataByStep = new ArrayList<>();
        for (int i = 0; i <= stepIndex; i++) {
            dataByStep.add(new ArrayList<>());
        }
        // Rerequests only this one user at the step, whereas getRerequestedApprovalIdsForStep
        // takes whole steps from a given one onward.
        dataByStep.get(stepIndex).add(targetUserId);
        changeParams.rerequestedApprovalIdsBySteps = dataByStep;
        prepareAndSendTaskChanges(changeParams, taskId, taskCalculator);
    }

    public void reRequestWatcherApproval(long taskId, int id, TaskCalculator taskCalculator) {
        final TaskChangeParams changeParams = SyncHelper.createNewTaskChange(taskId);
        // Watchers have no steps, so a single-element set is enough.
        changeParams.rerequestedWatcherParticipantIds = Collections.singleton(id);
        prepareAndSendTaskChanges(changeParams, taskId, taskCalculator);
    }

    public void answerFriendship(long taskId, boolean accepted, TaskCalculatorFactory taskCalculatorFactory) {
        // A task missing from the cache is ignored; no change is built or sent.
        if (cacheController.getTask(taskId) == null) {
            return;
        }

        TaskChangeParams taskChangeParams = SyncHelper.createNewTaskChange(taskId);
        // Acceptance sends closeType 0 with confirmFriendship true; refusal sends closeType 2 with
        // it false.
        taskChangeParams.closeType = accepted ? 0 : 2;
        taskChangeParams.confirmFriendship = accepted;
        // A new calculator is created from the factory for this call.
        prepareAndSendTaskChanges(taskChangeParams, taskId, taskCalculatorFactory.create());
    }
}
