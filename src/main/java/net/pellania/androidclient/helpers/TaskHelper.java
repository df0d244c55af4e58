/*
 * Applies approval-workflow rules and related permission checks for tasks, using data read through
 * a TaskCalculator and people, projects and forms looked up in a CacheController. Approvals are
 * held as a list of steps, each a list of PersonAgreement entries with a person id, a state and a
 * rerequested flag. The current step is the first one that still holds an agreement whose state is
 * not a forward type. applyChangesToApprovalsBySteps runs approve, add, remove and rerequest in
 * that order, editing the lists it is given, so callers that need the original pass a
 * cloneApprovals copy. The other members cover note grouping by day, linked-task groups, close and
 * delete rights, subject cleanup and header accessors that return a neutral value when there is no
 * header.
 */
package net.pellania.androidclient.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Imap;
import net.pellania.androidclient.data.Note;
import net.pellania.androidclient.data.NotesGroup;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.PushNote;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskDraft;
import net.pellania.androidclient.data.TaskGroup;
import net.pellania.androidclient.data.TaskList;
import net.pellania.androidclient.data.WorkflowStep;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task_case.StepMenuItem;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.MigrationUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.TimeUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

/**
 * Every member is static, and the only fields are constants, so no state is shared between calls.
 */
public class TaskHelper {
    private final static String TAG = "TaskHelper";

    /**
     * Placeholder that can appear in a project's default approval steps; fillApprovalIdsFromSource
     * replaces it with the author id that mergeApprovalIdsBySteps receives.
     */
    public final static int PERSON_ID_IS_AUTHOR_ID = -2;

    /**
     * Returns the index of the first step holding a non-forward agreement. If every agreement is
     * forward, it returns the last step that has at least one agreement, because calculatedStep
     * only changes inside the inner loop. Examples with states: [[1,2],[3]] gives 1, [[1],[4]]
     * gives 1, and [[1],[]] gives 0 because the empty step never updates it. A null or empty list
     * gives 0.
     */
    public static int getCurrentApprovalStep(ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps) {
        int calculatedStep = 0;
        if (approvalsListBySteps != null && !approvalsListBySteps.isEmpty()) {
            for (int i = 0; i < approvalsListBySteps.size(); i++) {
                for (PersonAgreement a : approvalsListBySteps.get(i)) {
                    // The first agreement that has not moved the step forward ends the scan, even
                    // when later steps exist.
                    if (!isMoveStepForwardType(a.state)) {
                        return i;
                    }
                    calculatedStep = i;
                }
            }
        } else {
            calculatedStep = 0;
        }
        return calculatedStep;
    }

    /**
     * Deep copy, so callers can edit the result, for example through the apply methods that edit
     * in place, without touching the source. A null outer list gives null, and null steps or null
     * entries stay null at the same index, so step indexes keep lining up with the source.
     */
    public static ArrayList<ArrayList<PersonAgreement>> cloneApprovals(ArrayList<ArrayList<PersonAgreement>> initialApprovals) {
        if (initialApprovals == null)
            return null;

        ArrayList<ArrayList<PersonAgreement>> ar = new ArrayList<>(initialApprovals.size());

        for (int i = 0; i < initialApprovals.size(); i++) {
            ArrayList<PersonAgreement> initialOneStepAr = initialApprovals.get(i);
            ArrayList<PersonAgreement> oneStep = initialOneStepAr == null ? null : new ArrayList<>(initialOneStepAr.size());
            ar.add(oneStep);

            if (initialOneStepAr != null) {
                for (int kk = 0; kk < initialOneStepAr.size(); kk++) {
                    PersonAgreement initialOneStepAgree = initialOneStepAr.get(kk);
                    oneStep.add(initialOneStepAgree == null ? null : new PersonAgreement(initialOneStepAgree.personId, initialOneStepAgree.state, initialOneStepAgree._rerequested));
                }
            }
        }

        return ar;
    }

    /**
     * The inner calls run approve on approveStep first, then additions, removals and rerequests.
     * Each one edits and returns the same outer list, so the argument list itself changes. A null
     * input only turns into a new list inside addToApprovalsBySteps (when there are additions) or
     * removeFromApprovalsBySteps, so a null input with no additions comes back as an empty list.
     */
    public static ArrayList<ArrayList<PersonAgreement>> applyChangesToApprovalsBySteps(ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps, Integer approveByUser, int approveType, int approveStep, ArrayList<ArrayList<Integer>> addedApprovals, ArrayList<ArrayList<Integer>> removedApprovals, ArrayList<ArrayList<Integer>> rerequestedApprovals, CacheController cc) {
        return rerequestApprovalsBySteps(removeFromApprovalsBySteps(addToApprovalsBySteps(applyApproveToApprovalsBySteps(approvalsListBySteps, approveByUser, approveType, approveStep, cc), addedApprovals), removedApprovals), rerequestedApprovals);
    }

    /**
     * Writes approveType into each agreement on approveStep that approveByUser matches, either by
     * exact person id or through a role. A null user, a step index past the end or a null step
     * list leaves everything as it is. Every approve type except 3 clears the rerequested flag.
     */
    private static ArrayList<ArrayList<PersonAgreement>> applyApproveToApprovalsBySteps(ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps, Integer approveByUser, int approveType, int approveStep, CacheController cc) {
        if (approveByUser == null)
            return approvalsListBySteps;
        if (approvalsListBySteps != null && approvalsListBySteps.size() > approveStep) {
            ArrayList<PersonAgreement> approveStepAr = approvalsListBySteps.get(approveStep);
            if (approveStepAr == null)
                return approvalsListBySteps;

            for (int i = 0; i < approveStepAr.size(); i++) {
                PersonAgreement agreement = approveStepAr.get(i);
                // A role match only counts while the agreement is still non-forward, so a role
                // approval already given is not overwritten. An exact id match overwrites any
                // state. The == between int and Integer unboxes, so it compares values.
                if (agreement != null && ((!isMoveStepForwardType(agreement.state) && Person.isInRole(approveByUser, agreement.personId, cc)) || agreement.personId == approveByUser)) {
                    agreement.state = approveType;
                    if (approveType != 3)
                        agreement._rerequested = false;
                }
            }
        }
        return approvalsListBySteps;
    }

    /**
     * Grows the step list to match addedApprovals and adds each listed id to its step with state 3
     * and no rerequest flag, unless that step already holds the id. Example: current [[5]] and
     * added [[5,7],[9]] give [[5,7],[9]], with 7 and 9 in state 3. A null step list is replaced by
     * an empty one.
     */
    private static ArrayList<ArrayList<PersonAgreement>> addToApprovalsBySteps(ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps, ArrayList<ArrayList<Integer>> addedApprovals) {
        if (addedApprovals == null)
            return approvalsListBySteps;
        if (approvalsListBySteps == null)
            approvalsListBySteps = new ArrayList<>();
        for (int i = 0; i < addedApprovals.size(); i++) {
            ArrayList<Integer> addedStepApproval = addedApprovals.get(i);
            // i rises by one on each pass and earlier passes filled indexes up to i-1, so one
            // append is enough to make index i exist.
            if (approvalsListBySteps.size() <= i) {
                approvalsListBySteps.add(new ArrayList<>());
            }
            ArrayList<PersonAgreement> oneStepPersonAgrees = approvalsListBySteps.get(i);
            if (oneStepPersonAgrees == null) {
                oneStepPersonAgrees = new ArrayList<>();
                approvalsListBySteps.set(i, oneStepPersonAgrees);
            }
            if (addedStepApproval != null) {
                for (int k1 = 0; k1 < addedStepApproval.size(); k1++) {
                    int personId = addedStepApproval.get(k1);
                    boolean hasInCurrent = false;
                    for (int k2 = 0; k2 < oneStepPersonAgrees.size(); k2++) {
                        PersonAgreement pa = oneStepPersonAgrees.get(k2);
                        if (pa != null && pa.personId == personId) {
                            hasInCurrent = true;
                            break;
                        }
                    }
                    if (!hasInCurrent) {
                        oneStepPersonAgrees.add(new PersonAgreement(personId, 3, false));
                    }
                }
            }
        }
        return approvalsListBySteps;
    }

