/*
 * Holds one task's header state and converts it to and from JSON with the Jackson streaming API.
 * readJson parses a task object field by field, collects any embedded notes into a NotesList, and
 * hands them to CacheController once the object ends. Along the way it removes matching notes from
 * the cached push-note and announcement lists, and registers linked tasks as separate headers.
 * writeJson writes every field back under keys that readJson recognises, so a cached task can be
 * re-read. The getters expose the same state through ITaskHeader.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.ITaskHeader;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.MigrationUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.contract.data.ChangeScheduledOperation;

/**
 * All state lives in public mutable fields that readJson assigns directly. An instance is
 * therefore not meant to be read by one thread while another parses into it.
 */
public class Task extends BaseData implements Serializable, ITaskHeader {
    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized Task
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 8883236722699431094L;

    protected final static String TAG = "Task";

    /**
     * Zero means no id is known yet. readJson sets it from either "Id" or "TaskId", and it is also
     * used for the cache file name, the FormData key and the task id of notes that lack one.
     */
    public long id = 0;
    public boolean isAsap = false;
    public boolean isBlog = false;
    public boolean canClose = false;
    public boolean canDelete = false;
    public boolean needsAgreement = false;
    public boolean isFriendshipRequest = false;
    public boolean isFriendshipConfirmed = false;
    public boolean hasForm = false;
    /**
     * No initializer, so it starts at 0 like the other numeric ids.
     */
    public long formId;
    public String formName = null;
    public CurrentStep currentStep;
    /**
     * readJson only ever raises this value, through Math.max, so re-reading older JSON into the
     * same object never lowers the read position.
     */
    public long lastReadNoteId = 0;
    public long lastNoteId = 0;
    /**
     * Only written to and read back from the "_syncLastNoteId" key; the server-style keys never
     * touch it.
     */
    public long syncLastNoteId = 0;
    /**
     * Persisted under "_lastServerNoteId"; kept separate from lastNoteId, which the server keys
     * update.
     */
    public long lastServerNoteId = 0;
    public long lastImportantNoteId = 0;
    public int assigneeId = 0;
    public int type = 0;
    public int creatorId = 0;
    public int replyToPersonId = 0;
    public int category = 0;
    public int workflowStepsCount = 0;
    public int workflowStepsDone = 0;
    public int currentAgreementStep = 0;
    /**
     * Kept with one decimal place across the cache: writeJson stores it multiplied by ten and
     * rounded, and readJson divides the stored int by ten.
     */
    public double spentTime = 0;
    public int spentMinutes = 0;
    public Calendar createDate = null;
    public Calendar due = null;
    public int duration = 0;
    public Calendar dueDate = null;
    public Calendar scheduleDateTime = null;
    /**
     * Holds the numeric id of a ChangeScheduledOperation, starting at the id of None; it is
     * written and read as a plain int.
     */
    public int changeScheduled = ChangeScheduledOperation.None.getId();
    public ArrayList<Integer> projectIds = new ArrayList<Integer>();
    public ArrayList<Long> taskLinkIds = new ArrayList<Long>();
    public long linkedParentTaskId = 0;
    public ArrayList<Long> linkedChildrenTaskIds = new ArrayList<Long>();

    //  Общие свойства
    public String subject;
    public String body;
    public ArrayList<Attachment> attachmentsList = new ArrayList<Attachment>();
    /**
     * Outer list is indexed by agreement step and each inner list holds that step's
     * PersonAgreement entries; it is written and read as a nested array.
     */
    public ArrayList<ArrayList<PersonAgreement>> approvalsListBySteps = new ArrayList<ArrayList<PersonAgreement>>();

