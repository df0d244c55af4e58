/*
 * Builds and edits the flat row list shown by the multi-step screen, and packs the final per-step
 * participant lists into a broadcast. The list holds an optional assignee header and row with no
 * step, then, for each step in order, a header, its participant rows and an add row. The two list
 * builders end with updateData, which leaves one empty step at the end unless MAX_STEPS_COUNT
 * steps exist. The move, add and assignee methods edit rows in place. sendParticipants packs the
 * steps into a Bundle extra, and getParticipants checks the action and task id before unpacking
 * it.
 */
package net.pellania.androidclient.newdesign.multistepworkflow;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.VibratorHelper;
import net.pellania.androidclient.newdesign.multistepworkflow.model.AddParticipantData;
import net.pellania.androidclient.newdesign.multistepworkflow.model.HeaderData;
import net.pellania.androidclient.newdesign.multistepworkflow.model.MultiStepWorkflowData;
import net.pellania.androidclient.newdesign.multistepworkflow.model.ParticipantData;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;

public class MultiStepWorkflowHelper {

    private final static String TAG = "MultiStepWorkflowHelper";
    /**
     * Upper bound on steps: updateData stops adding a new empty step once this many steps exist.
     */
    public final static int MAX_STEPS_COUNT = 20;

    private static final String TASK_ID = "TASK_ID";
    private static final String ASSIGNEE_ID = "ASSIGNEE_ID";
    private static final String STEP_COUNT_KEY = "STEP_COUNT_KEY";
    private static final String PARTICIPANTS_STEP_KEY = "PARTICIPANTS_STEP_KEY";
    /**
     * Each step gets its own Bundle key, formed by appending the step index to
     * PARTICIPANTS_STEP_KEY.
     */
    private static final String PARTICIPANTS_STEPS_KEY = "PARTICIPANTS_STEPS_KEY";


    /**
     * The task id extra is put only when it is non-zero, which lets getParticipants tell a
     * new-task result from an existing-task one. The broadcaster sends the intent to
     * resultRecipientUid.
     */
    public static void sendParticipants(
            List<ArrayList<TaskParticipantsController.TaskParticipant>> participants,
            int assignedId,
            long taskId,
            String resultRecipientUid,
            Broadcaster broadcaster) {
        Intent intent = new Intent("TASK_PARTICIPANTS_SELECTED");
        intent.putExtra(PARTICIPANTS_STEPS_KEY, packParticipants(participants));
        intent.putExtra(ASSIGNEE_ID, assignedId);
        if (taskId != 0) {
            intent.putExtra(TASK_ID, taskId);
        }
        broadcaster.send(intent, resultRecipientUid);
    }

    /**
     * Used for a new task. It passes task id 0, so any result that carries a task id is rejected.
     */
    public static ArrayList<ArrayList<TaskParticipantsController.TaskParticipant>> getParticipants(
            Intent intent) {
        return getParticipants(intent, 0);
    }

    /**
     * Returns null unless the intent is a TASK_PARTICIPANTS_SELECTED result with packed steps and
     * a matching task id. With taskId 42, an intent holding task id 42 is accepted, while one
     * without a task id or with 7 is rejected. With taskId 0, only intents without a task id pass.
     */
    public static ArrayList<ArrayList<TaskParticipantsController.TaskParticipant>> getParticipants(
            Intent intent,
            long taskId) {
        if (intent == null) {
            return null;
        }

        if (!"TASK_PARTICIPANTS_SELECTED".equals(intent.getAction())) {
            return null;
        }

        if (!intent.hasExtra(PARTICIPANTS_STEPS_KEY)
                || (taskId != 0 && !intent.hasExtra(TASK_ID))
                || (intent.hasExtra(TASK_ID) && intent.getLongExtra(TASK_ID, 0) != taskId)) {
            return null;
        }

        return unpackParticipants(intent.getBundleExtra(PARTICIPANTS_STEPS_KEY));
    }

    /**
     * Stores the step count and each step's list under its own key. Three steps give the count 3
     * and keys ending in 0, 1 and 2.
     */
    public static Bundle packParticipants(
            List<ArrayList<TaskParticipantsController.TaskParticipant>> participants) {
        Bundle result = new Bundle();
        result.putInt(STEP_COUNT_KEY, participants.size());
        for (int i = 0; i < participants.size(); i++) {
            ArrayList<TaskParticipantsController.TaskParticipant> stepParticipants =
                    participants.get(i);
            result.putParcelableArrayList(getParticipantsStepKey(i), stepParticipants);
        }
        return result;
    }

