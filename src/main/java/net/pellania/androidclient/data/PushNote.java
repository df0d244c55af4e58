/*
 * Builds a notification record from a push payload's string map. It keeps the push-level fields
 * (approve/close mode, urgency, sender, subject and several kind flags) and an optional nested
 * Note parsed from the JSON under the "note" key. Most INote and ITaskHeader getters forward to
 * that nested note and fall back to a fixed default (0, null, an empty list, or category 1) when
 * it is absent, so callers need no null check on the note. writeJson and readJson round-trip only
 * part of the state: the raw push text and the service-desk, access-code and login flags are not
 * written, so a record restored from the cache has them at their defaults.
 */
package net.pellania.androidclient.data;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.ITaskHeader;
import net.pellania.androidclient.helpers.PushNoteParser;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class PushNote extends BaseData implements INote, ITaskHeader
{
    /**
     * Raw text from the payload's "t" entry; it is neither written by writeJson nor read back by
     * readJson.
     */
    private String mPushText;
    /**
     * Stays null until parseNote succeeds or readJson meets a "_note" field; isEmpty and every
     * forwarding getter key off this null.
     */
    public Note mNote;

    // 0 - nothing to do, 1 - approve, 2 - close, 3 - approve and close
    private int toDoMode = 0;
    private boolean asap = false;
    public String senderName = null;
    private String subject = null;
    private boolean isFriendshipRequest;
    private boolean isServiceDesk = false;
    private int serviceDeskUserId = 0;
    private boolean isAnnouncement = false;
    public boolean isAccessCode = false;
    public boolean isLogin = false;

    /**
     * Leaves every field at its default, for readJson to fill afterwards.
     */
    public PushNote(){ }

    public PushNote(Map<String, String> ext) {
        // Each key is handled on its own and no case reads another key's result, so the map's
        // iteration order does not affect the outcome.
        for(String key: ext.keySet())
        {
            switch (key)
            {
                case "m":
                    // Only the exact strings "1", "2" and "3" change the mode; any other value,
                    // such as "4" or "01", leaves it at 0.
                    if("1".equals(ext.get(key))){
                        toDoMode = 1;
                    } else if("2".equals(ext.get(key))){
                        toDoMode = 2;
                    } else if("3".equals(ext.get(key))){
                        toDoMode = 3;
                    }
                    break;
                case "t":
                    mPushText = ext.get(key);
                    break;
                case "UserName":
                    senderName = ext.get(key);
                    break;
                case "subject":
                    subject = ext.get(key);
                    break;
                case "Asap":
                    // Case-sensitive: "true" gives true, while "True" or "1" give false.
                    asap = "true".equals(ext.get(key));
                    break;
                case "ServiceDeskUserId":
                {
                    // A null value is skipped, and a non-numeric value such as "abc" is logged, so
                    // in both cases the id stays 0.
                    if(ext.get(key) != null)
                    {
                        try
                        {
                            serviceDeskUserId = Integer.parseInt(ext.get(key));
                        }catch (NumberFormatException e)
                        {
                            _L.w("DataParser", e, "Exception when parsing userId from ServiceDeskUserId");
                        }
                    }
                }
                break;
                case "IsServiceDesk":
                    // These flag cases test only that the key is present, so a value of "false"
                    // still sets the flag to true.
                    isServiceDesk = true;
                    break;
                case "IsAnnouncement":
                    isAnnouncement = true;
                    break;
                case "note":
                    // On a parse failure mNote stays null, and the note-backed getters then return
                    // their defaults.
                    parseNote(ext.get(key));
                    break;
                case "IsAccessCode":
                    isAccessCode = true;
                    break;
                case "IsLogin":
                    isLogin = true;
                    break;
                case "IsFriendshipRequest":
                    isFriendshipRequest = true;
                    break;
                default:
            }
        }
    }

    @Override
    public String toString() {
        return "PushNote{" +
                ", asap=" + asap +
                ", ['" + senderName + "']" +
                ", isFriendshipRequest=" + isFriendshipRequest() +
                '}';
    }

    public static boolean isEmpty(PushNote pn){
        // Null-safe: a missing PushNote and one whose nested note never parsed both count as
        // empty.
        return pn == null || pn.mNote == null;
    }

    public boolean canApprove(){
        // Modes 1 (approve) and 3 (approve and close) allow approval; for example, mode 2 gives
        // false.
        return toDoMode == 3 || toDoMode == 1;
    }

    public String getServerPushText() {
        return mPushText;
    }

    @Override
    public long getNoteId() {
        // Returns 0 when there is no nested note, and PushNotesList keys its map by this value, so
        // such notes share the key 0.
        return (mNote != null) ? mNote.getNoteId() : 0;
    }

    @Override
    public long getTaskId() {
        return (mNote != null) ? mNote.getTaskId() : 0;
    }

    @Override
    public int getNoteCreatorId() {
        return (mNote != null) ? mNote.getNoteCreatorId() : 0;
    }

    @Override
    public Calendar getNoteCreateDate() {
        return (mNote != null) ? mNote.getNoteCreateDate() : null;
    }

    @Override
    public List<? extends IAttachment> getAttachments() {
        return (mNote != null) ? mNote.getAttachments() : Collections.emptyList();
    }

    @Override
    public boolean isReopened() {
        return mNote != null && mNote.isReopened();
    }

    @Override
    public int getAsapType() {
        return (mNote != null) ? mNote.getAsapType() : 0;
    }

    @Override
    public String getText() {
        return (mNote != null) ? mNote.getText() : null;
    }

    @Override
    public Calendar getDue() {
        return (mNote != null) ? mNote.getDue() : null;
    }

    @Override
    public Calendar getDueDate() {
        return (mNote != null) ? mNote.getDueDate() : null;
    }

    @Override
    public boolean isDueDateChanged() {
        return mNote != null && mNote.isDueDateChanged();
    }

    @Override
    public int getDuration() {
        return (mNote != null) ? mNote.getDuration() : 0;
    }

    @Override
    public boolean getHasForm() {
        // True only when the nested note carries form changes, not merely when a note exists.
        return mNote != null && mNote.getFormChanges() != null;
    }

    @Override
    public Calendar getScheduleDateTime() {
        return (mNote != null) ? mNote.getScheduleDateTime() : null;
    }

    @Override
    public int getChangeScheduled() {
        return (mNote != null) ? mNote.getChangeScheduled() : 0;
    }

    @Override
    public Calendar getScheduleDate() {
        return (mNote != null) ? mNote.getScheduleDate() : null;
    }

    @Override
    public double getSpentTime() {
        return (mNote != null) ? mNote.getSpentTime() : 0;
    }

    @Override
    public int getSpentMinutes() {
        return (mNote != null) ? mNote.getSpentMinutes() : 0;
    }

    @Override
    public int getCategory() {
        // Defaults to 1 rather than 0 when there is no note.
        return (mNote != null) ? mNote.getCategory() : 1;
    }

    @Override
    public int getTaskCategory() {
        int cat = getCategory();
        // Maps 0 to 1: a note with category 0 gives 1, and one with category 5 gives 5.
        if(cat == 0) cat = 1;

        return cat;
    }

    @Override
    public int getType() {
        // Fixed at 0 whether or not a note is present.
        return 0;
    }

    @Override
    public int getReassignPersonId() {
        return (mNote != null) ? mNote.getReassignPersonId() : 0;
    }

    @Override
    public int[] getAddedProjectIds() {
        return (mNote != null) ? mNote.getAddedProjectIds() : new int[0];
    }

    @Override
    public int[] getRemovedProjectIds() {
        return (mNote != null) ? mNote.getRemovedProjectIds() : new int[0];
    }

    @Override
    public ArrayList<ArrayList<Integer>> getAddedApprovalIdsBySteps() {
        return (mNote != null) ? mNote.getAddedApprovalIdsBySteps() : new ArrayList<>();
    }

    @Override
    public ArrayList<ArrayList<Integer>> getRemovedApprovalIdsBySteps() {
        return (mNote != null) ? mNote.getRemovedApprovalIdsBySteps() : new ArrayList<>();
    }

    @Override
    public ArrayList<ArrayList<Integer>> getRerequestedApprovalIdsBySteps() {
        return (mNote != null) ? mNote.getRerequestedApprovalIdsBySteps() : new ArrayList<>();
    }

    @Override
    public int getApproveType() {
        return (mNote != null) ? mNote.getApproveType() : 0;
    }

    @Override
    public FormData getFormChanges() {
        return (mNote != null) ? mNote.getFormChanges() : null;
    }

    @Override
    public int getCloseType() {
        return (mNote != null) ? mNote.getCloseType() : 0;
    }

    @Override
    public int getFollowInt() {
        return (mNote != null) ? mNote.getFollowInt() : 0;
    }

    @Override
    public List<Integer> getTaskProjectIds() {
        // Push notes carry no task project, agreement-role or child-task data, so these lists are
        // empty even when a note is present.
        return Collections.emptyList();
    }

    @Override
    public List<Integer> getAgreementRoleIds() {
        return Collections.emptyList();
    }

    @Override
    public List<Long> getChildTaskIds() {
        return Collections.emptyList();
    }

    @Override
    public String getNoteSubject() {
        return (mNote != null) ? mNote.getNoteSubject() : null;
    }

    @Override
    public String getNoteCreatorName() {
        // Comes from the payload's "UserName" entry or the cache, never from the nested note.
        return senderName;
    }

    @Override
    public RealAction getRealAction() {
        return (mNote != null) ? mNote.getRealAction() : null;
    }

    @Override
    public int getCommentOwnerId() {
        return (mNote != null) ? mNote.getCommentOwnerId() : 0;
    }

    @Override
    public boolean isFriendshipConfirmed() {
        return mNote != null && mNote.isFriendshipConfirmed();
    }

    @Override
    public List<Attachment> getSavedAttachments() {
        return Collections.emptyList();
    }

    @Override
    public List<Attach> getUnsentAttachments() {
        return Collections.emptyList();
    }

    @Override
    public long getLastServerNoteId() {
        // Both the last-server and last-important ids reuse this note's own id, so they are 0
        // without a note.
        return getNoteId();
    }

    @Override
    public long getLastImportantNoteId() {
        return getNoteId();
    }

    @Override
    public String getTaskSubject(CacheController cacheController) {
        // Returns the subject from the payload or cache and ignores the cache controller.
        return subject;
    }

    @Override
    public boolean isBlog() {
        return isAnnouncement;
    }

    @Override
    public boolean isFriendshipRequest() {
        return isFriendshipRequest;
    }

    @Override
    public Calendar getTaskCreateDate() {
        // The task-level creation date, creator, reply-to and body reuse the note-level values,
        // since a push describes a single note.
        return getNoteCreateDate();
    }

    @Override
    public int getTaskCreatorId() {
        return getNoteCreatorId();
    }

    @Override
    public int getTaskReplyToId(int userId) {
        // The userId argument is ignored, so every user gets the note creator as the reply target.
        return getTaskCreatorId();
    }

    @Override
    public String getTaskBody() {
        return getText();
    }

    @Override
    public boolean isAsap() {
        return asap;
    }

    @Override
    public int getAssigneeId() {
        // The assignee is taken to be the note's reassign target, which is 0 without a note.
        return getReassignPersonId();
    }

    @Override
    public FormData getForm() {
        return getFormChanges();
    }

    @Override
    public ArrayList<ArrayList<PersonAgreement>> getApprovalsListBySteps() {
        return new ArrayList<>();
    }

    @Override
    public String getTaskLastCommentText()
    {
        // Builds the body through PushNoteParser from this whole object and flattens its markup to
        // one plain line; getLastCommentText flattens only the raw note text.
        return new TextSpanner().markUpTextToPlainTextSingleLine(PushNoteParser.getPushNoteTaskBody(this));
    }

    @Override
    public Collection<Integer> getWatcherParticipantIds(){
        // Same source as getAddedWatcherParticipantIds: the watchers added by the note, or an
        // empty list.
        return mNote != null
                ? mNote.getAddedWatcherParticipantIds()
                : Collections.<Integer>emptyList();
    }

    @Override
    public Collection<PersonAgreement> getWatcherParticipantsState() {
        return Collections.emptyList();
    }

    @Override
    public String getLastCommentText(){
        return new TextSpanner().markUpTextToPlainTextSingleLine(getText());
    }

    @Override
    public long editNoteId() {
        return mNote == null? 0 : mNote.editNoteId();
    }

    @Override
    public List<Integer> removedAttachmentIds() {
        // Unlike the list getters above, this gives null rather than an empty list when there is
        // no note.
        return mNote == null? null : mNote.removedAttachmentIds();
    }


    @Override
    public Collection<Integer> getAddedWatcherParticipantIds() {
        return mNote != null ? mNote.getAddedWatcherParticipantIds() : Collections.<Integer>emptyList();
    }

    @Override
    public Collection<Integer> getRemovedWatcherParticipantIds() {
        return mNote != null ? mNote.getRemovedWatcherParticipantIds() : Collections.<Integer>emptyList();
    }

    @Override
    public Collection<Integer> getRerequestedWatcherParticipantIds() {
        return mNote != null ? mNote.getRerequestedWatcherParticipantIds() : Collections.<Integer>emptyList();
    }

    @Override
    public boolean isPush() {
        // Always true, which lets shared INote handling tell push records apart from stored notes.
        return true;
    }

    @Override
    public Collection<Long> getCreatedSubprocessTaskIds() {
        return mNote != null ? mNote.getCreatedSubprocessTaskIds() : Collections.<Long>emptyList();
    }

    @Override
    public int getTaskFollowInt() {
        // Fixed at -1, unlike most other task-level stubs here, which return 0.
        return -1;
    }

    @Override
    public int getWorkflowStepsCount() {
        return 0;
    }

    @Override
    public int getWorkflowStepsDone() {
        return 0;
    }

    @Override
    public List<Long> getTaskLinkIds() {
        // Returns null, not an empty list, so callers must handle null.
        return null;
    }

    @Override
    public int getTaskSpentMinutes() {
        return 0;
    }

    @Override
    public double getTaskSpentTime() {
        return 0.0;
    }

    @Override
    public boolean isAnyRejected() {
        return false;
    }

    @Override
    public Integer getStepReturnedTo() {
        return null;
    }

    @Override
    public long getParentTaskId() {
        return 0;
    }

    @Override
    public boolean canClose(int currentUserId, CacheController cacheController) {
        // Allows closing whatever the user and cache are.
        return true;
    }

    @Override
    public boolean getCanDelete() {
        return false;
    }

    @Override
    public CurrentStep getCurrentStep() {
        return null;
    }

    @Override
    public ExternalSource getExternalSource() {
        return null;
    }

    @Override
    public long getFormId() {
        return 0;
    }

    @Override
    public String getFormName() {
        return null;
    }

    @Override
    public long getLastNoteId() {
        return 0;
    }
    @Override
    public long getLastReadNoteId() {
        return 0;
    }


    /**
     * Reads the note's isInitial field directly and gives false without a note.
     */
    public boolean isInitial() { return mNote != null && mNote.isInitial; }

    @Override
    public void writeJson(JsonGenerator generator, CacheController cacheController) throws IOException {
        generator.writeStartObject();

        // Written even when subject is null; readJson reads a JSON null back as null.
        generator.writeStringField("_subject", subject);
        JsonHelper.wnString("_senderName", senderName, generator);
        generator.writeNumberField("_toDoMode", toDoMode);
        generator.writeBooleanField("_asap", asap);
        generator.writeBooleanField("_isFriendshipRequest", isFriendshipRequest);
        generator.writeBooleanField("_isAnnouncement", isAnnouncement);

        // "_note" is omitted when there is no nested note, so a record read back keeps mNote null.
        if (mNote != null) {
            generator.writeFieldName("_note");
            mNote.writeJson(generator, cacheController);
        }

        generator.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jParser, AccountKey ownerAccount, CacheController cacheController) throws IOException {
        // Expects the parser to sit on the object's opening brace, and reads nothing otherwise.
        if(jParser.getCurrentToken() != JsonToken.START_OBJECT) return;
        while(jParser.nextToken() != JsonToken.END_OBJECT)
        {
            String fieldName = jParser.getCurrentName();
            // Moves from the field name onto its value before dispatching, so each branch reads or
            // skips exactly one value.
            jParser.nextToken();
            if("_senderName".equals(fieldName))
            {
                senderName = JsonHelper.rnString(jParser);
            }
            else if("_toDoMode".equals(fieldName))
            {
                toDoMode = jParser.getIntValue();
            }
            else if("_subject".equals(fieldName))
            {
                subject = JsonHelper.rnString(jParser);
            }
            else if("_asap".equals(fieldName))
            {
                asap = jParser.getBooleanValue();
            }
            else if("_note".equals(fieldName))
            {
                // A fresh Note is created for each "_note" field, replacing any earlier one.
                mNote = new Note();
                mNote.readJson(jParser, ownerAccount, cacheController);
            }
            else if("_isFriendshipRequest".equals(fieldName))
            {
                isFriendshipRequest = jParser.getBooleanValue();
            }
            else if("_isAnnouncement".equals(fieldName)) {
                isAnnouncement = jParser.getBooleanValue();
            }
            else
            {
                // Unknown fields, including any the writer does not emit, are skipped as whole
                // values so parsing stays aligned.
                JsonHelper.skip(jParser);
            }
        }
    }

    private void parseNote(String rawNote) {
        try
        {
            // A new factory and parser are created on every call, so nothing is shared between
            // PushNotes.
            JsonFactory jf = new JsonFactory();
            PushNoteParser pnParser = new PushNoteParser(jf);
            // The assignment happens only on success, so an IOException leaves mNote as it was,
            // which is null when called from the constructor.
            mNote = pnParser.parseNote(rawNote);
            // A missing creator id is only logged, while a missing create date is also replaced
            // with the current time so getNoteCreateDate is non-null.
            if (mNote.createDate == null || mNote.creatorId == 0) {
                _L.w("DataParser", String.format("Nested note parsed, createDate is null or creatorId = 0. NoteId %s, TaskId %s, CreatorId %s",
                        Long.valueOf(mNote.getNoteId()), Long.valueOf(mNote.getTaskId()), Integer.valueOf(mNote.getNoteCreatorId())));
                if (mNote.createDate == null) {
                    mNote.createDate = Calendar.getInstance();
                }
            }
        }catch(IOException e)
        {
            _L.w("DataParser", e, String.format("PushNote(Map): can't parse note.\nRawNote: %s.\nTrace:\n%s", rawNote, Log.getStackTraceString(e)));
        }
    }

    public boolean isServiceDesk()
    {
        // Set only from the push payload and not persisted, so it is false after readJson.
        return isServiceDesk;
    }

    public int getServiceDeskUserId()
    {
        // 0 unless the payload held a parseable "ServiceDeskUserId".
        return serviceDeskUserId;
    }

    public boolean isAnnouncement()
    {
        // Same value that isBlog returns.
        return isAnnouncement;
    }
}