    /**
     * Saved under the "_attach" key and filled from CreateTaskParams in the protected constructor.
     */
    public ArrayList<Attach> _attachUnsents = new ArrayList<Attach>();
    public FormData form = null;
    /**
     * Three-valued follow state: readJson maps "Followed" null to 0, true to 1 and any other value
     * to -1, while the cache stores the int directly.
     */
    public int _follow = 0;
    public boolean isAnyRejected = false;
    /**
     * Both initial ids round-trip through the "InitialProjectId" and "InitialAssigneeId" keys.
     */
    public int _initialProjectId = 0;
    public int _initialAssigneeId = 0;
    public boolean hasAccessiblePrivateChannel = false;
    public List<Integer> agreementRoleIds = new ArrayList<>();
    public long migratedTaskId = 0;
    public String lastCommentText = null;
    public long userMentionedMeNoteId = 0;
    /**
     * Starts as an immutable empty list, so adding to it before readJson replaces it throws
     * UnsupportedOperationException; the same holds for the next field.
     */
    public Collection<Integer> watcherParticipantIds = Collections.emptyList();
    public Collection<PersonAgreement> watcherParticipantsState = Collections.emptyList();

    public Task() {
    }

    /**
     * Creates a task that knows only its id; every other field keeps its default.
     */
    public Task(long tid) {
        id = tid;
    }

    //*****************************************************************************
    //  Constructors
    //*****************************************************************************

    protected Task(CreateTaskParams data) {
        // Builds a locally created task before the server has returned it. The text becomes both
        // the body and the source of the subject.
        id = data.taskId;
        body = data.text;
        // The subject is cut out of the same text stored in body, so both fields come from one
        // input.
        subject = SyncEventNewTask.extractSubjectFromText(data.text, 0);
        category = data.category;
        assigneeId =data.reassignPersonId;

        // convert ExAttachmentData to Attach
        _attachUnsents = TypeCastingUtils.ex2att(data.attachmentsEx);
    }

