/*
 * Holds the fields of a task request and converts them to and from one JSON object: writeJson
 * emits the object and readJson fills the fields back from it. Nullable strings and booleans,
 * arrays and dates go through JsonHelper and TimeHelper. The follow choice is stored as a
 * three-state Boolean, and static helpers map it to and from the integer FOLLOWTYPE_* codes.
 * getPersonAgreements reshapes the per-step approval id lists into per-step PersonAgreement lists.
 * The form reaches JSON but not Java serialization, because that field is transient.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class CreateTaskParams extends BaseData implements Serializable
{
    /**
     * Written as the first property of every object that writeJson produces. readJson has no
     * branch for this name, so on reading it falls through to the skip branch.
     */
    public static final String __type = "CreateTaskParams:#Pellania.ClientService.JsonClasses";
    /**
     * Integer codes for the three follow states: 0 is undecided (null), 1 is follow (true) and -1
     * is unfollow (false).
     */
    public static final int FOLLOWTYPE_UNDEFINED = 0;
    public static final int FOLLOWTYPE_FOLLOW = 1;
    public static final int FOLLOWTYPE_UNFOLLOW = -1;

    // Идентификатор родительской разработки
    public long parentTaskId;

    // Идентификатор обновляемой разработки
    public long taskId;

    // Перепоручение
    public int reassignPersonId;

    public int asapType;

    public String text;

    // Дата начала работ
    public Calendar dueDate;

    // Дата окончания работ
    public Calendar due;

    /**
     * Nullable, so an absent value stays distinct from 0. writeJson emits RelativeDueDate only
     * when this is non-null.
     */
    public Integer relativeDueDate;

    // Продолжительность
    public int duration;

    public Calendar scheduleDateTime;

    public int category;

    public ArrayList<AttachmentEx> attachmentsEx;

    // Добавление разработки к проекту
    public ArrayList<Integer> addedProjectIds;

    public ArrayList<ArrayList<Integer>> addedApprovalIdsBySteps;

    /**
     * Starts as an immutable empty list, so calling add on the default throws
     * UnsupportedOperationException. Assign a new collection instead. readJson replaces it with
     * the parsed list.
     */
    public Collection<Integer> addedWatcherParticipantIds = Collections.emptyList();

    public Collection<Integer> removedWatcherParticipantIds = Collections.emptyList();

    // Блог проекта
    public boolean isBlog;

    public boolean isDueDateChanged;

    // Если null - значит, что не до конца понятно, что надо делать с подпиской.
    public Boolean follow;

    /**
     * Transient, so Java serialization drops it and a deserialized copy has form null. JSON still
     * carries it under "Form".
     */
    public transient FormData form;

    public CreateTaskParams()
    {
    }

    /**
     * For example, setFollow(1) stores true, setFollow(0) stores null and setFollow(-1) stores
     * false.
     */
    public void setFollow(int followType){
        this.follow = fromIntFollow(followType);
    }

    /**
     * Any code other than 0 or 1 maps to false. For example, 2 gives false, and
     * getFollowInt(false) then returns -1, so the round trip does not keep such codes.
     */
    public static Boolean fromIntFollow(int intFollow){
        if (intFollow == FOLLOWTYPE_UNDEFINED){
            return null;
        }

        return intFollow == FOLLOWTYPE_FOLLOW;
    }

    public int getFollowInt(){
        return getFollowInt(follow);
    }

    /**
     * Inverse of fromIntFollow for the three stored states: null gives 0, true gives 1 and false
     * gives -1.
     */
    public static int getFollowInt(Boolean follow){
        return follow == null
                ? FOLLOWTYPE_UNDEFINED
                : follow ? FOLLOWTYPE_FOLLOW : FOLLOWTYPE_UNFOLLOW;
    }

    /**
     * Keeps one output step per input step, and each id becomes a PersonAgreement with 0 as its
     * second argument. Example: [[5,7], null, [9]] gives [[PA(5,0), PA(7,0)], [], [PA(9,0)]]. A
     * null argument yields an empty outer list.
     */
    public static ArrayList<ArrayList<PersonAgreement>> getPersonAgreements(ArrayList<ArrayList<Integer>> addedApprovalIdsBySteps){
        ArrayList<ArrayList<PersonAgreement>> approvals = new ArrayList<>();
        if (addedApprovalIdsBySteps != null){
            for (int stepId = 0; stepId < addedApprovalIdsBySteps.size(); stepId++){
                ArrayList<PersonAgreement> approvalStep = new ArrayList<>();
                // A null step still adds an empty list, so step indexes stay aligned with the
                // input.
                if (addedApprovalIdsBySteps.get(stepId) != null) {
                    for (int ind = 0; ind < addedApprovalIdsBySteps.get(stepId).size(); ind++){
                        approvalStep.add(new PersonAgreement(addedApprovalIdsBySteps.get(stepId).get(ind),
                                0));
                    }
                }
                approvals.add(approvalStep);
            }
        }
        return approvals;
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cacheController) throws IOException {
        // Delegates with forSend false. Only the attachments and the form receive that flag.
        writeJson(jg, false, cacheController);
    }

    @Override
    public void writeJson(JsonGenerator jg, boolean forSend, CacheController cacheController) throws IOException {
        jg.writeStartObject();

        jg.writeStringField("__type", __type);

        // ParentTaskId is omitted when it is 0. TaskId, by contrast, is written even when it is 0.
        if (parentTaskId != 0) {
            jg.writeNumberField("ParentTaskId", parentTaskId);
        }

        jg.writeNumberField("TaskId", taskId);

        jg.writeNumberField("ReassignPersonId", reassignPersonId);

        jg.writeNumberField("AsapType", asapType);

        jg.writeNumberField("Category", category);

        jg.writeBooleanField("IsDueDateChanged", true);

        jg.writeStringField("Text", text);

        // DueDate uses true in both calendarToStr here and strToCalendar in readJson. Due and
        // ScheduleDateTime use false on both sides. Keep each pair matched when changing one side.
        JsonHelper.wnString("DueDate", TimeHelper.calendarToStr(dueDate, true), jg);

        JsonHelper.wnString("Due", TimeHelper.calendarToStr(due, false), jg);

        if (relativeDueDate != null){
            jg.writeNumberField("RelativeDueDate", relativeDueDate);
        }

        if (duration != 0){
            jg.writeNumberField("Duration", duration);
        }

        JsonHelper.wnString("ScheduleDateTime", TimeHelper.calendarToStr(scheduleDateTime, false), jg);

        // forSend and cacheController pass through to each attachment here and to the form below.
        JsonHelper.writeArray("AttachmentsEx", attachmentsEx, jg, forSend, cacheController);

        JsonHelper.writeIntArray("AddedProjectIds", addedProjectIds, jg);

        JsonHelper.writeIntAA("AddedApprovalIdsBySteps", addedApprovalIdsBySteps, jg);

        jg.writeBooleanField("IsBlog", isBlog);
        JsonHelper.wnBoolean("Follow", follow, jg);

        // The field name is written first, then the form writes its own nested object as that
        // field's value.
        if (form != null) {
            jg.writeFieldName("Form");
            form.writeJson(jg, forSend, cacheController);
        }

        // The watcher id lists are emitted only when Utils.Collections.isEmpty reports them
        // non-empty, so the default empty lists add nothing to the output.
        if (!Utils.Collections.isEmpty(addedWatcherParticipantIds)){
            JsonHelper.writeIntArray("AddedWatcherParticipantIds", addedWatcherParticipantIds, jg);
        }

        if (!Utils.Collections.isEmpty(removedWatcherParticipantIds)){
            JsonHelper.writeIntArray("RemovedWatcherParticipantIds", removedWatcherParticipantIds, jg);
        }

        jg.writeEndObject();

    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cacheController) throws IOException {

        // Precondition: the parser must sit on START_OBJECT. Otherwise the method returns without
        // consuming anything, and all fields stay as they were.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) return;

        // Each pass advances to a field name and captures it, then advances onto the value before
        // dispatching. Fields missing from the input keep their current values.
        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String curName = jp.getCurrentName();

            jp.nextToken();

            if ("ParentTaskId".equals(curName))
            {
                // Read as a long to match the field type.
                parentTaskId = jp.getLongValue();
            }
            else if ("TaskId".equals(curName))
            {
                taskId = jp.getLongValue();
            }
            else if ("AsapType".equals(curName))
            {
                asapType = jp.getIntValue();
            }
            else if ("IsDueDateChanged".equals(curName))
            {
                isDueDateChanged = jp.getBooleanValue();
            }
            else if ("Text".equals(curName))
            {
                text = jp.getText();
            }
            else if ("DueDate".equals(curName))
            {
                dueDate = TimeHelper.strToCalendar(JsonHelper.rnString(jp), true);
            }
            else if ("Due".equals(curName))
            {
                due = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);
            }
            else if ("RelativeDueDate".equals(curName)){
                // The int is auto-boxed, so after reading, relativeDueDate is non-null and will be
                // written back out.
                relativeDueDate = jp.getIntValue();
            }
            else if ("Duration".equals(curName)){
                duration = jp.getIntValue();
            }
            else if ("ScheduleDateTime".equals(curName)){
                scheduleDateTime = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);
            }
            else if ("Category".equals(curName)){
                category = jp.getIntValue();
            }
            else if ("ReassignPersonId".equals(curName)){
                reassignPersonId = jp.getIntValue();
            }
            else if ("AttachmentsEx".equals(curName))
            {
                attachmentsEx = JsonHelper.readArray(jp, AttachmentEx.class, accountKey, cacheController);
            }
            else if ("AddedProjectIds".equals(curName))
            {
                addedProjectIds = JsonHelper.readIntArrayList(jp);
            }
            else if ("AddedApprovalIdsBySteps".equals(curName))
            {
                addedApprovalIdsBySteps = JsonHelper.readIntAAList(jp);
            }
            else if ("IsBlog".equals(curName))
            {
                isBlog = jp.getBooleanValue();
            }
            else if ("Form".equals(curName))
            {
                // A fresh FormData is created for each "Form" field. This replaces any earlier
                // form rather than merging into it.
                form = new FormData();
                form.readJson(jp, accountKey, cacheController);
            }
            else if ("Follow".equals(curName))
            {
                follow = JsonHelper.rnBoolean(jp);
            }
            else if ("AddedWatcherParticipantIds".equals(curName)) {
                addedWatcherParticipantIds = JsonHelper.readIntArrayList(jp);
            }
            else if ("RemovedWatcherParticipantIds".equals(curName)) {
                removedWatcherParticipantIds = JsonHelper.readIntArrayList(jp);
            }
            else
            {
                // Names with no branch, including "__type", go here so the loop can resume at the
                // next field name.
                JsonHelper.skip(jp);
            }
        }
    }
}
