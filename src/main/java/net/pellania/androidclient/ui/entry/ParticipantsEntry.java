/*
 * Builds the participant rows shown for one task: the author, the assignee, the watchers, then the
 * approvers grouped by workflow step. The constructor computes the whole list once into
 * mParticipantData, reading task facts through the adapter's TaskCalculator and people through the
 * adapter's cache controller. A row carries a non-null label only when it starts a section, so a
 * consumer can draw section headers from the labels alone. The adapter field must be set before
 * the list is filled, because every helper reaches the calculator and the cache through it.
 */
package net.pellania.androidclient.ui.entry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.WorkflowStep;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task.main.ParticipantsTaskAdapter;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class ParticipantsEntry {

    private static final String TAG = "ParticipantsEntry";

    private final long mTaskId;
    public final List<ParticipantData> mParticipantData;
    private final ParticipantsTaskAdapter adapter;

    /**
     * The adapter and task id are assigned before fillParticipants runs, since each helper it
     * calls reads both.
     */
    public ParticipantsEntry(ParticipantsTaskAdapter adapter, long taskId, AccountController accountController, AccountKey accountKey) {
        this.adapter = adapter;
        mTaskId = taskId;
        mParticipantData = fillParticipants(accountController, accountKey);
    }

    /**
     * Row order is author, assignee, watchers, approvers; the author row is added only when the
     * creator id is a real person.
     */
    private List<ParticipantData> fillParticipants(AccountController accountController, AccountKey accountKey) {
        List<ParticipantData> result = new ArrayList<>();

        if(TaskHelper.isRealPerson(getTaskCalculator().getCreatorId(mTaskId)))
            result.add(getAuthorData(accountController, accountKey));
        ParticipantData assigneeData = getAssigneeData(accountController, accountKey);
        // The assignee row needs both a real assignee, since getAssigneeData returns null
        // otherwise, and permission for this account to change and see the assignee.
        if(assigneeData != null && getTaskCalculator().canChangeAndSeeAssignee(accountKey, mTaskId))
            result.add(assigneeData);

        result.addAll(getWatchers(accountController, accountKey));
        result.addAll(getApprovals(accountController, accountKey));
        return result;
    }

    private List<ParticipantData> getWatchers(AccountController accountController, AccountKey accountKey) {

        // Ids whose person is missing from the cache are logged and skipped, so the watcher list
        // can be shorter than the id list.
        List<Integer> watchersId = new ArrayList<>(getTaskCalculator().getWatchers(mTaskId));
        List<Person> watchers = new ArrayList<>();
        for(int watcherId : watchersId) {
            if(adapter.cc().getPerson(watcherId) == null)
                _L.e(TAG, "getWatchers, person == null with id: %s", watcherId);
            else watchers.add(adapter.cc().getPerson(watcherId));
        }

        // fired people go to the end of the list
        Collections.sort(watchers, (lhs, rhs) -> {
            // Equal fired status compares as 0, and Collections.sort is stable, so each group
            // keeps its original order: [A fired, B, C fired] becomes [B, A, C].
            if (lhs.isFired() && rhs.isFired()) {
                return 0;
            } else if (lhs.isFired() && !rhs.isFired()) {
                return 1;
            } else if (!lhs.isFired() && rhs.isFired()) {
                return -1;
            } else if (!lhs.isFired() && !rhs.isFired()) {
                return 0;
            }
            return 0;
        });
        // Each watcher is matched to its state by a linear scan; the first match wins, and a
        // watcher with no entry keeps resId 0, meaning no icon.
        Collection<PersonAgreement> states = getTaskCalculator().getWatchersState(mTaskId);
        List<ParticipantData> data = new ArrayList<>(watchers.size());
        for(Person watcher : watchers) {
            int resId = 0;
            for(PersonAgreement state : states) {
                if(state.personId == watcher.id){
                    resId = getApprovalIconResId(state);
                    break;
                }
            }

            // Only the first watcher row, when data is still empty, gets the upper-cased
            // participants title.
            String label = data.isEmpty() ? ResourceUtils.string(R.string.nd_task_info_participants_title).toUpperCase() : null;

            ParticipantData participantData = new ParticipantData(label,
                    watcher.id,
                    getPersonName(watcher, accountController),
                    getPersonAvatarData(watcher, accountKey, accountController),
                    resId);
            data.add(participantData);
        }
        return data;
    }

    /**
     * States 0 and 3 give no icon (0); every other state is resolved by PersonAgreement.getIconRes
     * with false as its second argument.
     */
    private static int getApprovalIconResId(PersonAgreement approval) {

        if (approval.state == 0 || approval.state == 3) {
            return 0;
        }

        return PersonAgreement.getIconRes(approval.state, false);
    }

    /**
     * Immutable display row: a null label means no section header above it, and approvalIconRes 0
     * means no approval icon. The private constructor limits creation to ParticipantsEntry.
     */
    public static class ParticipantData {
        public final String label;
        public final int participantId;
        public final String participantName;
        public final AvatarLoader.AvatarData avatarData;
        public final int approvalIconRes;

        private ParticipantData(String label, int participantId, String participantName, AvatarLoader.AvatarData avatarData, int approvalIconRes) {
            this.label = label;
            this.participantId = participantId;
            this.participantName = participantName;
            this.avatarData = avatarData;
            this.approvalIconRes = approvalIconRes;
        }
    }

    public ParticipantsTaskAdapter getAdapter() {
        return adapter;
    }

    private TaskCalculator getTaskCalculator(){
        return adapter.getTaskCalculator();
    }

    /**
     * With exactly one step and no form, that step gets the generic approvers title. Otherwise
     * each non-empty step is labelled by its index: with three steps where step 1 is empty,
     * headers appear for steps 0 and 2 only.
     */
    private List<ParticipantData> getApprovals(AccountController accountController, AccountKey accountKey) {
        ArrayList<ArrayList<PersonAgreement>> stepApprovals = getApprovalsBySteps();
        List<ParticipantData> approvers = new ArrayList<>();

        if(stepApprovals.size() == 1 && !getTaskCalculator().hasForm(mTaskId)) {
            ArrayList<PersonAgreement> stepStates = stepApprovals.get(0);
            String label = ResourceUtils.string(R.string.nd_task_info_approvers_title).toUpperCase();
            return  getParticipantDataForStep(label, stepStates, accountController, accountKey);
        }

        for (int i = 0; i < stepApprovals.size(); i++) {
            ArrayList<PersonAgreement> stepStates = stepApprovals.get(i);

            if(!stepStates.isEmpty()) {
                // The step index i is passed as the position in the workflow step list, so the
                // outer list from getApprovalsBySteps must be ordered by step.
                String label = getStepName(i, adapter.cc(), getTaskCalculator().getForm(mTaskId));
                approvers.addAll(getParticipantDataForStep(label, stepStates, accountController, accountKey));
            }
        }
        return approvers;

    }

    /**
     * Only the first row added gets the label, so people missing from the cache do not drop the
     * header for the step.
     */
    private List<ParticipantData> getParticipantDataForStep(String label, List<PersonAgreement> stepStates, AccountController accountController, AccountKey accountKey) {
        if (stepStates.isEmpty())
            return Collections.emptyList();

        List<ParticipantData> data = new ArrayList<>(stepStates.size());

        for (int i = 0; i < stepStates.size(); i++) {
            PersonAgreement agreement = stepStates.get(i);
            Person person = adapter.cc().getPerson(agreement.personId);
            if(person == null)
                _L.e(TAG, "getParticipantDataForStep, person == null with id: %s", agreement.personId);
            else {
                ParticipantData participantData = new ParticipantData(
                        data.isEmpty() ? label : null,
                        agreement.personId,
                        getPersonName(person, accountController),
                        getPersonAvatarData(person, accountKey, accountController),
                        getApprovalIconResId(agreement));
                data.add(participantData);
            }
        }

        return data;
    }

    
    /**
     * Falls back to FormHelper.getStepNameIfEmpty when there are no workflow steps or the index is
     * out of range. Otherwise the result is the upper-cased step prefix, a space, then the step's
     * name as FormHelper returns it, which is not upper-cased.
     */
    private static String getStepName(int step, CacheController cacheController, FormData formData) {
        List<WorkflowStep> workflowSteps = TaskHelper.getWorkflowSteps(formData, cacheController);

        WorkflowStep workflowStep = null;
        if(workflowSteps != null && step >= 0 && step < workflowSteps.size())
            workflowStep = workflowSteps.get(step);

        if(workflowStep == null)
            return FormHelper.getStepNameIfEmpty(step).toUpperCase();
        return ResourceUtils.string(R.string.step_num2).toUpperCase() + " " + FormHelper.getStepName(workflowSteps, step);
    }

    /**
     * The person is looked up before the real-person check and may be null; getPersonName and
     * getPersonAvatarData both accept null. Assignee rows never carry an approval icon.
     */
    private ParticipantData getAssigneeData(AccountController accountController, AccountKey accountKey) {
        int id = getAssigneeId();
        Person person = adapter.cc().getPerson(id);

        if(!TaskHelper.isRealPerson(id))
            return null;

        String name = getPersonName(person, accountController);
        AvatarLoader.AvatarData avatarData = getPersonAvatarData(person, accountKey, accountController);

        return new ParticipantData(ResourceUtils.string(R.string.nd_assignee).toUpperCase(), getAssigneeId(), name, avatarData, 0);
    }

 

    /**
     * No real-person check here; fillParticipants makes it before calling. A person missing from
     * the cache still yields a row with placeholder name and avatar.
     */
    private ParticipantData getAuthorData(AccountController accountController, AccountKey accountKey) {
        Person person = adapter.cc().getPerson(getAuthorId());
        return new ParticipantData(ResourceUtils.string(R.string.nd_author).toUpperCase(),
                getAuthorId(),
                getPersonName(person, accountController),
                getPersonAvatarData(person, accountKey, accountController),
                0);
    }

  


    /**
     * Read from the calculator on each call rather than cached.
     */
    private int getAuthorId() {
        return getTaskCalculator().getCreatorId(mTaskId);
    }

    private int getAssigneeId() {
        return getTaskCalculator().getAssigneeId(mTaskId);
    }



    /**
     * Outer index is the workflow step, inner lists hold that step's agreements.
     */
    private ArrayList<ArrayList<PersonAgreement>> getApprovalsBySteps() {
        return TaskHelper.getSortedParticipants(mTaskId, getTaskCalculator());
    }

    /**
     * A known person gives their name, a space and their status emoji; a null person gives the
     * avatar text computed for null. Both use the adapter's account key rather than a passed one.
     */
    private String getPersonName(Person person, AccountController accountController) {
        return person != null ? person.name(adapter.getAccountKey(), accountController) + " " + person.getStatusEmoji() : Person.getAvatarText(adapter.getAccountKey(), null, accountController);
    }

    /**
     * For a null person there is no avatar URL, the background is the bg_3 color and every flag is
     * false; otherwise the URL and a color derived from the person's id come from the person and
     * the cache.
     */
    private AvatarLoader.AvatarData getPersonAvatarData(Person person, AccountKey accountKey, AccountController accountController) {
        int avatarBgColor;
        String avatarUrl = null;
        if (person != null) {
            avatarUrl = person.getAvatarUrl(accountKey);
            avatarBgColor = Person.getAvatarColor(person.id, adapter.cc());
        } else {
            avatarBgColor = ResourceUtils.getColor(R.color.bg_3);
        }
        return new AvatarLoader.AvatarData(Person.getAvatarText(adapter.getAccountKey(), person, accountController),
                avatarBgColor,
                avatarUrl,
                person != null && person.isFired(),
                person != null && person.isBot,
                person != null && person.isBanned(),
                person != null && person.isRole());
    }

    /**
     * Fixed view type 18 for the participants block.
     */
    public int getViewType() {
        return 18;
    }

  
}