    //*****************************************************************************
    //  Write
    //*****************************************************************************

    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException {
        // Every key written directly here has a matching branch in readJson. A field added here
        // without a branch there is silently skipped on reload.
        jg.writeStartObject();
        jg.writeNumberField("Id", id);
        jg.writeBooleanField("IsAsap", isAsap);
        jg.writeBooleanField("IsBlog", isBlog);
        jg.writeBooleanField("CanClose", canClose);
        jg.writeBooleanField("CanDelete", canDelete);
        jg.writeBooleanField("NeedsAgreement", needsAgreement);
        jg.writeBooleanField("IsFriendshipRequest", isFriendshipRequest);
        jg.writeBooleanField("IsFriendshipConfirmed", isFriendshipConfirmed);
        jg.writeBooleanField("HasForm", hasForm);
        jg.writeNumberField("FormId", formId);
        jg.writeStringField("FormName", formName);
        // A missing step is written as an explicit null; otherwise CurrentStep.writeJson writes
        // its own output, since no field name is written here for it.
        if (currentStep == null) jg.writeObjectField("CurrentStep", null);
        else currentStep.writeJson(jg, cc);
        jg.writeBooleanField("IsAnyRejected", isAnyRejected);
        jg.writeNumberField("LastReadedNoteId", lastReadNoteId);
        jg.writeNumberField("LastNoteId", lastNoteId);
        jg.writeNumberField("LastImportantNoteId", lastImportantNoteId);
        jg.writeNumberField("AssigneeId", assigneeId);
        jg.writeNumberField("Type", type);
        JsonHelper.writeIntArray("AgreementRoleIds", agreementRoleIds, jg);
        jg.writeNumberField("CreatorId", creatorId);
        jg.writeNumberField("ReplyToPersonId", replyToPersonId);
        jg.writeNumberField("Category", category);
        jg.writeNumberField("WorkflowStepsCount", workflowStepsCount);
        jg.writeNumberField("WorkflowStepsDone", workflowStepsDone);
        jg.writeNumberField("CurrentAgreementStep", currentAgreementStep);
        // Stored as an int of tenths: for example 1.25 becomes Math.round(12.5) = 13, and readJson
        // turns 13 back into 1.3.
        jg.writeNumberField("SpentTime", (int) Math.round(spentTime * 10));
        jg.writeNumberField("SpentMinutes", spentMinutes);
        jg.writeStringField("Subject", subject);
        JsonHelper.wnString("Body", body, jg);
        // The boolean passed to calendarToStr must match the one readJson passes to strToCalendar
        // for the same key: false for CreateDate and Due, true for DueDate.
        jg.writeStringField("CreateDate", TimeHelper.calendarToStr(createDate, false));
        JsonHelper.wnString("DueDate", TimeHelper.calendarToStr(dueDate, true), jg);
        JsonHelper.wnString("Due", TimeHelper.calendarToStr(due, false), jg);
        jg.writeNumberField("Duration", duration);

        // Omitted entirely when there is no schedule, so a reload leaves scheduleDateTime at its
        // default null.
        if (scheduleDateTime != null) {
            JsonHelper.wnString("ScheduleDateTime", TimeHelper.calendarToStr(scheduleDateTime, false), jg);
        }

        jg.writeNumberField("ChangeScheduled", changeScheduled);
        JsonHelper.writeIntArray("ProjectIds", projectIds, jg);
        JsonHelper.writeLongArray("TaskLinkIds", taskLinkIds, jg);
        jg.writeNumberField("LinkedParentTaskId", linkedParentTaskId);
        JsonHelper.writeLongArray("LinkedChildrenTaskIds", linkedChildrenTaskIds, jg);
        JsonHelper.writeArray("Attachments", attachmentsList, jg, cc);
        JsonHelper.writeAArray("PersonAgreementsBySteps", approvalsListBySteps, jg, cc);
        JsonHelper.writeArray("_attach", _attachUnsents, jg, cc);
        // Written only when present; readJson likewise leaves form untouched when it meets a null
        // "Form" value.
        if (form != null) {
            jg.writeFieldName("Form");
            form.writeJson(jg, cc);
        }
        // These three local counters use underscore keys that only this cache format produces.
        jg.writeNumberField("_lastServerNoteId", lastServerNoteId);
        jg.writeNumberField("_syncLastNoteId", syncLastNoteId);
        jg.writeNumberField("_follow", _follow);
        JsonHelper.wnString("LastCommentText", lastCommentText, jg);
        JsonHelper.writeIntArray("WatcherParticipantIds", watcherParticipantIds, jg);
        JsonHelper.writeArray("WatcherParticipantsState", watcherParticipantsState, jg, cc);
        jg.writeNumberField("InitialProjectId", _initialProjectId);
        jg.writeNumberField("InitialAssigneeId", _initialAssigneeId);
        jg.writeBooleanField("HasAccessiblePrivateChannel", hasAccessiblePrivateChannel);
        jg.writeNumberField("MigratedTaskId", migratedTaskId);
        jg.writeNumberField("UserMentionedMeNoteId", userMentionedMeNoteId);

        jg.writeEndObject();
    }