    /**
     * For each id listed for a step, removes the first agreement on that step with that id. An id
     * listed twice removes two matching entries. Null steps are skipped. Once a non-null step
     * index reaches the end of removedApprovals, the method returns with later steps untouched.
     */
    private static ArrayList<ArrayList<PersonAgreement>> removeFromApprovalsBySteps(ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps, ArrayList<ArrayList<Integer>> removedApprovals) {
        if (approvalsListBySteps == null)
            return new ArrayList<>();

        if (removedApprovals == null)
            return approvalsListBySteps;

        for (int i1 = 0; i1 < approvalsListBySteps.size(); i1++) {
            ArrayList<PersonAgreement> oneStepPersonAgrees = approvalsListBySteps.get(i1);
            if (oneStepPersonAgrees != null) {
                if (removedApprovals.size() <= i1)
                    return approvalsListBySteps;

                ArrayList<Integer> removedStepApproves = removedApprovals.get(i1);
                if (removedStepApproves != null) {
                    for (int k1 = 0; k1 < removedStepApproves.size(); k1++) {
                        int personId = removedStepApproves.get(k1);
                        for (int k2 = 0; k2 < oneStepPersonAgrees.size(); k2++) {
                            PersonAgreement pa = oneStepPersonAgrees.get(k2);
                            if (pa != null && pa.personId == personId) {
                                // The break matters because the list just shrank, so continuing
                                // with k2 would skip the element that moved into its place.
                                oneStepPersonAgrees.remove(k2);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return approvalsListBySteps;
    }

    /**
     * For each id listed for a step, resets the first agreement with that id whose state is
     * forward: the state goes back to 3 and the rerequested flag is set. Agreements that have not
     * moved forward yet are left alone. The same early return as in removal applies when
     * rerequestedApprovals is shorter than the steps.
     */
    private static ArrayList<ArrayList<PersonAgreement>> rerequestApprovalsBySteps(ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps, ArrayList<ArrayList<Integer>> rerequestedApprovals) {
        if (approvalsListBySteps == null)
            return new ArrayList<>();

        if (rerequestedApprovals == null)
            return approvalsListBySteps;

        for (int i1 = 0; i1 < approvalsListBySteps.size(); i1++) {
            ArrayList<PersonAgreement> oneStepPersonAgrees = approvalsListBySteps.get(i1);
            if (oneStepPersonAgrees != null) {
                if (rerequestedApprovals.size() <= i1)
                    return approvalsListBySteps;

                ArrayList<Integer> rerequestedStepApproves = rerequestedApprovals.get(i1);
                if (rerequestedStepApproves != null) {
                    for (int k1 = 0; k1 < rerequestedStepApproves.size(); k1++) {
                        int personId = rerequestedStepApproves.get(k1);
                        for (int k2 = 0; k2 < oneStepPersonAgrees.size(); k2++) {
                            PersonAgreement pa = oneStepPersonAgrees.get(k2);
                            if (pa != null && pa.personId == personId && isMoveStepForwardType(pa.state)) {
                                pa.state = 3;
                                pa._rerequested = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return approvalsListBySteps;
    }

    /**
     * True when pid takes part in the current step, directly or through a role, and every
     * agreement there is either already forward or belongs to approverPersonId, directly or
     * through a role. In other words, approverPersonId acting now would leave nothing outstanding.
     * Example: step [(10, state 1), (11, state 3)] with approver 11 gives true; adding (12, state
     * 0) makes it false.
     */
    public static boolean isFinishingStepApproval(int approverPersonId, ArrayList<ArrayList<PersonAgreement>> agreementsBySteps, int currentStep, int pid, CacheController cc) {
        if (!Utils.Collections.isEmpty(agreementsBySteps) && isCorrectStep(currentStep, agreementsBySteps)) {
            ArrayList<PersonAgreement> participants = agreementsBySteps.get(currentStep);

            if (!currentUserIsApproverOnStep(participants, pid, cc)) {
                return false;
            }

            for (PersonAgreement agreement : participants) {
                if (isMoveStepForwardType(agreement.state)
                        || agreement.personId == approverPersonId
                        || Person.isInRole(approverPersonId, agreement.personId, cc))
                    continue;
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Only the assignee answers a friendship request, and only while it is unconfirmed.
     */
    public static boolean needFriendshipAnswer(int pid, TaskCalculator taskCalculator, long taskId) {
        return taskCalculator.isFriendshipRequest(taskId) && !taskCalculator.isFriendshipConfirmed(taskId) && taskCalculator.getAssigneeId(taskId) == pid;
    }

    public static boolean isScheduled(TaskCalculator taskCalculator, long taskId) {
        return taskCalculator.getScheduleDateTime(taskId) != null;
    }

    /**
     * Builds up to three groups in a fixed order: parent, subtasks, linked tasks. A parent id of 0
     * means there is no parent, and a group is only added when it has at least one id. Captions
     * come from string resources.
     */
    public static TaskList getLinkedTaskList(long taskId, TaskCalculator taskCalculator) {
        TaskList tl = new TaskList();
        long parentTaskId = taskCalculator.getParentTaskId(taskId);
        List<Long> links = taskCalculator.getTaskLinkIds(taskId);
        List<Long> children = taskCalculator.getChildTaskIds(taskId);

        if (parentTaskId != 0) {
            TaskGroup tgParent = new TaskGroup();
            tgParent.caption = P.getApp().getResources().getString(R.string.lt_parent_task);
            tgParent.tasksList = new ArrayList<>();
            tgParent.tasksList.add(parentTaskId);

            tl.addGroup(tgParent);
        }

        if (children != null && children.size() > 0) {
            TaskGroup tgChildren = new TaskGroup();
            tgChildren.caption = P.getApp().getResources().getString(R.string.lt_subtasks);
            tgChildren.tasksList = new ArrayList<>();
            tgChildren.tasksList.addAll(children);

            tl.addGroup(tgChildren);
        }

        if (links != null && links.size() > 0) {
            TaskGroup tgLinks = new TaskGroup();
            tgLinks.caption = P.getApp().getResources().getString(R.string.lt_linked_tasks);
            tgLinks.tasksList = new ArrayList<>();
            tgLinks.tasksList.addAll(links);

            tl.addGroup(tgLinks);
        }

        return tl;
    }

    /**
     * Counts the same ids that getLinkedTaskList groups, with the parent adding 1 when it is
     * non-zero. Example: a parent, 2 children and 3 links give 6.
     */
    public static int getLinkedTasksCount(long taskId, TaskCalculator taskCalculator) {
        List<Long> links = taskCalculator.getTaskLinkIds(taskId);
        List<Long> children = taskCalculator.getChildTaskIds(taskId);
        int parentTaskId = taskCalculator.getParentTaskId(taskId) == 0 ? 0 : 1;
        int i = parentTaskId;

        if (children != null && children.size() > 0) {
            i += children.size();
        }

        if (links != null && links.size() > 0) {
            i += links.size();
        }

        return i;
    }

    /**
     * Walks the notes in the order getComments returns them. A run of consecutive non-local notes
     * with the same day, month and year shares one group, and a change of date closes it, so notes
     * of one day split by another day's notes end up in separate groups. All local notes go into a
     * single group with an empty caption that is placed last and dated by the first local note. A
     * missing creation date is treated as the current UTC time.
     */
    public static List<NotesGroup> getNoteGroups(TaskCalculator taskCalculator, long taskId) {
        List<? extends INote> inotesList = taskCalculator.getComments(taskId);
        ArrayList<NotesGroup> gs = new ArrayList<>(2);

        NotesGroup lastGroup = null;
        NotesGroup localNotesGroup = null;

        for (INote n : inotesList) {
            Calendar nd = n.getNoteCreateDate();
            if (nd == null) {
                nd = TimeUtils.getCalendarUTC();
            }
            // These fields are read in whatever time zone the note's Calendar carries, and all
            // three must match for two notes to share a group.
            int noteDay = nd.get(Calendar.DAY_OF_MONTH);
            int noteMonth = nd.get(Calendar.MONTH);
            int noteYear = nd.get(Calendar.YEAR);

            // Local notes do not change lastGroup, so they never break a run of same-day server
            // notes.
            if (SyncHelper.noteIsLocal(n)) {
                if (localNotesGroup == null) {
                    localNotesGroup = new NotesGroup();
                    localNotesGroup.d = noteDay;
                    localNotesGroup.m = noteMonth;
                    localNotesGroup.y = noteYear;
                    localNotesGroup.caption = "";
                }
                localNotesGroup.iNotesList.add(n);
            } else {
                boolean createNew = false;

                if (lastGroup == null) {
                    createNew = true;
                } else {
                    if (lastGroup.d != noteDay || lastGroup.m != noteMonth || lastGroup.y != noteYear)
                        createNew = true;
                }

                if (createNew) {
                    // A finished group is only stored when the next one starts; the open group is
                    // stored after the loop.
                    if (lastGroup != null)
                        gs.add(lastGroup);

                    lastGroup = new NotesGroup();
                    lastGroup.d = noteDay;
                    lastGroup.m = noteMonth;
                    lastGroup.y = noteYear;
                    lastGroup.caption = ResourceUtils.getTaskGroupCaption(nd);
                }

                lastGroup.iNotesList.add(n);
            }
        }

        if (lastGroup != null)
            gs.add(lastGroup);

        if (localNotesGroup != null)
            gs.add(localNotesGroup);

        return gs;
    }

    /**
     * The light variant leaves out the reply-to person and keeps the rest of getPersonIds.
     */
    public static ArrayList<Integer> getPersonIdsLight(int pid, long taskId, TaskCalculator tc, TaskCalculatorFactory taskCalculatorFactory) {
        return getPersonIds(pid, taskId, tc,false, taskCalculatorFactory);
    }

    public static ArrayList<Integer> getPersonIds(int pid, long taskId, TaskCalculator tc, TaskCalculatorFactory taskCalculatorFactory) {
        return getPersonIds(pid, taskId, tc,true, taskCalculatorFactory);
    }

    /**
     * Collects ids in this order: creator, reply-to person (when source is true), approvers step
     * by step, then watchers. Ids of 0 are skipped, and the LinkedHashSet keeps the first position
     * of each id while dropping repeats. Example: creator 5, reply-to 7, approvers [[7,8]] and
     * watchers [5,9] give [5,7,8,9].
     */
    private static ArrayList<Integer> getPersonIds(int pid, long taskId, TaskCalculator tc,boolean source, TaskCalculatorFactory taskCalculatorFactory) {
        LinkedHashSet<Integer> pids = new LinkedHashSet<>();

        int creatorId = tc.getCreatorId(taskId);
        if (creatorId != 0) {
            pids.add(creatorId);
        }

        if (source) {
            int replyPersonId = tc.getReplyToPersonId(taskId, pid);
            if (replyPersonId != 0) {
                pids.add(replyPersonId);
            }
        }

        ArrayList<ArrayList<PersonAgreement>> ag = tc.getApprovalsListBySteps(taskId);
        if (ag != null) {
            for (int i = 0; i < ag.size(); i++) {
                ArrayList<PersonAgreement> approvalStep = ag.get(i);
                for (int kk = 0; kk < approvalStep.size(); kk++) {
                    int personId = approvalStep.get(kk).personId;
                    if (personId != 0) {
                        pids.add(personId);
                    }
                }
            }
        }

        Collection<Integer> watchers = tc.getWatchers(taskId);
        for (Integer w : watchers) {
            if (w != 0)
                pids.add(w);
        }

        return new ArrayList<>(pids);
    }

    /**
     * Closing requires the task to be open as well as the calculator's close permission.
     */
    public static boolean currentUserCanClose(long taskId, TaskCalculator taskCalculator) {
        return currentUserCanClose(taskId, taskCalculator, true);
    }

    /**
     * With checkClosed false only the permission is tested, which is how delete and reopen use it
     * on tasks that are already closed.
     */
    public static boolean currentUserCanClose(long taskId, TaskCalculator taskCalculator, boolean checkClosed) {
        return (!checkClosed || !taskCalculator.isClosed(taskId)) && taskCalculator.canClose(taskId);
    }

    /**
     * Every project found in the cache must allow the close: it is closable by anyone, or pid
     * manages it, or creator closing is allowed and pid is the creator. Projects missing from the
     * cache are skipped, so an empty array or only unknown ids give true. One refusing project
     * gives false.
     */
    public static boolean canClose(int[] pids, int creatorId, int pid, CacheController cc) {
        for (int i : pids) {
            Project p = cc.getProject(i);
            if (p != null && !p.canCloseByAnyone() && !p.isManager(pid, cc)
                    && !(p.canCloseByCreator() && pid == creatorId)) {
                return false;
            }
        }

        return true;
    }

    public static boolean canClose(ArrayList<Integer> projectIds, int creatorId, int pid, CacheController cc) {
        return canClose(TypeCastingUtils.lInteger2aInt(projectIds), creatorId, pid, cc);
    }

    /**
     * Decides deletion as follows. A creator id of 0 denies. On an own task the person needs the
     * own-task delete right plus close permission. On another person's task the creator must be
     * cached, and the rest depends on whether the task has a form. The close permission is taken
     * without the closed check, so closed tasks can be deleted.
     */
    public static boolean currentUserCanDelete(long taskId, int pid, CacheController cc, TaskCalculator tc) {
        Person curPerson = AcHelp.getUser(pid, cc);
        boolean hasPermission = currentUserCanClose(taskId, tc, false);

        int creatorId = tc.getCreatorId(taskId);

        if (creatorId == 0) {
            return false;
        }

        if (creatorId == curPerson.id) {
            return curPerson.canDeleteOwnTasks() && hasPermission;
        }

        Person creator = cc.getPerson(creatorId);
        if (creator == null) {
            return false;
        }

        // Other people's tasks always need both close permission and the right to delete others'
        // tasks, except through the project-manager path at the end, which returns true without
        // them.
        boolean manageRights = hasPermission && curPerson.canDeleteOthersTasks();

        if (tc.hasForm(taskId)) {
            FormData formData = tc.getForm(taskId);
            if (formData == null) {
                return false;
            }

            // The form id is used as a project id here. Deletion is denied when no project is
            // cached for it.
            Project selectedProject = cc.getProject((int)formData.id);
            if (selectedProject == null) {
                return false;
            }

            return (selectedProject.isManager(curPerson.id, cc) || curPerson.orgId == selectedProject.organizationId)
                    && manageRights;
        } else {
            Person assignee = cc.getPerson(tc.getAssigneeId(taskId));

            // A creator in the same organisation qualifies, and so does a task created by the
            // service user whose assignee is in the same organisation.
            if (creator.orgId == curPerson.orgId || (creatorId == SyncHelper.ZENVIREN_SERVICE_USER_ID && assignee != null && assignee.orgId == curPerson.orgId)) {
                return manageRights;
            }

            // Creators whose orgId is above 1, other than the service user, stop here with no
            // right to delete.
            if (creator.orgId > 1 && creatorId != SyncHelper.ZENVIREN_SERVICE_USER_ID) {
                return false;
            }

            // Uses the project ids added by the first note in getComments order. Deletion is
            // allowed when pid manages one of those projects, that project is not closed, and
            // either the creator is the service user or the project has a mail setting that is not
            // removed.
            for (Integer projectId : tc.getComments(taskId).get(0).getAddedProjectIds()) {
                Project p = cc.getProject(projectId);

                if (p.isManager(curPerson.id, cc) && !p.isClosed() && (creator.id == SyncHelper.ZENVIREN_SERVICE_USER_ID || Utils.Collections.any(getImapList(projectId, cc), it -> !it.isRemoved()))) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Prefers a form cached under this id and falls back to a project with the same id when there
     * is no form or its imaps are null. Returns null when neither lookup gives a list.
     */
    public static List<Imap> getImapList(int projectId, CacheController cc) {
        Form form = cc.getForm(projectId, true);
        if (form != null && form.imaps != null) {
            return form.imaps;
        } else {
            Project project = cc.getProject(projectId, true);
            if (project != null) {
                return project.imaps;
            }
        }

        return null;
    }

    /**
     * Only announcements (blog headers) whose header carries the can-delete flag qualify; with no
     * header the answer is false.
     */
    public static boolean currentUserCanDeleteAnnouncement(long taskId, TaskCalculator taskCalculator) {
        ITaskHeader taskHeader = taskCalculator.getTaskHeader(taskId);

        if (taskHeader == null) {
            return false;
        }

        return taskHeader.isBlog() && taskHeader.getCanDelete();
    }

    /**
     * Reopening needs a closed task plus the same close permission, tested without the closed
     * check.
     */
    public static boolean currentUserCanReopen(long taskId, TaskCalculator taskCalculator) {
        return taskCalculator.isClosed(taskId) && currentUserCanClose(taskId, taskCalculator, false);
    }

    /**
     * True when the filter pl shares an id with the task's projects. A task with no projects
     * matches only a filter that contains Project.NOTSET_PROJECT. An empty or null filter never
     * matches.
     */
    public static boolean hasProjects(List<Integer> pl, List<Integer> taskPids) {
        if (pl == null || pl.size() == 0) return false;

        if (taskPids == null || taskPids.size() == 0) {
            return pl.contains(Project.NOTSET_PROJECT);
        }

        for (Integer i : pl) {
            if (taskPids.contains(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans the form changes of every note and returns true at the first change that sets fieldId
     * to a filled value, so a later note that clears the field still gives true.
     */
    public static boolean isFormFieldWasFilled(int fieldId, long taskId, TaskCalculator taskCalculator) {
        List<? extends INote> inotesList = taskCalculator.getComments(taskId);

        for (INote i : inotesList) {
            FormData changes = i.getFormChanges();

            if (changes != null && changes.fd_fields != null && changes.fd_fields.size() > 0) {
                for (FieldData fd : changes.fd_fields) {
                    if (fd.id == fieldId && fd.isFilled()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * attachId is a list index, not an attachment id. Negative or out-of-range values give null,
     * and any exception from get is also turned into null.
     */
    public static Attach getAttach(List<Attach> attachUnsents, int attachId) {
        if (attachUnsents == null || (attachId >= attachUnsents.size() || attachId < 0)) {
            return null;
        }

        try {
            return attachUnsents.get(attachId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Matches on the id field and returns the first match, or null when there is none.
     */
    public static Attachment getAttachment(List<Attachment> attachmentsList, int attachmentId) {
        for (Attachment a : attachmentsList) {
            if (a.id == attachmentId) {
                return a;
            }
        }

        return null;
    }

    public static Form getTaskAttachedForm(long taskId, CacheController cc, TaskCalculator taskCalculator) {
    	FormData fd = taskCalculator.getForm(taskId);
        return getTaskAttachedForm(fd, cc);
    }

    /**
     * Looks up the form by the id stored in the form data, passing false as the second lookup
     * argument.
     */
    public static Form getTaskAttachedForm(FormData fd, CacheController cc) {
        return fd != null ? cc.getForm(fd.id, false) : null;
    }

    /**
     * A task is unread when its last note id is above the last-read id; equal ids count as read.
     */
    public static boolean isUnreadByLastNote(long taskId, TaskCalculator taskCalculator) {
        return taskCalculator.getLastNoteId(taskId) > taskCalculator.getLastReadNoteId(taskId);
    }

    /**
     * Same test, using the last important note instead of the last note.
     */
    public static boolean isUnreadByImportantNote(long taskId, TaskCalculator taskCalculator) {
        return taskCalculator.getLastImportantNoteId(taskId) > taskCalculator.getLastReadNoteId(taskId);
    }

    /**
     * Same rule applied to the fields of a server Task object.
     */
    public static boolean isServerTaskUnread(Task task) {
        return task.lastImportantNoteId > task.lastReadNoteId;
    }

    /**
     * True when the step holds an agreement in state 0 or 3 that belongs to pid directly or
     * through a role. A step index outside the list gives false.
     */
    public static boolean needAgreement(int currentAgreementStep, ArrayList<ArrayList<PersonAgreement>> approvalListBySteps, int pid, CacheController cc) {
        if (isCorrectStep(currentAgreementStep, approvalListBySteps)) {

            ArrayList<PersonAgreement> ar = approvalListBySteps.get(currentAgreementStep);
            if (ar != null) {
                for (int ii = 0; ii < ar.size(); ii++) {
                    int personId = ar.get(ii).personId;
                    int state = ar.get(ii).state;

                    if ((state == 0 || state == 3) && Person.currentUserOrRole(personId, pid, cc)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The assignee is never asked for agreement here; everyone else is checked on the computed
     * current step.
     */
    public static boolean isShowNeedAgreement(long taskId, int pid, CacheController cc, TaskCalculator taskCalculator) {
        int assigneeId = taskCalculator.getAssigneeId(taskId);
        if (assigneeId == pid) {
            return false;
        }

        ArrayList<ArrayList<PersonAgreement>> approvalListBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        int currentAgreementStep = getCurrentApprovalStep(approvalListBySteps);

        return (needAgreement(currentAgreementStep, approvalListBySteps, pid, cc));
    }

    /**
     * Looks only for pid's own id, with no role matching, on the computed current step, and gives
     * 0 when pid is not there.
     */
    public static int getCurrentAgreementState(long taskId, int pid, TaskCalculator taskCalculator) {
        int currentAgreementState = -1;
        ArrayList<ArrayList<PersonAgreement>> approvalListBySteps = taskCalculator.getApprovalsListBySteps(taskId);

        int currentAgreementStep = getCurrentApprovalStep(approvalListBySteps);
        currentAgreementState = getStateFromAgreementStep(pid, currentAgreementStep, approvalListBySteps);

        return currentAgreementState;
    }

    /**
     * Walks from the current step back to step 0 and returns true at the first step holding a
     * forward state. Example: current step 2 with state 1 on step 0 gives true.
     */
    public static boolean hasAtLeastOneApproveOnCurrentOrPreviousSteps(long taskId, TaskCalculator taskCalculator) {
        ArrayList<ArrayList<PersonAgreement>> approvalListBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        int currentAgreementStep = getCurrentApprovalStep(approvalListBySteps);

        if (isCorrectStep(currentAgreementStep, approvalListBySteps)) {
            while (currentAgreementStep >= 0) {
                if (hasAtLeastOneApproveOnStep(approvalListBySteps, currentAgreementStep)) {
                    return true;
                }
                currentAgreementStep--;
            }
        }

        return false;
    }

    /**
     * Checks pid's presence, directly or through a role, on the step that getCurrentApprovalStep
     * computes.
     */
    public static boolean isUserPresentOnCurrentStep(long taskId, int pid, CacheController cc, TaskCalculator taskCalculator) {
        ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        int currentStep = getCurrentApprovalStep(approvalsListBySteps);

        return isUserPresentOnStep(approvalsListBySteps, currentStep, pid, cc);
    }

    /**
     * A step index outside the list gives false.
     */
    public static boolean isUserPresentOnStep(ArrayList<ArrayList<PersonAgreement>> approvalListBySteps, int step, int pid, CacheController cc) {
        if (isCorrectStep(step, approvalListBySteps)) {
            for (PersonAgreement personAgreement : approvalListBySteps.get(step)) {
                if (Person.currentUserOrRole(personAgreement.personId, pid, cc)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Lists the steps that hold at least one forward state, from the last step down to the first,
     * named from the task form's workflow steps. It builds its own calculator from the factory
     * instead of taking one.
     */
    public static List<StepMenuItem> getClosedWorkFlowSteps(long taskId, CacheController cc, TaskCalculatorFactory taskCalculatorFactory) {
        TaskCalculator taskCalculator = taskCalculatorFactory.create(taskId);

        List<StepMenuItem> steps = new ArrayList<>();

        ArrayList<ArrayList<PersonAgreement>> approvalListBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        List<WorkflowStep> workflowSteps = getWorkflowSteps(taskCalculator.getForm(taskId), cc);


        for (int step = approvalListBySteps.size() - 1; step >= 0; step--) {
            if (hasAtLeastOneApproveOnStep(approvalListBySteps, step)) {
                StepMenuItem stepMenuItem = new StepMenuItem(step, FormHelper.getStepName(workflowSteps, step));
                steps.add(stepMenuItem);
            }
        }

        return steps;
    }

    /**
     * Replays the notes in order to find what pid did on stepInd. Steps start at 3 where pid takes
     * part and at 0 elsewhere. The replay tracks a current step and a map of that step's
     * approvers, each starting at 3. A forward note updates the map and records the result for its
     * author; once every entry is forward, the current step advances, capped at the last step. A
     * rerequest note moves the current step back. The answer is whether stepInd ends with a
     * forward state.
     */
    public static boolean hasApproveByUserOnStep(int pid, CacheController cc, TaskCalculator taskCalculator, long taskId, int stepInd, ArrayList<ArrayList<PersonAgreement>> approvalListBySteps) {
        Map<Integer, Integer> approveResultsByStep = new TreeMap<>();

        Map<Integer, Integer> tempIdsByApprovalStates = getEmptyStepAgreementsMap(approvalListBySteps, 0);

        int calculatedCurrentStep = 0;

        for (int step = 0; step < approvalListBySteps.size(); step++) {
            approveResultsByStep.put(step, isUserPresentOnStep(approvalListBySteps, step, pid, cc) ? 3 : 0);
        }

        //we go through the list of notes to figure out bySteps results
        for (INote note : taskCalculator.getComments(taskId)) {
            // A note has no rerequests when its list is empty or holds a single empty step.
            boolean noRerequestedApprovals = note.getRerequestedApprovalIdsBySteps().isEmpty() || (note.getRerequestedApprovalIdsBySteps().size() == 1 && note.getRerequestedApprovalIdsBySteps().get(0).isEmpty());
            boolean haveNoApprovalChanges = noRerequestedApprovals && note.getApproveType() == 0;
            if (haveNoApprovalChanges) {
                continue;
            }

            if (isMoveStepForwardType(note.getApproveType())) {
                if (note.getNoteCreatorId() == pid) {
                    approveResultsByStep.put(calculatedCurrentStep, note.getApproveType());
                }

                // The author's own entry is set even if the author is not an approver of the
                // tracked step, and any extra entry must also be forward before the step can
                // advance.
                tempIdsByApprovalStates.put(note.getNoteCreatorId(), note.getApproveType());

                //handle case if approved by role (e.g. RoleX -> user1)
                for (Integer personId : tempIdsByApprovalStates.keySet()) {
                    Person p = cc.getPerson(personId);
                    if (p != null && p.isRole() && Person.isInRole(note.getNoteCreatorId(), p.id, cc)) {
                        tempIdsByApprovalStates.put(p.id, note.getApproveType());
                    }
                }

                if (allAgreementsDone(tempIdsByApprovalStates)) {
                    calculatedCurrentStep++;
                    // Clamps so the step index never runs past the last step, even after the final
                    // step completes.
                    if (calculatedCurrentStep > approvalListBySteps.size() - 1) {
                        calculatedCurrentStep = approvalListBySteps.size() - 1;
                    }
                    tempIdsByApprovalStates = getEmptyStepAgreementsMap(approvalListBySteps, calculatedCurrentStep);
                }
                _L.d(TAG, "creatorId: %s, approveType: %s", note.getNoteCreatorId(), note.getApproveType());
            } else if (note.getApproveType() == 3) {
                if (note.getNoteCreatorId() == pid) {
                    approveResultsByStep.put(calculatedCurrentStep, note.getApproveType());
                }
            } else if (!noRerequestedApprovals) {

                for (int i = 0; i < note.getRerequestedApprovalIdsBySteps().size(); i++) {
                    _L.d(TAG, "step: %s, rerequestedIds: %s", i, note.getRerequestedApprovalIdsBySteps().get(i));
                }

                // Scans from the last step backwards and stops at the first empty list, so only a
                // trailing run of non-empty steps counts. Example: [[],[4],[4,9]] with pid 4 sets
                // steps 2 and 1 to 3 and moves the current step to 1.
                for (int i = note.getRerequestedApprovalIdsBySteps().size() - 1; i >= 0; i--) {
                    ArrayList<Integer> rerequestedIds = note.getRerequestedApprovalIdsBySteps().get(i);

                    if (rerequestedIds.isEmpty()) {
                        break;
                    }

                    if (rerequestedIds.contains(pid)) {
                        approveResultsByStep.put(i, 3);
                    }

                    // the current step moves back to the earliest rerequested step
                    calculatedCurrentStep = i;
                }

                // The approver map is rebuilt for the step the rerequest moved back to, so earlier
                // forward entries no longer count.
                tempIdsByApprovalStates = getEmptyStepAgreementsMap(approvalListBySteps, calculatedCurrentStep);
            }
        }

        _L.d(TAG, "step: %s, calculatedCurrentStep: %s", stepInd, calculatedCurrentStep);

        return isMoveStepForwardType(approveResultsByStep.get(stepInd));
    }

    /**
     * Maps every approver of the step to state 3, with repeated ids collapsing into one entry. An
     * index past the end gives an empty map, which allAgreementsDone treats as done.
     */
    private static Map<Integer, Integer> getEmptyStepAgreementsMap(ArrayList<ArrayList<PersonAgreement>> approvalListBySteps, int index) {
        Map<Integer, Integer> agreementsById = new HashMap<>();

        if (index < approvalListBySteps.size()) {
            for (PersonAgreement agreement : approvalListBySteps.get(index)) {
                agreementsById.put(agreement.personId, 3);
            }
        }

        return agreementsById;
    }

    /**
     * An empty map counts as all done.
     */
    private static boolean allAgreementsDone(Map<Integer, Integer> agreementsById) {
        for (Integer agreePersonState : agreementsById.values()) {
            if (!isMoveStepForwardType(agreePersonState)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bounds check only; the list must not be null.
     */
    public static boolean isCorrectStep(int currentAgreementStep, ArrayList<ArrayList<PersonAgreement>> approvalListBySteps) {
        return currentAgreementStep >= 0 && currentAgreementStep < approvalListBySteps.size();
    }

    /**
     * Reports the state of the first agreement on the step that belongs to pid directly or through
     * a role, with state 0 reported as 3. Returns -1 for a null list, a step index at or past the
     * end, or no match.
     */
    public static int needAgreementType(int currentAgreementStep, ArrayList<ArrayList<PersonAgreement>> approvalListBySteps, int pid, CacheController cc) {
        if (approvalListBySteps == null || approvalListBySteps.size() <= currentAgreementStep) return -1;

        ArrayList<PersonAgreement> ar = approvalListBySteps.get(currentAgreementStep);
        if (ar != null) {
            for (int ii = 0; ii < ar.size(); ii++) {
                int personId = ar.get(ii).personId;
                int state = ar.get(ii).state;

                if (Person.currentUserOrRole(personId, pid, cc)) {
                    if (state == 0) {
                        return 3;
                    } else {
                        return state;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * The default leaves out agreements in state 3.
     */
    public static ArrayList<ArrayList<Integer>> getAllApprovalsBySteps(ArrayList<ArrayList<PersonAgreement>> approvalListBySteps) {
        return getAllApprovalsBySteps(approvalListBySteps, false);
    }

    /**
     * Gives the person ids of each step, skipping state-3 agreements unless allTypesAreNeeded is
     * true. Null steps become empty lists so indexes keep lining up. Example: [[(1, state 1), (2,
     * state 3)]] gives [[1]], or [[1,2]] with the flag.
     */
    public static ArrayList<ArrayList<Integer>> getAllApprovalsBySteps(ArrayList<ArrayList<PersonAgreement>> approvalListBySteps, boolean allTypesAreNeeded) {
        ArrayList<ArrayList<Integer>> approvalIdsBySteps = new ArrayList<>();
        if (approvalListBySteps != null) {
            for (int step = 0; step < approvalListBySteps.size(); step++) {
                ArrayList<Integer> refuserIds = new ArrayList<>();

                ArrayList<PersonAgreement> personAgreements = approvalListBySteps.get(step);
                if (personAgreements != null) {
                    for (int i = 0; i < personAgreements.size(); i++) {
                        if (allTypesAreNeeded || personAgreements.get(i).state != 3) {
                            refuserIds.add(personAgreements.get(i).personId);
                        }
                    }
                }

                approvalIdsBySteps.add(refuserIds);
            }
        }

        return approvalIdsBySteps;
    }

    /**
     * Starts from the watchers' state, defaulting to 0, then lets the current step's agreements
     * override it. Because getApprovalState keeps the value it is given when nothing matches, a
     * watcher's state stays when pid is not on the step.
     */
    public static int getStateFromAgreementStepWithRoles(int pid, int currentAgreementStep, final ArrayList<ArrayList<PersonAgreement>> approvalListBySteps, Collection<PersonAgreement> watchersApprovals, CacheController cc) {
        int currentAgreementState = getApprovalState(pid, cc, 0, watchersApprovals);//watchers

        if (approvalListBySteps != null && approvalListBySteps.size() > currentAgreementStep) {
            currentAgreementState = getApprovalState(pid, cc, currentAgreementState, approvalListBySteps.get(currentAgreementStep));//approvers
        }

        return currentAgreementState;
    }

    /**
     * An exact id match wins at once. Otherwise, among the role agreements whose role contains
     * pid, the one with the lowest role id wins. Example: roles 30 and 12 both containing pid give
     * the state of role 12.
     */
    private static int getApprovalState(int pid, CacheController cc, int currentAgreementState, Collection<PersonAgreement> personAgreements) {
        if (personAgreements != null) {
            int currentPersonId = -1;

            for (PersonAgreement agreement : personAgreements) {
                int currentId = agreement.personId;
                int approvalState = agreement.state;

                if (pid == currentId) {
                    currentAgreementState = approvalState;
                    break;
                }

                if (Person.isInRole(pid, currentId, cc) && (currentPersonId == -1 || currentId < currentPersonId)) {
                    currentAgreementState = approvalState;
                    currentPersonId = currentId;
                }
            }
        }

        return currentAgreementState;
    }

    /**
     * Matches pid's own id only, with no roles, and gives 0 when the step is missing or pid is
     * absent.
     */
    public static int getStateFromAgreementStep(int pid, int currentAgreementStep, ArrayList<ArrayList<PersonAgreement>> approvalListBySteps) {
        if (approvalListBySteps != null && approvalListBySteps.size() > currentAgreementStep) {
            ArrayList<PersonAgreement> ar = approvalListBySteps.get(currentAgreementStep);
            if (ar != null) {
                for (int ii = 0; ii < ar.size(); ii++) {
                    if (pid == ar.get(ii).personId) {
                        return ar.get(ii).state;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * True when any agreement on a valid step holds a forward state.
     */
    public static boolean hasAtLeastOneApproveOnStep(ArrayList<ArrayList<PersonAgreement>> approvalListBySteps, int step) {
        if (approvalListBySteps != null && isCorrectStep(step, approvalListBySteps)) {
            for (PersonAgreement agreement : approvalListBySteps.get(step)) {
                if (isMoveStepForwardType(agreement.state)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the list in three passes: note authors newest first (the reverse of getComments
     * order), then reassign targets newest first, then approvers in step order. Uncached and fired
     * people are skipped, and contains keeps each person once.
     */
    public static ArrayList<Person> getPersons(long taskId, CacheController cc, TaskCalculator taskCalculator) {
        ArrayList<Person> persons = new ArrayList<>();
        List<? extends INote> inotesList = taskCalculator.getComments(taskId);

        for (int i = inotesList.size() - 1; i >= 0; i--) {
            Person p = cc.getPerson(inotesList.get(i).getNoteCreatorId());
            if (p != null && !p.isFired() && !persons.contains(p)) {
                persons.add(p);
            }
        }

        for (int i = inotesList.size() - 1; i >= 0; i--) {
            int n = inotesList.get(i).getReassignPersonId();
            if (n != 0) {
                Person np = cc.getPerson(n);
                if (np != null && !np.isFired() && !persons.contains(np)) {
                    persons.add(np);
                }
            }
        }

        ArrayList<ArrayList<PersonAgreement>> approvalListBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        if (approvalListBySteps != null) {
            for (int i = 0; i < approvalListBySteps.size(); i++) {
                ArrayList<PersonAgreement> stepArray = approvalListBySteps.get(i);

                for (int jj = 0; jj < stepArray.size(); jj++) {
                    int personId = stepArray.get(jj).personId;

                    Person p = cc.getPerson(personId);
                    if (p != null && !persons.contains(p) && !p.isFired()) {
                        persons.add(p);
                    }
                }
            }
        }

        return persons;
    }

    /**
     * Never returns null; no form data, no cached form or no workflow steps give an empty list.
     */
    public static List<WorkflowStep> getWorkflowSteps (FormData fdEntry, CacheController cc) {
        Form currentForm = fdEntry == null ? null : cc.getForm(fdEntry.id, false);

        return currentForm != null && currentForm.workflowSteps != null ? currentForm.workflowSteps : new ArrayList<>();
    }

    /**
     * Fetches the newest note by id and returns its author, or 0 when there is no positive note id
     * or the note is not found.
     */
    public static int getLastCommentatorId(long taskId, CacheController cc, TaskCalculator taskCalculator) {
        long id = taskCalculator.getLastNoteId(taskId);
        if (id > 0) {
            INote newestNote = cc.getTaskNoteEx(taskId, id, true);
            if (newestNote != null) {
                return newestNote.getNoteCreatorId();
            }
        }

        return 0;
    }

    /**
     * Looks for the user id pid among the task's project ids.
     */
    public static boolean isInPrivateList(int pid, long taskId, TaskCalculator taskCalculator) {
        ArrayList<Integer> taskProjectIds = taskCalculator.getProjectIds(taskId);
        return taskProjectIds.contains(pid);
    }

    /**
     * The comparator fetches the first argument's date into lt2d and the second's into lt1d. Tasks
     * without a due date sort before dated ones, and dated tasks sort earliest first:
     * compare(undated, dated) returns -1, and two dated tasks compare in their natural order.
     */
    public static Comparator<Integer> getByDueDateComparator(TaskCalculator taskCalculator) {
        return (integer, t1) -> {
            Calendar lt1d = taskCalculator.getDueDate(t1);
            Calendar lt2d = taskCalculator.getDueDate(integer);

            if (lt1d == null) {
                return lt2d == null ? 0 : 1;
            } else if (lt2d == null) {
                return -1;
            }

            return lt2d.compareTo(lt1d);
        };
    }

    /**
     * Same ordering as the due-date comparator, using the scheduled date: undated tasks come
     * first, then dated tasks earliest first.
     */
    public static Comparator<Integer> getByScheduledDateComparator(TaskCalculator taskCalculator) {
        return (integer, t1) -> {
            Calendar lt1d = taskCalculator.getScheduleDate(t1);
            Calendar lt2d = taskCalculator.getScheduleDate(integer);

            if (lt1d == null) {
                return lt2d == null ? 0 : 1;
            } else if (lt2d == null) {
                return -1;
            }

            return lt2d.compareTo(lt1d);
        };
    }

    /**
     * Returns the person ids on the draft's current step, or an empty list when that step is past
     * the end.
     */
    public static List<Integer> getParticipantsFromDraft(TaskDraft draft) {
        if (draft.currentAgreementStep > draft.approvalsListBySteps.size() - 1) {
            return Collections.emptyList();
        }
        List<Integer> participants = new ArrayList<>();
        for (PersonAgreement agreement : draft.approvalsListBySteps.get(draft.currentAgreementStep)) {
            participants.add(agreement.personId);
        }

        return participants;
    }

    /**
     * @return copy of participants, sorted by the order in which they were added in the task's notes.
     */
    public static ArrayList<ArrayList<PersonAgreement>> getSortedParticipants(long taskId, TaskCalculator taskCalculator) {
        // Works on a copy because addUserToResultFromTemp removes entries from it as they move
        // into the result.
        final ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps = cloneApprovals(taskCalculator.getApprovalsListBySteps(taskId));
        if (Utils.Collections.isEmpty(approvalsListBySteps)) {
            return new ArrayList<>();
        }

        final ArrayList<ArrayList<PersonAgreement>> result = new ArrayList<>();

        // For each note, takes the ids added per step and moves the matching agreements from the
        // copy into the result. Agreements that no note ever added are left out of the result, and
        // steps past the copy's size are ignored.
        for (INote n : taskCalculator.getComments(taskId)) {
            final ArrayList<ArrayList<Integer>> addedApprovalsBySteps = NoteHelper.getAddedApprovalIdsByStepsFromNote(taskCalculator, n);
            for (int i = 0; i < addedApprovalsBySteps.size() && i < approvalsListBySteps.size(); i++) {
                final ArrayList<Integer> currentApprovalIds = addedApprovalsBySteps.get(i);
                // i starts at 0 for every note, so the result grows one step at a time and index i
                // exists before it is used.
                if (result.size() == i) {
                    result.add(new ArrayList<>(currentApprovalIds.size()));
                }
                for (int k = 0; k < currentApprovalIds.size(); k++) {
                    addUserToResultFromTemp(approvalsListBySteps.get(i), result.get(i), currentApprovalIds.get(k));
                }
            }
        }

        return result;
    }

    /**
     * A missing profile denies.
     */
    public static boolean canChangeAndSeeAssigneeInForm (AccountKey accountKey, AccountController ac) {
        Profile profile = ac.getUserProfile(accountKey);
        return profile != null ? profile.canChangeAndSeeAssigneeInForm() : false;
    }

    public static boolean canUseSignatureFields(AccountKey accountKey) {
        Profile profile = P.getAppComponentStatic().ac().getUserProfile(accountKey);
        return profile != null ? profile.canUseSignatureFields() : false;
    }

    /**
     * Moves every agreement with the given id from approvalIds into result, and j-- checks again
     * the element that shifted into the freed slot. A later note naming the same id finds nothing,
     * so each person keeps the position of their first addition.
     */
    private static void addUserToResultFromTemp(ArrayList<PersonAgreement> approvalIds, ArrayList<PersonAgreement> result, int currentApproveId) {
        for (int j = 0; j < approvalIds.size(); j++) {
            PersonAgreement agreement = approvalIds.get(j);
            if (agreement.personId == currentApproveId) {
                result.add(agreement);
                approvalIds.remove(j);
                j--;
            }
        }
    }

    /**
     * Only tasks whose cached form forbids attachments are restricted; tasks without a form are
     * not.
     */
    public static boolean attachingFilesInTaskIsRestricted(long taskId, CacheController cacheController, TaskCalculator tc) {
        Form form = getForm(taskId, cacheController, tc);
        return form != null && !form.canAttachFiles;
    }

    private static Form getForm(long taskId, CacheController cacheController, TaskCalculator tc) {
        FormData formData = tc.getForm(taskId);
        return formData != null ? cacheController.getForm(formData.id, false) : null;
    }

    /**
     * Approval is offered to people on the current step and to watchers, both checked directly or
     * through a role.
     */
    public static boolean currentUserCanApprove(long taskId, int pid, CacheController cc, TaskCalculator tc) {
        return isUserPresentOnCurrentStep(taskId, pid, cc, tc)
                || currentUserIsWatcherOfTask(taskId, pid, cc, tc);
    }

    public static boolean currentUserIsWatcherOfTask(long taskId, int pid, CacheController cc, TaskCalculator tc) {
        return Utils.Collections.any(tc.getWatchers(taskId), watcherId -> Person.currentUserOrRole(watcherId, pid, cc));
    }

    /**
     * Edits target in place, removing from each step the ids found in the same-index source step.
     * Extra steps on either side are ignored. Example: target [[1,2],[3]] and source [[2]] give
     * [[1],[3]].
     */
    public static void removeSourceApprovalsFromTarget(ArrayList<ArrayList<Integer>> target, ArrayList<ArrayList<Integer>> source) {
        if (Utils.Collections.isEmpty(target)) {
            return;
        }
        if (Utils.Collections.isEmpty(source)) {
            return;
        }

        for (int i = 0; i < target.size() && i < source.size(); i++) {
            ArrayList<Integer> targetStepApprovals = target.get(i);
            ArrayList<Integer> sourceStepApprovals = source.get(i);
            if (Utils.Collections.isEmpty(targetStepApprovals)) {
                continue;
            }
            if (Utils.Collections.isEmpty(sourceStepApprovals)) {
                continue;
            }
            Utils.Collections.removeif(targetStepApprovals, o -> sourceStepApprovals.contains(o));
        }
    }

    /**
     * Returns null for no ids. Otherwise it merges the default approval steps of each cached
     * project, in the set's iteration order, with authorId replacing the placeholder id. Uncached
     * projects are skipped.
     */
    public static ArrayList<ArrayList<Integer>> aggregateApprovalStepsFromProjects(Set<Integer> removedProjectIds, int authorId, CacheController cc) {
        if (Utils.Collections.isEmpty(removedProjectIds)) {
            return null;
        }

        final ArrayList<ArrayList<Integer>> newApprovalIds = new ArrayList<>();

        for (Integer pid : removedProjectIds) {
            final Project project = cc.getProject(pid);
            if (project == null) {
                continue;
            }

            mergeApprovalIdsBySteps(newApprovalIds, project.defaultApprovalIdsBySteps, authorId);
        }

        return newApprovalIds;
    }

    /**
     * Merges each source step into the same-index step of target, appending steps target lacks.
     * An empty source step still makes sure that step exists, without shifting existing steps.
     */
    public static void mergeApprovalIdsBySteps(ArrayList<ArrayList<Integer>> target, ArrayList<ArrayList<Integer>> source, int authorId) {
        if (Utils.Collections.isEmpty(source)) {
            return;
        }

        for (int i = 0; i < source.size(); i++){
            final ArrayList<Integer> sourceApprovalsByStep = source.get(i);
            if (Utils.Collections.isEmpty(sourceApprovalsByStep)) {
                if (i >= target.size()) {
                    target.add(new ArrayList<>());
                }
                continue;
            }
            // A missing or null target step is replaced by a fresh list before filling, so the
            // source's ids are never added into a null entry.
            ArrayList<Integer> resultApprovalsByStep = i < target.size() ? target.get(i) : null;
            if (resultApprovalsByStep == null) {
                resultApprovalsByStep = new ArrayList<>(sourceApprovalsByStep.size());
                if (i < target.size()) {
                    target.set(i, resultApprovalsByStep);
                } else {
                    target.add(resultApprovalsByStep);
                }
            }
            fillApprovalIdsFromSource(resultApprovalsByStep, sourceApprovalsByStep, authorId);
        }
    }

    /**
     * Swaps the placeholder for currentPersonId and appends only ids the step lacks. Example:
     * source [-2, 8], author 5 and result [8] give [8,5]. The == with an Integer unboxes, so it
     * compares values.
     */
    private static void fillApprovalIdsFromSource(ArrayList<Integer> resultApprovalsByStep, ArrayList<Integer> sourceApprovalsByStep, int currentPersonId){
        for (Integer id : sourceApprovalsByStep) {
            id = id == PERSON_ID_IS_AUTHOR_ID ? currentPersonId : id;
            if (!resultApprovalsByStep.contains(id)) {
                resultApprovalsByStep.add(id);
            }
        }
    }

    /**
     * Whether one of the projects is the Ancora project (so named in the current account's cache),
     * whose tasks show its logo and its own reject label.
     */
    public static boolean isAncora(List<Integer> projectIds) {
        // Reads the cache of the current account rather than one passed in. Projects missing there
        // are skipped, and the name test ignores case.
        CacheController cc = P.getUserComponentStatic(P.ac().getCurrentAccountKey()).cc();
        for (Integer id : projectIds) {
            Project project = cc.getProject(id);
            if (project != null && "Ancora".equalsIgnoreCase(project.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both values come from MigrationUtils, which gets both the minutes field and the older time
     * field of the header.
     */
    public static int getTaskSpentMinutes(ITaskHeader taskHeader) {
        return MigrationUtils.toSpentMinutes(taskHeader.getTaskSpentMinutes(), taskHeader.getTaskSpentTime());
    }

    public static double getTaskSpentTime(ITaskHeader taskHeader) {
        return MigrationUtils.toSpentHours(taskHeader.getTaskSpentMinutes(), taskHeader.getTaskSpentTime());
    }

    /**
     * && binds tighter than ||, so the assignee always gets true. Anyone else needs to be on the
     * current step without a forward result in the replay of hasApproveByUserOnStep.
     */
    public static boolean isUserPresentOnCurrentStepOrAssignee(long taskId, int pid, CacheController cc, TaskCalculator taskCalculator) {
        ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        int currentStep = getCurrentApprovalStep(approvalsListBySteps);
        return isUserPresentOnCurrentStep(taskId, pid, cc, taskCalculator) && !hasApproveByUserOnStep(pid, cc, taskCalculator, taskId, currentStep, approvalsListBySteps) || taskCalculator.getAssigneeId(taskId) == pid;
    }

    /**
     * Reminders are not offered on announcements or closed tasks.
     */
    public static boolean canSetReminder(long taskId, TaskCalculator taskCalculator) {
        return !taskCalculator.isBlog(taskId) && !taskCalculator.isClosed(taskId);
    }

    /**
     * Local tasks show the account's own user. Real creators show their name. Otherwise the name
     * comes from the creating external comment, or "" when there is none.
     */
    public static String getAuthorName(long taskId, AccountKey accountKey, PersonLocalStore cc, TaskCalculator taskCalculator, AccountController ac) {
        if (SyncHelper.taskIsLocal(taskId)) {
            return Person.getName(accountKey.getUserId(), accountKey, cc, ac);
        }

        int creatorId = taskCalculator.getCreatorId(taskId);

        if (isRealPerson(creatorId)) {
            return Person.getName(creatorId, accountKey,  cc, ac);
        }

        ExternalSource externalSource = taskCalculator.getCreatingTaskExternalComment(taskId);
        if (externalSource == null) return "";

        return NoteHelper.getExternalSourceAuthorName(externalSource, taskCalculator.getCreatorId(taskId), accountKey, cc, ac);
    }

    /**
     * Excludes both 0 and the service-user id.
     */
    public static boolean isRealPerson(int personsId) {
        return personsId != SyncHelper.ZENVIREN_SERVICE_USER_ID && personsId != 0;
    }

    /**
     * Flattens all steps and checks whether any approver is pid directly or through a role.
     */
    public static boolean containsCurrentUserInApprovals(long id, int pid, CacheController cc, TaskCalculator tc) {
        return Utils.Collections.any(Utils.Collections.flattenDistinct(tc.getApprovalsListBySteps(id)), approvalStep -> Person.currentUserOrRole(approvalStep.personId, pid, cc));
    }

    /**
     * Removal is allowed unless it targets the current step and the removed person's approval
     * would finish that step. In that case it is allowed only when no form field required on the
     * current step is empty; a task without a form always allows it.
     */
    public static boolean canRemoveParticipantFromCurrentStep(long taskId, int idToRemove, int stepToRemove, AccountKey accountKey, CacheController cc, TaskCalculator tc, FormDataCalculatorFactory formDataCalculatorFactory, WorkflowCalculator workflowCalculator, AccountController ac) {
        ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps = tc.getApprovalsListBySteps(taskId);
        int currentStep = getCurrentApprovalStep(approvalsListBySteps);

        if (!(stepToRemove == currentStep) || !(isFinishingStepApproval(idToRemove, approvalsListBySteps, currentStep, accountKey.getUserId(), cc))) {
            return true;
        }

        Form form = getForm(taskId, cc, tc);

        if (form == null) {
            return true;
        }

        FormFieldCalculator formFieldCalculator = new FormFieldCalculator(form);

        // The form id is cast to int, and null is passed for the other arguments the factory
        // accepts.
        FormDataCalculator formDataCalculator = formDataCalculatorFactory.create((int) form.id, null, formFieldCalculator, null);
        VisibleFormFieldCalculator formFieldCalculator1 = new VisibleFormFieldCalculator(accountKey, formDataCalculator, workflowCalculator, ac);

        return !Utils.Collections.any(formFieldCalculator.getSortedTemplates(), formField -> FormFieldHelper.formFieldIsRequiredOnStepAndEmpty(formField.id, currentStep, true, false, false, formFieldCalculator1));
    }

    /**
     * Requires a profile with the see-all-tasks right. Form tasks then compare the project
     * organisation with the profile's organisation, and other tasks compare the creator's
     * organisation. An uncached creator denies.
     */
    public static boolean canSeeRemovedAttachmentInTask(Profile profile, long taskId, CacheController cc, TaskCalculator tc) {
        if (profile == null) {
            return false;
        }

        if (!profile.canSeeAllTasks()) {
            return false;
        }

        if (tc.hasForm(taskId)) {
            FormData formData = tc.getForm(taskId);
            // The form id is used as a project id. A missing form here would throw; with no
            // project cached for it the removed attachments stay hidden.
            Project selectedProject = cc.getProject((int) formData.id);
            if (selectedProject == null) {
                return false;
            }

            return selectedProject.organizationId == profile.organizationId;
        } else {
            Person creator = cc.getPerson(tc.getCreatorId(taskId));

            if (creator != null) {
                return creator.orgId == profile.organizationId;
            }
        }

        return false;
    }

    /**
     * Direct or role membership counts.
     */
    public static boolean currentUserIsApproverOnStep(ArrayList<PersonAgreement> participants, int pid, CacheController cc) {
        return Utils.Collections.any(participants, it -> Person.currentUserOrRole(it.personId, pid, cc));
    }

    /**
     * Strips a leading "formName:" and trims, drops empty "; " parts, and falls back to formName
     * when nothing is left. Example: "Leave: a; ; b" with form "Leave" gives "a; b", and "Leave:"
     * gives "Leave". A null formName skips the prefix step.
     */
    public static String getTaskSubject(String taskSubject, String formName) {
        String subject = formName != null && taskSubject.startsWith(formName + ":")
                ? taskSubject.substring(formName.length() + 1).trim()
                : taskSubject;
        subject = removeEmptyArguments(subject);

        if (subject.isEmpty())
            return formName;
        else
            return subject;
    }

    // Drops empty parts from a "; "-separated subject.
    private static String removeEmptyArguments(String taskSubject) {
        // Example: "a; ; b" splits into "a", "" and "b", which rejoin as "a; b".
        List<String> arguments = new ArrayList<>(Arrays.asList(taskSubject.split("; ")));
        List<String> nonEmptyArguments = new ArrayList<>();

        for (String argument : arguments) {
            if (!argument.isEmpty()) {
                nonEmptyArguments.add(argument);
            }
        }

        return String.join("; ", nonEmptyArguments);
    }

    /**
     * These package-private accessors return a neutral value (an empty string, false, null, 0 or
     * an empty list) when the header is absent.
     */
    static String getBody(long noteId, ITaskHeader taskHeader) {
        if (taskHeader != null)
            return taskHeader.getTaskBody();
        else
            return "";
    }

    static boolean isBlog(long noteId, ITaskHeader taskHeader) {
        if (taskHeader != null)
            return taskHeader.isBlog();
        else
            return false;
    }

    static boolean isFriendshipRequest(long noteId, ITaskHeader taskHeader) {
        if (taskHeader != null)
            return taskHeader.isFriendshipRequest();
        else
            return false;
    }

    static boolean hasForm(long noteId, ITaskHeader taskHeader) {
        return taskHeader != null && taskHeader.getHasForm();
    }

    static boolean hasCannedResponse(long taskId, CacheController cacheController, TaskCalculator tc) {
        Form form = getForm(taskId, cacheController, tc);
        return form != null && form.helpDeskSettings != null && form.helpDeskSettings.getEnableCannedResponses();
    }

    static String getFormName(long noteId, ITaskHeader taskHeader) {
        if (taskHeader == null)
            return null;
        else
            return taskHeader.getFormName();
    }

    /**
     * Prefers the id of the attached form object and falls back to the header's form id; gives 0
     * without a header or a form.
     */
    static long getFormId(long noteId, ITaskHeader taskHeader) {
        if (taskHeader != null && taskHeader.getHasForm()) {
            return taskHeader.getForm() != null ? taskHeader.getForm().id : taskHeader.getFormId();
        }
        return 0;
    }

    static Calendar getCreateDate(long noteId, ITaskHeader taskHeader) {
        if (taskHeader != null)
            return taskHeader.getTaskCreateDate();
        else
            return null;
    }

    static int getCreatorId(long noteId, ITaskHeader taskHeader) {
        if (taskHeader != null)
            return taskHeader.getTaskCreatorId();
        else
            return 0;
    }

    static List<Attachment> getSavedAttachments(long noteId, ITaskHeader taskHeader) {
        if (taskHeader != null)
            return taskHeader.getSavedAttachments();
        else
            return Collections.emptyList();
    }

    static List<? extends IAttachment> getAttachments(long noteId, ITaskHeader taskHeader) {
        if (taskHeader != null)
            return taskHeader.getAttachments();
        else
            return Collections.emptyList();
    }

    static List<Attach> getUnsentAttachments(long noteId, ITaskHeader taskHeader) {
        if (taskHeader != null)
            return taskHeader.getUnsentAttachments();
        else
            return Collections.emptyList();
    }

    /**
     * Example: task 123 gives "#123".
     */
    public static String getStubSubject(long taskId) {
        return "#" + taskId;
    }

    /**
     * Returns the integration id from the initial note's external source, or null when there are
     * no notes, no initial note, no source, or an id that is null or 0.
     */
    public static Integer getIntegrationId(long taskId, TaskCalculator tc) {
        List<? extends INote> notes = tc.getComments(taskId);

        if (notes.isEmpty()) {
            return null;
        }

        INote iNote = getInitialNote(notes);

        return iNote != null
                && iNote.getExternalSource() != null
                && iNote.getExternalSource().integrationId != null
                && iNote.getExternalSource().integrationId != 0
                ? iNote.getExternalSource().integrationId
                : null;
    }

    /**
     * Only the two note classes checked here can be initial; any other INote type never matches.
     * The first match in list order is returned.
     */
    public static INote getInitialNote(List<? extends INote> notes) {
        for (INote iNote : notes) {
            if (iNote instanceof Note) {
                if (((Note) iNote).isInitial) {
                    return iNote;
                }
            } else if (iNote instanceof PushNote) {
                if (((PushNote) iNote).isInitial()) {
                    return iNote;
                }
            }
        }

        return null;
    }

    /**
     * Gives the fixed negative LOCAL_NOTE_ID.
     */
    public static long getDummyNoteId() {
        return LOCAL_NOTE_ID;
    }

    /**
     * Types 1 and 2 count as closing; type 4 moves a step forward without closing.
     */
    static boolean isClosedByType(int type) {
        return type == 2 || type == 1;
    }

    /**
     * States 1, 2 and 4 count as done for an agreement; getCurrentApprovalStep and the replay
     * logic both depend on this set.
     */
    public static boolean isMoveStepForwardType(int typeAgreement) {
        return typeAgreement == 1 ||
                typeAgreement == 4 ||
                typeAgreement == 2;
    }

    private static final long LOCAL_NOTE_ID = -1000000;
}