    /**
     * Reads as many steps as the stored count says, and a missing count gives 0. An empty result
     * becomes one empty step, so callers always get at least one step. The list is built raw, so
     * its element type is not checked.
     */
    public static ArrayList<ArrayList<TaskParticipantsController.TaskParticipant>> unpackParticipants(
            Bundle bundle) {
        int stepCount = bundle.getInt(STEP_COUNT_KEY, 0);
        ArrayList result = new ArrayList<>();

        for (int i = 0; i < stepCount; i++) {
            result.add(bundle.getParcelableArrayList(getParticipantsStepKey(i)));
        }

        if (result.isEmpty()) {
            result.add(new ArrayList<TaskParticipantsController.TaskParticipant>());
        }

        return result;
    }

    private static String getParticipantsStepKey(int index) {
        return PARTICIPANTS_STEP_KEY + index;
    }

    /**
     * Returns 0 for a null intent, for another action, or when the extra is absent.
     */
    public static int getSelectedAssigneeId(Intent intent) {
        if (intent == null) {
            return 0;
        }

        if (!"TASK_PARTICIPANTS_SELECTED".equals(intent.getAction())) {
            return 0;
        }

        return intent.getIntExtra(ASSIGNEE_ID, 0);
    }

    /**
     * Normalises the tail of the list after edits. Rows without a step, such as the assignee, are
     * skipped. The other rows must appear in step order 0, 1, 2 and so on, with one header each. A
     * count is appended when a row's step equals the number of steps seen so far, and header
     * positions are matched to counts by index.
     */
    public static void updateData(
            List<MultiStepWorkflowData> data,
            boolean watchersAreAllowed) {
        List<Integer> headerIndexes = new ArrayList<>();
        List<Integer> participantCountBySteps = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MultiStepWorkflowData item = data.get(i);
            if (item.getStep() == null) {
                continue;
            }

            // view type 2: step header
            if (item.getItemViewType() == MultiStepWorkflowAdapter.VIEWTYPE_HEADER) {
                headerIndexes.add(i);
            }
            if (item.getStep() == participantCountBySteps.size()) {
                participantCountBySteps.add(0);
            }

            // view type 0: participant
            if (item.getItemViewType() == MultiStepWorkflowAdapter.VIEWTYPE_PARTICIPANT) {
                participantCountBySteps.set(
                        item.getStep(),
                        participantCountBySteps.get(item.getStep()) + 1);
            }
        }

        // Drops trailing steps while both the last step and the one before it are empty, cutting
        // from the last header to the end of the list; step 0 is never removed. For example,
        // counts [2, 0, 0, 0] become [2, 0]. Step 3 goes because step 2 is empty, step 2 goes
        // because step 1 is empty, and then step 0 holds 2.
        int i = headerIndexes.size() - 1;
        while (i > 0
                && participantCountBySteps.get(i) == 0
                && participantCountBySteps.get(i - 1) == 0) {
            data.subList(headerIndexes.get(i), data.size()).clear();
            headerIndexes.remove(i);
            participantCountBySteps.remove(i);
            i--;
        }