    //*****************************************************************************
    //  Read
    //*****************************************************************************

    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        // Passes no parse result, so notes are still collected and sent to
        // CacheController.updateNotes but are neither added to the cache one by one nor counted.
        readJson(jp, null, accountKey, cc);
    }

    @Override
    public long getFormId() {
        return formId;
    }

    public void readJson(JsonParser jp, GeneralParseResult pr, AccountKey accountKey, CacheController cc) throws IOException {
        // The caller must position the parser on the object's START_OBJECT. Otherwise nothing is
        // consumed and no field changes. On normal return the parser rests on the matching
        // END_OBJECT.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) return;

        // список всех заметок задачи
        NotesList nl = new NotesList();

        // цикл чтения свойств
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // The name is taken before advancing to the value. Each branch below must consume its
            // whole value, arrays and objects included, so that the next nextToken lands on the
            // following field name.
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if ("CurrentAgreementStep".equals(fieldName)) {
                currentAgreementStep = jp.getIntValue();
            } else if ("CanUseDigitalSignature".equals(fieldName)) {
                // The value is a scalar already under the cursor, so reading it is enough to move
                // past it; the result is discarded.
                jp.getBooleanValue();
            } else if ("LastReadTaskNoteId".equals(fieldName)) {
                // Three keys feed lastReadNoteId and the highest wins whatever the order:
                // LastReadTaskNoteId 40 followed by LastReadNoteId 35 leaves 40.
                lastReadNoteId = Math.max(lastReadNoteId, jp.getLongValue());
            } else if ("LastReadNoteId".equals(fieldName)) {
                lastReadNoteId = Math.max(lastReadNoteId, jp.getLongValue());
            } else if ("LastTaskNoteId".equals(fieldName)) {
                // LastTaskNoteId always overwrites, while LastNoteId below applies only while the
                // value is still 0. So {LastNoteId 10, LastTaskNoteId 12} and the reverse order
                // both end at 12.
                lastNoteId = jp.getLongValue();
            } else if ("LastImportantNoteId".equals(fieldName)) {
                lastImportantNoteId = jp.getLongValue();
            } else if ("CreatorId".equals(fieldName)) {
                creatorId = jp.getIntValue();
            } else if ("IsBlog".equals(fieldName)) {
                isBlog = jp.getBooleanValue();
            } else if ("CreateDate".equals(fieldName)) {
                createDate = TimeHelper.strToCalendar(jp.getText(), false);
            } else if ("DueDate".equals(fieldName)) {
                dueDate = TimeHelper.strToCalendar(JsonHelper.rnString(jp), true);
            } else if ("Due".equals(fieldName)) {
                due = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);
            } else if ("Duration".equals(fieldName)) {
                duration = jp.getIntValue();
            } else if ("ScheduleDateTime".equals(fieldName)) {
                scheduleDateTime = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);
            } else if ("ChangeScheduled".equals(fieldName)) {
                changeScheduled = jp.getIntValue();
            } else if ("CanClose".equals(fieldName)) {
                canClose = jp.getBooleanValue();
            } else if ("CanDelete".equals(fieldName)) {
                canDelete = jp.getBooleanValue();
            } else if ("AssigneeId".equals(fieldName)) {
                assigneeId = jp.getIntValue();
            } else if ("Notes".equals(fieldName)) {
                // достаём массив всех заметок
                _readNotes(jp, pr, nl, accountKey, cc);
            } else if ("IsFriendshipRequest".equals(fieldName)) {
                isFriendshipRequest = jp.getBooleanValue();
            } else if ("LastReadedNoteId".equals(fieldName)) {
                lastReadNoteId = Math.max(lastReadNoteId, jp.getLongValue());
            } else if ("Subject".equals(fieldName)) {
                subject = JsonHelper.rnString(jp);
            } else if ("Body".equals(fieldName)) {
                body = JsonHelper.rnString(jp);
            } else if ("NeedsAgreement".equals(fieldName)) {
                needsAgreement = jp.getBooleanValue();
            } else if ("Attachments".equals(fieldName)) {
                // Replaces the whole list rather than merging with attachments already held.
                attachmentsList = JsonHelper.readArray(jp, Attachment.class, accountKey, cc);
            } else if ("IsRead".equals(fieldName)) {
                // ignored
            } else if ("IsAsap".equals(fieldName)) {
                isAsap = jp.getBooleanValue();
            } else if ("HasForm".equals(fieldName)) {
                hasForm = jp.getBooleanValue();
            } else if ("FormId".equals(fieldName)) {
                formId = jp.getLongValue();
            } else if ("FormName".equals(fieldName)) {
                formName = JsonHelper.rnString(jp);
            } else if ("CurrentStep".equals(fieldName)) {
                // An existing CurrentStep is reused, so reading merges into it instead of
                // discarding earlier state.
                if (currentStep == null) {
                    currentStep = new CurrentStep();
                }
                currentStep.readJson(jp, accountKey, cc);
            } else if ("TaskLinkIds".equals(fieldName)) {
                taskLinkIds = JsonHelper.readLongArrayList(jp);
            } else if ("ReplyToPersonId".equals(fieldName)) {
                replyToPersonId = jp.getIntValue();
            } else if ("LastNoteId".equals(fieldName)) {
                if (lastNoteId == 0) {
                    lastNoteId = jp.getLongValue();
                }
            } else if ("IsFriendshipConfirmed".equals(fieldName)) {
                // Once IsFriendshipConfirmed or IsAcceptedFriendshipRequest has set true, a later
                // IsFriendshipConfirmed false cannot clear it. IsAcceptedFriendshipRequest always
                // overwrites.
                if (!isFriendshipConfirmed) {
                    isFriendshipConfirmed = jp.getBooleanValue();
                }
            } else if ("IsAcceptedFriendshipRequest".equals(fieldName)) {
                isFriendshipConfirmed = jp.getBooleanValue();
            } else if ("SpentTime".equals(fieldName)) {
                spentTime = jp.getIntValue() / 10.;
            } else if ("SpentMinutes".equals(fieldName)) {
                spentMinutes = jp.getIntValue();
            } else if ("Id".equals(fieldName)) {
                // Both keys update the note list's task id too. Notes and a Form parsed before the
                // id key see the previous id, which is 0 on a new object.
                nl.taskId = id = jp.getLongValue();
            } else if ("TaskId".equals(fieldName)) {
                nl.taskId = id = jp.getLongValue();
            } else if ("InvolvedPublicKeys".equals(fieldName)) {
                // The keys are consumed so parsing can continue, but nothing is kept.
                JsonHelper.getAndSkip(jp);
            } else if ("PersonAgreementsBySteps".equals(fieldName)) {
                approvalsListBySteps = JsonHelper.readAArray(jp, PersonAgreement.class, accountKey, cc);
            } else if ("LinkedChildrenTaskIds".equals(fieldName)) {
                linkedChildrenTaskIds = JsonHelper.readLongArrayList(jp);
            } else if ("LinkedParentTaskId".equals(fieldName)) {
                linkedParentTaskId = jp.getLongValue();
            } else if ("MigratedTaskId".equals(fieldName)) {
                migratedTaskId = jp.getLongValue();
            } else if ("TaskLinks".equals(fieldName) || "LinkedTasks".equals(fieldName)) {
                // Nothing here is stored on this task. The value is walked as an object whose
                // "Groups" array holds group objects. Each group's "Tasks" array is parsed into
                // Task instances, and each one is registered with CacheController.addTaskHeader.
                // Every other key is skipped.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    fieldName = jp.getCurrentName();
                    jp.nextToken();
                    if ("Groups".equals(fieldName)) {
                        if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                // Each array element is assumed to be an object: the first
                                // nextToken moved onto its START_OBJECT, and this loop then walks
                                // its field names.
                                while (jp.nextToken() != JsonToken.END_OBJECT) {
                                    fieldName = jp.getCurrentName();
                                    jp.nextToken();

                                    if ("Tasks".equals(fieldName)) {
                                        ArrayList<Task> arrTasks = JsonHelper.readArray(jp, Task.class, accountKey, cc);
                                        // добавляем задачи в cc
                                        for (Task t : arrTasks) {
                                            cc.addTaskHeader(t);
                                        }
                                    } else {
                                        JsonHelper.skip(jp);
                                    }
                                }
                            }
                        }
                    } else {
                        JsonHelper.skip(jp);
                    }
                }
            } else if ("ProjectIds".equals(fieldName)) {
                projectIds = JsonHelper.readIntArrayList(jp);
            } else if ("AgreementRoleIds".equals(fieldName)) {
                agreementRoleIds = JsonHelper.readIntArrayList(jp);
            } else if ("Type".equals(fieldName)) {
                type = jp.getIntValue();
            } else if ("Category".equals(fieldName)) {
                category = jp.getIntValue();
            } else if ("WorkflowStepsCount".equals(fieldName)) {
                workflowStepsCount = jp.getIntValue();
            } else if ("WorkflowStepsDone".equals(fieldName)) {
                workflowStepsDone = jp.getIntValue();
            } else if ("Form".equals(fieldName)) {
                // A null form leaves any existing form in place. The form key uses the id known at
                // this point, for example "task#" followed by 0 if "Id" has not been read yet.
                if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                    form = new FormData("task#" + id);
                    form.readJson(jp, accountKey, cc);
                }
            } else if ("_lastServerNoteId".equals(fieldName)) {
                lastServerNoteId = jp.getLongValue();
            } else if ("_syncLastNoteId".equals(fieldName)) {
                syncLastNoteId = jp.getLongValue();
            } else if ("_attach".equals(fieldName)) {
                _attachUnsents = JsonHelper.readArray(jp, Attach.class, accountKey, cc);
            } else if ("_follow".equals(fieldName)) {
                _follow = jp.getIntValue();
            } else if ("Followed".equals(fieldName)) {
                // Example: "Followed": false yields -1, distinct from 0 for null.
                JsonToken jt = jp.getCurrentToken();
                if (jt == JsonToken.VALUE_NULL) {
                    _follow = 0;
                } else if (jt == JsonToken.VALUE_TRUE) {
                    _follow = 1;
                } else {
                    _follow = -1;
                }
            } else if ("IsAnyRejected".equals(fieldName)) {
                isAnyRejected = jp.getBooleanValue();
            } else if ("LastCommentText".equals(fieldName)) {
                lastCommentText = JsonHelper.rnString(jp);
            } else if ("WatcherParticipantIds".equals(fieldName)) {
                watcherParticipantIds = JsonHelper.readIntArrayList(jp);
            } else if ("WatcherParticipantsState".equals(fieldName)) {
                watcherParticipantsState = JsonHelper.readArray(jp, PersonAgreement.class, accountKey, cc);
            } else if ("InitialProjectId".equals(fieldName)) {
                _initialProjectId = jp.getIntValue();
            } else if ("InitialAssigneeId".equals(fieldName)) {
                _initialAssigneeId = jp.getIntValue();
            } else if ("Snippets".equals(fieldName)) {
                ArrayList<String> arr = JsonHelper.readStrArrayList(jp);
                // Snippets are not kept on the task; they are handed to SnippetStorage under the
                // id read so far, so a "Snippets" key before "Id" files them under the earlier id.
                SnippetStorage.saveSnippets(id, arr);
            } else if ("HasAccessiblePrivateChannel".equals(fieldName)) {
                hasAccessiblePrivateChannel = jp.getBooleanValue();
            } else if ("UserMentionedMeNoteId".equals(fieldName)) {
                userMentionedMeNoteId = jp.getLongValue();
            } else {
                // Skipping unknown values, objects and arrays included, keeps the loop aligned on
                // field names.
                JsonHelper.skip(jp);
            }
        }

        // добавляем/обновляем заметки задачи в кэше
        if (nl.notes != null && nl.notes.size() > 0) {
            cc.updateNotes(nl, this);
        }
    }

    // считывание массива заметок
    private ArrayList<Long> _readNotes(JsonParser jp, GeneralParseResult pr, NotesList nl, AccountKey accountKey, CacheController cc) throws IOException {
        // список идентификаторов заметок
        ArrayList<Long> ids = new ArrayList<Long>();

        // если это действительно массив заметок
        if (jp.getCurrentToken() == JsonToken.START_ARRAY) {

            // цикл считывания полученного массива заметок
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                // если это действительно заметка
                if (jp.getCurrentToken() != JsonToken.START_OBJECT) continue;

                // считываем заметку
                Note note = new Note();
                // Each note parses itself from its START_OBJECT. A note without its own task id
                // inherits this task's id as known at this moment.
                note.readJson(jp, accountKey, cc);
                if (note.taskId == 0) note.taskId = id;

                // добавляем заметку к списку
                nl.notes.add(note);
                // Ids are collected for every note read, whether or not a parse result was given,
                // so that push-note copies can be removed below.
                ids.add(note.id);

                // если необходимо сохранить заметку
                if (pr != null) {
                    // добавляем в кэш
                    cc.addNoteToCache(note);

                    // добавляем Id заметки к списку заметок, полученных по синхронизации
                    ArrayList<Long> list = pr.gotNotes.get(note.taskId);
                    // Get-or-create: a task seen for the first time gets a new list, and putting
                    // the list back is harmless when it already existed.
                    if (list == null) list = new ArrayList<Long>();
                    list.add(note.id);
                    pr.gotNotes.put(note.taskId, list);

                    // увеличиваем общий счетчик загруженных заметок
                    pr.notes = pr.notes + 1;
                }
            }
        }

        // работаем с push-заметками
        {
            // Runs even when the "Notes" value was not an array; the id list is then empty and
            // both removals change nothing.
            AnnouncementPushNoteList announcementPushNoteList = cc.getAnnouncementPushNoteList();

            // удаляем push-заметки и из анонсов
            removeCopies(cc, ids, cc.getPushNotesList(), false);
            // The announcement list is passed with true so that, if changed, it is rewritten
            // through the announcement writer rather than the push-notes writer.
            removeCopies(cc, ids, announcementPushNoteList, true);
        }

        // Returns the ids of all notes read, in array order.
        return ids;
    }


    /**
     * Does nothing for a null list. Removal happens while holding the list's own lock, and the
     * list is persisted after the lock is released, only if at least one id was removed. Example:
     * ids [5, 7] against a list holding only 7 removes 7 and causes one write.
     */
    private void removeCopies(CacheController cc, ArrayList<Long> ids, PushNotesList pnl, boolean isAnnouncements) {
        if (pnl != null) {
            boolean modified = false;
            synchronized (pnl) {
                for (Long id : ids) {
                    if (pnl.removePushNote(id)) {
                        modified = true;
                    }
                }
            }

            if (modified) {
                if (isAnnouncements) {
                    cc.writeAnnouncementPushNoteList();
                } else {
                    cc.writePushNotesList();
                }
            }
        }
    }

    public File getFile(final File baseCacheDirectory) {
        // Produces the same path as getFile4Id(baseCacheDirectory, id), namely the base directory
        // followed by "/tasks/" and the id.
        return new File(baseCacheDirectory + "/tasks/" + this.id);
    }


    public static File getFile4Id(final File baseCacheDirectory, final long taskId) {
        return new File(getTasksFolder(baseCacheDirectory) + "/" + taskId);
    }

    public static File getTasksFolder(final File baseCacheDirectory) {
        // Built by string concatenation of the base path and "/tasks"; nothing is created on disk.
        return new File(baseCacheDirectory + "/tasks");
    }

    @Override
    public String toString() {
        // Diagnostic summary covering only the id, flags, note positions and the two person ids.
        return "Task #" + id + " [asap=" + isAsap + ", currentUserCanClose=" + canClose + ", currentUserCanDelete=" + canDelete + ", lastNoteId/lrnId=" + lastNoteId + "/" + lastReadNoteId + ", assigneeId=" + assigneeId + ", creatorId=" + creatorId + "]";
    }

    @Override
    public String getTaskSubject(CacheController cc) {
        return subject;
    }

    @Override
    public long getTaskId() {
        return id;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isBlog() {
        return isBlog;
    }

    @Override
    public boolean isFriendshipRequest() {
        return isFriendshipRequest;
    }

    @Override
    public Calendar getTaskCreateDate() {
        return createDate;
    }

    @Override
    public int getTaskCreatorId() {
        return creatorId;
    }

    @Override
    public int getTaskReplyToId(int myId) {
        int replyToId = replyToPersonId;
        if (replyToId == 0) {
            if (assigneeId == myId) {
                replyToId = creatorId;
                if (replyToId == myId) {
                    replyToId = 0;
                }
            } else {
                replyToId = assigneeId;
            }
        }
        return replyToId;
    }

    @Override
    public double getTaskSpentTime() {
        return spentTime;
    }

    @Override
    public int getTaskSpentMinutes() {
        return spentMinutes;
    }

    @Override
    public String getTaskBody() {
        // Never returns null, so callers get an empty string for a task without a body.
        return body == null ? "" : body;
    }

    @Override
    public boolean isAsap() {
        return isAsap;
    }

    @Override
    public Calendar getDue() {
        return due;
    }

    @Override
    public Calendar getDueDate() {
        return dueDate;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public long getParentTaskId() {
        return linkedParentTaskId;
    }

    @Override
    public boolean getHasForm() {
        return hasForm;
    }

    @Override
    public String getFormName() {
        return formName;
    }

    @Override
    public CurrentStep getCurrentStep() {
        return currentStep;
    }

    @Override
    public int getTaskCategory() {
        return category;
    }

    @Override
    public int getAssigneeId() {
        return assigneeId;
    }

    @Override
    public Calendar getScheduleDate() {
        // The schedule date is derived on each call from scheduleDateTime through MigrationUtils
        // and is null whenever no schedule time is set.
        return scheduleDateTime != null
                ? MigrationUtils.scheduleDateTime2ScheduleDate(scheduleDateTime)
                : null;
    }

    @Override
    public Calendar getScheduleDateTime() {
        return scheduleDateTime;
    }

    @Override
    public int getChangeScheduled() {
        return changeScheduled;
    }

    @Override
    public FormData getForm() {
        return form;
    }

    @Override
    public int getTaskFollowInt() {
        return _follow;
    }

    @Override
    public boolean canClose(int myId, CacheController cc) {

        boolean canCloseEx = canClose;

        if (!canCloseEx) {
            return false;
        }

        return true;
    }

    @Override
    public boolean getCanDelete() {
        return canDelete;
    }

    @Override
    public List<Long> getTaskLinkIds() {
        // Returns the task's own list, so a caller changing it changes the task; the other list
        // getters below behave the same way.
        return taskLinkIds;
    }

    @Override
    public List<Integer> getTaskProjectIds() {
        return projectIds;
    }

    @Override
    public List<Integer> getAgreementRoleIds() {
        return agreementRoleIds;
    }

    @Override
    public ArrayList<ArrayList<PersonAgreement>> getApprovalsListBySteps() {
        return approvalsListBySteps;
    }

    @Override
    public int getWorkflowStepsCount() {
        return workflowStepsCount;
    }

    @Override
    public int getWorkflowStepsDone() {
        return workflowStepsDone;
    }

    @Override
    public boolean isAnyRejected() {
        return isAnyRejected;
    }

    @Override
    public List<? extends IAttachment> getAttachments() {
        return getSavedAttachments();
    }

    @Override
    public List<Attachment> getSavedAttachments() {
        // Each call passes the current list and this task to
        // MediaHelper.setITaskHeadersAttachmentFields; a null list yields an immutable empty list.
        return attachmentsList != null
                ? MediaHelper.setITaskHeadersAttachmentFields(attachmentsList, this)
                : Collections.emptyList();
    }

    @Override
    public List<Attach> getUnsentAttachments() {
        return Collections.emptyList();
    }

    @Override
    public ArrayList<Long> getChildTaskIds() {
        return linkedChildrenTaskIds;
    }

    @Override
    public long getLastNoteId() {
        return lastNoteId;
    }

    @Override
    public long getLastServerNoteId() {
        return lastServerNoteId;
    }

    @Override
    public long getLastImportantNoteId() {
        return lastImportantNoteId;
    }

    @Override
    public long getLastReadNoteId() {
        return lastReadNoteId;
    }

    @Override
    public String getTaskLastCommentText() {
        return lastCommentText;
    }

    @Override
    public Collection<Integer> getWatcherParticipantIds() {
        // Until readJson sees "WatcherParticipantIds" this is the immutable empty default.
        return watcherParticipantIds;
    }

    @Override
    public Collection<PersonAgreement> getWatcherParticipantsState() {
        return watcherParticipantsState;
    }
}
