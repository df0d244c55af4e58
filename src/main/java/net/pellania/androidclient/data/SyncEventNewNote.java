/*
 * Represents a new note on an existing task that is queued to be sent to the server, and also
 * presents it to the UI as a note through INote. The change payload lives in taskChangeParams.
 * writeParams and readParams move that payload and the note id through JSON, and the note id is
 * written only for local storage. getFile gives the per-note cache file. isReady2send holds the
 * event back while any attachment or form file still needs upload, and getFiles4Upload lists those
 * files. Most INote getters read straight from taskChangeParams, so it must be set before they are
 * called.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.MigrationUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.core.account.AccountKey;

public class SyncEventNewNote extends SyncEvent implements INote
{
    /**
     * Cache subdirectory for these events; getFile appends the note id, so two events for the same
     * note id map to the same file.
     */
    public static final String DIR_PATH = "/syncevents/newnote/";

    /**
     * Id of the note this event creates; 0 until it is set by the constructor or by reading
     * "_noteId".
     */
    public long noteId = 0;
    public TaskChangeParams taskChangeParams;

    /**
     * Id of the user who created the note; it is not written to JSON but is refilled from the
     * account key in readParams.
     */
    private int creatorId;

    public SyncEventNewNote()
    {
    }

    public SyncEventNewNote(TaskChangeParams taskChangeParams, String eventGuid, long noteId, int creatorId)
    {
        // The event id joins the caller's GUID with the note id, e.g. guid "abc" and note 42 give
        // "abc|Note42".
        super(eventGuid + "|Note" + noteId);

        this.noteId = noteId;
        this.taskChangeParams = taskChangeParams;
        this.creatorId = creatorId;
    }

    public List<Attach> getAttachUnsents()
    {
        // Converts the pending AttachmentEx entries to Attach objects and fills their note-related
        // fields from this event; with no attachment list the result is a new empty list.
        return taskChangeParams.attachmentsEx == null
                ? new ArrayList<>()
                : MediaHelper.setINotesAttachmentFields(TypeCastingUtils.ex2att(taskChangeParams.attachmentsEx), this);
    }

    @Override
    public void writeParams(JsonGenerator generator, boolean toServer, CacheController cc) throws IOException
    {
        if (taskChangeParams != null)
        {
            generator.writeFieldName("Params");
            taskChangeParams.writeJson(generator, toServer, cc);
        }

        // The note id is kept only for local storage; requests to the server carry just the Params
        // object.
        if (!toServer)
        {
            generator.writeNumberField("_noteId", noteId);
        }
    }

    @Override
    public boolean readParams(String fieldName, JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException
    {
        // Called once per JSON field; returns false for names it does not handle, so the caller
        // can deal with them.
        if ("Params".equals(fieldName))
        {
            taskChangeParams = new TaskChangeParams();
            taskChangeParams.readJson(jp, accountKey, cc);
        }
        else if ("_noteId".equals(fieldName))
        {
            noteId = jp.getLongValue();
        }
        else
        {
            return false;
        }

        // Set whenever a recognized field is read, because the creator is not stored in the JSON
        // but is the user of the account the event is loaded for.
        creatorId = accountKey.getUserId();

        return true;
    }

    @Override
    public boolean isReady2send(CacheController cc)
    {
        // The note goes out only after every attachment and form file it refers to has been
        // uploaded.
        return !hasFiles4Upload();
    }

    public boolean hasFiles4Upload()
    {
        if (taskChangeParams != null)
        {
            // Loose attachments are checked first; the first one that MediaHelper still considers
            // uploadable makes the answer true.
            if (taskChangeParams.attachmentsEx != null && taskChangeParams.attachmentsEx.size() > 0)
            {
                // Iterates while holding the list's monitor, so other code that synchronizes on
                // the same list cannot change it mid-loop.
                synchronized (taskChangeParams.attachmentsEx)
                {
                    for (int i = 0; i < taskChangeParams.attachmentsEx.size(); i++)
                    {
                        if (MediaHelper.isAttachmentExValidForUpload(taskChangeParams.attachmentsEx.get(i)))
                        {
                            return true;
                        }
                    }
                }
            }

            // When no loose attachment is uploadable, the form's own pending files decide the
            // result.
            if (taskChangeParams.form != null)
            {
                return taskChangeParams.form.hasFiles4Upload();
            }
        }

        return false;
    }

    /**
     * Collects the same files that hasFiles4Upload checks for: uploadable attachments in list
     * order, then the form's pending files. The list is empty when nothing is pending or the
     * params are missing.
     */
    public ArrayList<AttachmentEx> getFiles4Upload()
    {
        ArrayList<AttachmentEx> filesForUpload = new ArrayList<>();

        if (taskChangeParams != null)
        {
            if (taskChangeParams.attachmentsEx != null && taskChangeParams.attachmentsEx.size() > 0)
            {
                synchronized (taskChangeParams.attachmentsEx)
                {
                    AttachmentEx attachmentEx;

                    for (int i = 0; i < taskChangeParams.attachmentsEx.size(); i++)
                    {
                        attachmentEx = taskChangeParams.attachmentsEx.get(i);

                        if (MediaHelper.isAttachmentExValidForUpload(attachmentEx))
                        {
                            filesForUpload.add(attachmentEx);
                        }
                    }
                }
            }

            if (taskChangeParams.form != null)
            {
                filesForUpload.addAll(taskChangeParams.form.getFiles4Upload());
            }
        }

        return filesForUpload;
    }

    @Override
    public File getFile(File baseCacheDirectory)
    {
        // Paths are joined as strings, e.g. base "/cache" and note 42 give
        // "/cache/syncevents/newnote/42".
        return new File(baseCacheDirectory + DIR_PATH + noteId);
    }

    @Override
    public String toString()
    {
        // -1 marks a missing task or form id in the log text.
        long taskId = taskChangeParams == null ? -1 : taskChangeParams.taskId;
        long formId = taskChangeParams == null  || taskChangeParams.form == null ? -1 : taskChangeParams.form.id;

        return "SyncEventNewNote[" +
                "eventId: " + eventId +
                ", nid#" + noteId +
                ", tid#" + taskId +
                ", fid#" + formId +
                ", params: " + taskChangeParams +
                ", attachmentsEx: " + (taskChangeParams == null ? "null" : taskChangeParams.attachmentsEx) +
                "}";
    }

    @Override
    public long getNoteId() {
        return noteId;
    }

    @Override
    public long getTaskId() {
        return taskChangeParams.taskId;
    }

    @Override
    public String getNoteSubject() {
        return taskChangeParams.subject;
    }

    @Override
    public boolean isFriendshipConfirmed() {
        return taskChangeParams.confirmFriendship;
    }

    /**
     * A note that has not been sent has no attachments stored on the server, only unsent ones.
     */
    @Override
    public List<Attachment> getSavedAttachments() {
        return Collections.emptyList();
    }

    @Override
    public List<Attach> getUnsentAttachments() {
        return getAttachUnsents();
    }

    @Override
    public ExternalSource getExternalSource() {
        return taskChangeParams.externalSource;
    }

    @Override
    public int getNoteCreatorId() {
        return creatorId;
    }

    @Override
    public Calendar getNoteCreateDate() {
        // The creation date is the client time recorded on the event.
        return clientTime;
    }

    @Override
    public List<? extends IAttachment> getAttachments() {
        return getAttachUnsents();
    }

    @Override
    public boolean isReopened() {
        return taskChangeParams.isReopened;
    }

    @Override
    public int getReassignPersonId() {
        return taskChangeParams.reassignPersonId;
    }

    @Override
    public int[] getAddedProjectIds() {
        return TypeCastingUtils.lInteger2aInt(taskChangeParams.addedProjectIds);
    }

    @Override
    public int[] getRemovedProjectIds() {
        return TypeCastingUtils.lInteger2aInt(taskChangeParams.removedProjectIds);
    }

    @Override
    public ArrayList<ArrayList<Integer>> getAddedApprovalIdsBySteps() {
        ArrayList<ArrayList<Integer>> res = taskChangeParams.addedApprovalIdsBySteps;
        // A null step list becomes a fresh empty list so callers can iterate without null checks;
        // the two getters below do the same.
        return res == null ? new ArrayList<>() : res;
    }

    @Override
    public ArrayList<ArrayList<Integer>> getRemovedApprovalIdsBySteps() {
        ArrayList<ArrayList<Integer>> res = taskChangeParams.removedApprovalIdsBySteps;
        return res == null ? new ArrayList<>() : res;
    }

    @Override
    public ArrayList<ArrayList<Integer>> getRerequestedApprovalIdsBySteps() {
        ArrayList<ArrayList<Integer>> res = taskChangeParams.rerequestedApprovalIdsBySteps;
        return res == null ? new ArrayList<>() : res;
    }

    @Override
    public int getCloseType() {
        return taskChangeParams.closeType;
    }

    @Override
    public int getFollowInt() {
        return taskChangeParams.getIntFollow();
    }

    @Override
    public int getApproveType() {
        return taskChangeParams.approveType;
    }

    @Override
    public FormData getFormChanges() {
        return taskChangeParams.form;
    }

    @Override
    public int getAsapType() {
        return taskChangeParams.asapType;
    }

    @Override
    public String getText() {
        String res = taskChangeParams.text;
        // A missing text reads as an empty string.
        return res == null ? "" : res;
    }

    @Override
    public Calendar getDue() {
        return taskChangeParams.due;
    }

    @Override
    public Calendar getDueDate() {
        // Prefers the explicit date-only value; otherwise it derives the date from the full due
        // time cut down to the day, and returns null when neither is set.
        if (taskChangeParams.dueDate != null) {
            return taskChangeParams.dueDate;
        } else if (taskChangeParams.due != null) {
            return TimeHelper.truncateToDay(taskChangeParams.due);
        } else {
            return null;
        }
    }

    @Override
    public boolean isDueDateChanged() {
        return taskChangeParams.isDueDateChanged;
    }

    @Override
    public int getDuration() {
        return taskChangeParams.duration;
    }

    @Override
    public Calendar getScheduleDateTime() {
        return taskChangeParams.scheduleDateTime;
    }

    @Override
    public int getChangeScheduled() {
        return taskChangeParams.changeScheduled;
    }

    @Override
    public Calendar getScheduleDate() {
        // The date-only schedule is derived from the scheduled date-time, or is null when nothing
        // is scheduled.
        return taskChangeParams.scheduleDateTime != null
                ? MigrationUtils.scheduleDateTime2ScheduleDate(taskChangeParams.scheduleDateTime)
                : null;
    }

    @Override
    public double getSpentTime() {
        return taskChangeParams.spentTime;
    }

    @Override
    public int getSpentMinutes() {
        return taskChangeParams.spentMinutes;
    }

    @Override
    public int getCategory() {
        return taskChangeParams.category;
    }

    @Override
    public Integer getStepReturnedTo() {
        // Derived by NoteHelper from the rerequested approval steps, which are never null here
        // because the getter replaces null with an empty list.
        return NoteHelper.getStepReturnedTo(getRerequestedApprovalIdsBySteps(), null, true);
    }

    @Override
    public String getLastCommentText() {
        // The note's markup text is flattened to one line of plain text; a missing body gives
        // empty text.
        String markUpText = getText();
        TextSpanner textSpanner = new TextSpanner();
        return textSpanner.markUpTextToPlainTextSingleLine(markUpText);
    }

    @Override
    public long editNoteId() {
        return taskChangeParams.editNoteId;
    }

    @Override
    public List<Integer> removedAttachmentIds() {
        return taskChangeParams.removedAttachmentIds;
    }

    @Override
    public Collection<Integer> getAddedWatcherParticipantIds() {
        return taskChangeParams.addedWatcherParticipantIds;
    }

    @Override
    public Collection<Integer> getRemovedWatcherParticipantIds() {
        return taskChangeParams.removedWatcherParticipantIds;
    }

    @Override
    public Collection<Integer> getRerequestedWatcherParticipantIds() {
        return taskChangeParams.rerequestedWatcherParticipantIds;
    }

    /**
     * Fields that a queued note does not have locally return 0, null or false.
     */
    @Override
    public int getCommentOwnerId() {
        return 0;
    }

    @Override
    public Collection<Long> getCreatedSubprocessTaskIds() {
        return null;
    }

    @Override
    public String getNoteCreatorName() {
        return null;
    }

    @Override
    public RealAction getRealAction() {
        return null;
    }

    @Override
    public boolean isPush() {
        return false;
    }
}