        // Appends an empty step, made of a header and an add row, when the list does not already
        // end in one; for example, counts [2, 1] get a new step 2. A list with MAX_STEPS_COUNT
        // steps gets no new step.
        int lastEmptyStepIndex = participantCountBySteps.size();
        if ((participantCountBySteps.isEmpty()
                || participantCountBySteps.get(participantCountBySteps.size() - 1) != 0)
                && lastEmptyStepIndex < MAX_STEPS_COUNT) {
            data.add(new HeaderData(lastEmptyStepIndex, watchersAreAllowed));
            data.add(new AddParticipantData(lastEmptyStepIndex));
        }
    }

    /**
     * Removes by list position only; no step counts are adjusted here.
     */
    public static void removeParticipant(List<MultiStepWorkflowData> data, int index) {
        data.remove(index);
    }

    /**
     * The target step is read from the row at the destination before any swap. Only participant
     * rows move, and a row never moves into a step that already has that person id.
     */
    public static void moveParticipant(List<MultiStepWorkflowData> data, int from, int to) {
        int newStep = data.get(to).getStep();
        MultiStepWorkflowData shifted = data.get(from);
        if (!(shifted instanceof ParticipantData)) {
            return;
        }
        int participantId = ((ParticipantData)shifted).getId();
        if (stepContainsParticipant(data, newStep, participantId)) {
            return;
        }
        shifted.setStep(newStep);
        // Shifts the row by adjacent swaps. Moving toward higher indexes stops one place short of
        // to: from 2 to 5 swaps 2-3 and then 3-4, leaving the row at 4. Moving toward lower
        // indexes lands exactly at to.
        if (from < to) {
            for (int i = from; i < to - 1; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        VibratorHelper.shortVibration();
    }

    /**
     * Inserts one participant row per id at index, in the collection's order, all tagged with the
     * given step.
     */
    public static void addParticipants(
            List<MultiStepWorkflowData> data,
            int step,
            Collection<Integer> participants,
            int index) {
        List<ParticipantData> newData = new ArrayList<>();
        for (int participantId : participants) {
            newData.add(
                    new ParticipantData(step, TaskParticipantsController.TaskParticipant.fromPersonId(participantId)));
        }
        data.addAll(index, newData);
    }

    /**
     * A single empty step gets the current user added to it, which also changes the caller's list.
     * The assignee, if given, comes first as a header and a row with no step. Each step then gets
     * a header, its participants and an add row, before updateData trims and pads the end.
     */
    public static ArrayList<MultiStepWorkflowData> getParticipantListForNewTask(
            TaskParticipantsController.TaskParticipant selectedAssignee,
            List<List<TaskParticipantsController.TaskParticipant>> taskParticipants,
            int userId,
            boolean watchersAreAllowed) {
        if (taskParticipants.size() == 1 && taskParticipants.get(0).isEmpty()) {
            taskParticipants.get(0).add(TaskParticipantsController.TaskParticipant.fromPersonId(userId));
        }
        ArrayList<MultiStepWorkflowData> result = new ArrayList<>();
        if (selectedAssignee != null) {
            result.add(new HeaderData());
            result.add(new ParticipantData(selectedAssignee));
        }
        for (int i = 0; i < taskParticipants.size(); i++) {
            List<TaskParticipantsController.TaskParticipant> participantsList = taskParticipants.get(i);
            result.add(new HeaderData(i, watchersAreAllowed));
            for (TaskParticipantsController.TaskParticipant participant : participantsList) {
                result.add(new ParticipantData(i, participant));
            }
            result.add(new AddParticipantData(i));
        }
        updateData(result, watchersAreAllowed);
        return result;
    }

    /**
     * Uses the same layout as for a new task, built from the agreements' person ids. The assignee
     * row is added only when TaskHelper reports a real person, and the headers and updateData run
     * without watchers.
     */
    public static ArrayList<MultiStepWorkflowData> getParticipantListForTask(
            int assignedId,
            List<ArrayList<PersonAgreement>> approvalsList) {
        ArrayList<MultiStepWorkflowData> result = new ArrayList<>();
        if (TaskHelper.isRealPerson(assignedId)) {
            result.add(new HeaderData());
            result.add(
                    new ParticipantData(TaskParticipantsController.TaskParticipant.fromPersonId(assignedId)));
        }
        for (int i = 0; i < approvalsList.size(); i++) {
            ArrayList<PersonAgreement> participantsList = approvalsList.get(i);
            result.add(new HeaderData(i));
            for (PersonAgreement agreement : participantsList) {
                result.add(
                        new ParticipantData(
                                i,
                                TaskParticipantsController.TaskParticipant.fromPersonId(agreement.personId)));
            }
            result.add(new AddParticipantData(i));
        }
        updateData(result, false);
        return result;
    }

    /**
     * Replaces the first participant row with no step, which is the assignee row. If the list has
     * none, nothing is added, so an assignee can only be changed on a list built with one.
     */
    public static void setAssignee(List<MultiStepWorkflowData> data, int assigneeId) {
        int assigneeIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            MultiStepWorkflowData item = data.get(i);
            if (item instanceof ParticipantData && item.getStep() == null) {
                assigneeIndex = i;
                break;
            }
        }
        if (assigneeIndex == -1) {
            return;
        }

        data.set(
                assigneeIndex,
                new ParticipantData(TaskParticipantsController.TaskParticipant.fromPersonId(assigneeId)));
    }

    /**
     * Rows without a step are skipped before the step comparison, which would otherwise unbox a
     * null step.
     */
    private static boolean stepContainsParticipant(
            List<MultiStepWorkflowData> data,
            int step,
            int participantId) {
        for (MultiStepWorkflowData item : data) {
            if (item.getStep() == null) {
                continue;
            }
            if (item.getStep() == step
                    && (item instanceof ParticipantData)
                    && ((ParticipantData) item).getId() == participantId) {
                return true;
            }
        }
        return false;
    }
}
