/*
 * Holds one note on a task as a mutable data object and converts it to and from JSON with the
 * Jackson streaming API. writeJson always writes the scalar fields and writes the optional blocks
 * only when they are set, while readJson walks one object and assigns each key it recognises, so
 * keys missing from the input leave their defaults in place. The INote methods expose the fields
 * and add a few derived views: saved attachments with a fallback to unsent ones, form changes,
 * schedule date and a plain-text summary. Spent time is kept as a double but sent as an integer
 * count of tenths.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.MigrationUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

/**
 * Every field is public and mutable, and the JSON methods and INote getters read the fields
 * directly, so a value set from outside is what gets serialized.
 */
public class Note extends BaseData implements INote {
  private static final String TAG = "Note";
  public static final String __type = "TaskNote:#Pellania.ClientService.JsonClasses";

  //region boolean fields
  //region boolean fields with the default values
  public boolean isDueDateChanged = false;
  public boolean isReopened       = false;
  public boolean isInitial        = false;
  public boolean isFriendshipConfirmed = false;
  public boolean isBlog                = false;
  public boolean canHide               = false;
  //endregion

  public boolean confirmFriendship = false;
  //endregion

  //region POJO fields, either primitives or our POJO classes
  public long id = 0L;
  public long taskId = 0L;
  public int remindDueInDays = 0;
  public int creatorId = 0;
  public int reassignPersonId = 0;
  public int closeType = 0;
  public int approveType = 0;
  public int asapType = 0;

  public int category  = 0;

  public int currentAgreementStep = 0;
  /**
   * Nullable, unlike currentAgreementStep; it is read with rnInteger and passed together with
   * rerequestedApprovalIdsBySteps into getStepReturnedTo.
   */
  public Integer changedStep = null;

  public int commentOwnerId = 0;
  public String text = "";
  /**
   * Has no initializer, so it starts null; readJson also turns the literal string "null" into a
   * real null.
   */
  public String subject;

  /**
   * Keeps only one decimal across a round trip, because writeJson sends Math.round(spentTime * 10)
   * and readJson divides by 10.0.
   */
  public double spentTime = 0;
  public int spentMinutes;
  /**
   * Start as empty arrays rather than null because writeJson hands them straight to
   * aInt2alInteger.
   */
  public int[] addedProjectIds = {};
  public int[] removedProjectIds = {};

  /**
   * dueDate is converted with the flag true in both directions, while due, createDate and
   * scheduleDateTime use false, so each field round-trips with the same setting.
   */
  public Calendar dueDate    = null;
  public Calendar due        = null;
  public int      duration   = 0;
  public Calendar createDate    = null;
  public Calendar scheduleDateTime = null;

  /**
   * Has no initializer and defaults to 0; it is always written, unlike scheduleDateTime, which is
   * written only when set.
   */
  public int changeScheduled;
  //endregion

  //region convolute POJO fields
  public ArrayList<ArrayList<Integer>> addedApprovalIdsBySteps = new ArrayList<>();
  public ArrayList<ArrayList<Integer>> removedApprovalIdsBySteps = new ArrayList<>();
  public ArrayList<ArrayList<Integer>> rerequestedApprovalIdsBySteps = new ArrayList<>();

  public ArrayList<Attachment> attachmentsList = new ArrayList<>();
  /**
   * Signing lists start empty and are always written, even when they have no ids.
   */
  public int[] attachmentIdsToSign = new int[0];
  public int[] attachmentIdsToRevokeSign = new int[0];
  //endregion

  //region unsent/sent, but unsynced complex fields
  public List<Attach> attachUnsents = new ArrayList<>();
  //endregion

  public RealAction realAction = null;
  /**
   * readJson builds the form with the key "note#" + id, so the key holds the real id only when
   * "Id" appears before "Form" in the input; otherwise it uses 0.
   */
  public FormData form = null;
  /**
   * readJson fills this either from "_follow" directly or from "Follow", where null maps to 0,
   * true to 1 and any other value to -1; writeJson always writes it back under "_follow".
   */
  public int _follow = 0; // (0 - unchanged | -1 - unfollow | 1 - follow)

  public ExternalSource externalSource;

  /**
   * Default to an immutable empty list, so callers must assign a new collection instead of adding
   * to it; writeJson calls isEmpty on these without a null check, so none of them may be set to
   * null.
   */
  public Collection<Integer> addedWatcherParticipantIds = Collections.emptyList();
  public Collection<Integer> removedWatcherParticipantIds = Collections.emptyList();
  public Collection<Integer> rerequestedWatcherParticipantIds = Collections.emptyList();

  // The id of the existing note to update
  public long editNoteId;
  // remove files from that note
  public List<Integer> removedAttachmentIds;

  // ids of the subprocess tasks created by this note
  public Collection<Long> createdSubprocessTaskIds = null;

  /**
   * Zero means unset; writeJson leaves the key out in that case.
   */
  public long deleteNoteId;

  public Note() { }
  public Note(long noteId) { this.id = noteId; }
  /**
   * Every other field keeps its default until it is assigned or filled by readJson.
   */
  public Note(long noteId, long taskId) { this.id = noteId; this.taskId = taskId; }

  @Override
  public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
    // Writes exactly one complete object, so the caller must have the generator positioned where a
    // value is expected.
    g.writeStartObject();

    g.writeBooleanField("IsDueDateChanged", isDueDateChanged);
    g.writeBooleanField("IsReopened"      , isReopened);
    g.writeBooleanField("IsInitial"       , isInitial);
    g.writeBooleanField("IsFriendshipConfirmed", isFriendshipConfirmed);
    g.writeBooleanField("IsBlog",                isBlog);
    g.writeBooleanField("CanHide",               canHide);

    g.writeBooleanField("ConfirmFriendship", confirmFriendship);

    g.writeNumberField("Id"                , id);
    g.writeNumberField("TaskId"            , taskId);
    g.writeNumberField("RemindDueInDays"   , remindDueInDays);
    g.writeNumberField("CreatorId"         , creatorId);
    g.writeNumberField("ReassignPersonId"  , reassignPersonId);
    g.writeNumberField("CloseType"         , closeType);
    g.writeNumberField("ApproveType"       , approveType);
    g.writeNumberField("AsapType"          , asapType);
    g.writeNumberField("Category"          , category);

    g.writeNumberField("ChangeScheduled"   , changeScheduled);

    g.writeNumberField("CurrentAgreementStep", currentAgreementStep);
    JsonHelper.wnInteger("ChangedStep",        changedStep, g);
    g.writeNumberField("CommentOwnerId"    , commentOwnerId);
    JsonHelper.wnString ("Text"                  , text, g);
    JsonHelper.wnString ("Subject"               , subject, g);
    // Example: 1.26 becomes 12.6, which rounds to 13, and reads back as 1.3.
    g.writeNumberField("SpentTime"         , (int) Math.round(spentTime * 10.0));
    g.writeNumberField("SpentMinutes"      , spentMinutes);

    JsonHelper.writeIntArray("AddedProjectIds"   , TypeCastingUtils.aInt2alInteger(addedProjectIds)  , g);
    JsonHelper.writeIntArray("RemovedProjectIds" , TypeCastingUtils.aInt2alInteger(removedProjectIds), g);
    g.writeStringField("CreateDate", TimeHelper.calendarToStr(createDate, false));
    JsonHelper.wnString("DueDate"       , TimeHelper.calendarToStr(dueDate , true), g);
    JsonHelper.wnString("Due"           , TimeHelper.calendarToStr(due     , false), g);
    g.writeNumberField  ("Duration"     , duration);

    // Left out entirely when null, so a reader keeps its default of null instead of receiving a
    // converted empty value.
    if (scheduleDateTime != null)
      JsonHelper.wnString("ScheduleDateTime"  , TimeHelper.calendarToStr(scheduleDateTime, false), g);

    JsonHelper.writeIntAA ("AddedApprovalIdsBySteps", addedApprovalIdsBySteps, g);
    JsonHelper.writeIntAA ("RemovedApprovalIdsBySteps", removedApprovalIdsBySteps, g);
    JsonHelper.writeIntAA("RerequestedApprovalIdsBySteps", rerequestedApprovalIdsBySteps, g);
    // Attachment objects go through the same CacheController that the caller passes in.
    JsonHelper.writeArray("Attachments", attachmentsList, g, cc);
    JsonHelper.writeIntArray("AttachmentIdsToSign"      , TypeCastingUtils.aInt2alInteger(attachmentIdsToSign      ), g);
    JsonHelper.writeIntArray("AttachmentIdsToRevokeSign", TypeCastingUtils.aInt2alInteger(attachmentIdsToRevokeSign), g);
    // Written under the internal key "_follow" rather than "Follow", so a round trip through this
    // class keeps the three-state value exactly.
    g.writeNumberField("_follow"        , _follow);

    // Each nested object writes its own object after the field name, which is why only the name is
    // written here.
    if(null != realAction){ g.writeFieldName("RealAction"); realAction.writeJson(g, cc); }
    if(null != form)      { g.writeFieldName("Form");       form.writeJson(g, cc); }
    if(null != externalSource) {
      g.writeFieldName("ExternalSource");
      externalSource.writeJson(g, cc);
    }

    JsonHelper.writeArray("_attach", attachUnsents, g, cc);
    // An edit target, removed attachments, delete target and watcher lists are written only when
    // they hold something, so an ordinary new note carries none of these keys.
    if (0 != editNoteId) {
      g.writeNumberField("EditNoteId", editNoteId);
    }
    // This field has no initializer and is written only when Utils.Collections.isEmpty reports it
    // non-empty.
    if (!Utils.Collections.isEmpty(removedAttachmentIds)) {
      JsonHelper.writeIntArray("RemoveAttachmentIds", removedAttachmentIds, g);
    }

    if (0 != deleteNoteId) {
      g.writeNumberField("DeleteNoteId", deleteNoteId);
    }
    if (!addedWatcherParticipantIds.isEmpty()) {
      JsonHelper.writeIntArray("AddedWatcherParticipantIds", addedWatcherParticipantIds, g);
    }
    if (!removedWatcherParticipantIds.isEmpty()) {
      JsonHelper.writeIntArray("RemovedWatcherParticipantIds", removedWatcherParticipantIds, g);
    }
    if (!rerequestedWatcherParticipantIds.isEmpty()) {
      JsonHelper.writeIntArray("RerequestedWatcherParticipantIds", rerequestedWatcherParticipantIds, g);
    }
    // Null leaves the key out, but an empty collection is still written as an empty array.
    if (createdSubprocessTaskIds != null) {
      JsonHelper.writeLongArray("CreatedSubprocessTaskIds", createdSubprocessTaskIds, g);
    }

    g.writeEndObject();
  }

  @Override
  public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
    // Expects the parser to sit on START_OBJECT; any other token, such as a JSON null, returns at
    // once without consuming anything and leaves all fields unchanged.
    JsonToken jt = jp.getCurrentToken();
    if(jt != JsonToken.START_OBJECT)
      return;

    // Each pass reads a field name and then moves to its value; every branch must consume that
    // whole value, nested objects and arrays included, so the next nextToken lands on the
    // following name or on END_OBJECT.
    while(jp.nextToken() != JsonToken.END_OBJECT){
      String fieldName = jp.getCurrentName();
      jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

      // Keys are matched exactly, apart from IsInitial, which is also accepted as "isInitial";
      // when a key repeats, the last value wins, and the order of the checks has no effect on the
      // result.
      if      ("CreatorId"            .equals(fieldName)) creatorId          = jp.getIntValue();
      else if ("CanHide"              .equals(fieldName)) canHide            = jp.getBooleanValue();
      else if ("RemindDueInDays"      .equals(fieldName)) remindDueInDays    = jp.getIntValue();
      else if ("ApproveType"          .equals(fieldName)) approveType        = jp.getIntValue();
      else if ("TaskId"               .equals(fieldName)) taskId             = jp.getLongValue();
      else if ("ReassignPersonId"     .equals(fieldName)) reassignPersonId   = jp.getIntValue();
      else if ("CreateDate"           .equals(fieldName)) createDate         = TimeHelper.strToCalendar(jp.getText(), false);

      else if ("DueDate"              .equals(fieldName)) dueDate            = TimeHelper.strToCalendar(JsonHelper.rnString(jp), true);

      else if ("Due"                  .equals(fieldName)) due                = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);
      else if ("Duration"             .equals(fieldName)) duration           = jp.getIntValue();

      else if ("ScheduleDateTime"     .equals(fieldName)) scheduleDateTime   = TimeHelper.strToCalendar(JsonHelper.rnString(jp), false);

      else if ("IsBlog"               .equals(fieldName)) isBlog             = jp.getBooleanValue();
      else if ("RerequestedApprovalIdsBySteps" .equals(fieldName)) rerequestedApprovalIdsBySteps = JsonHelper.readIntAAList(jp);
      else if ("IsInitial"            .equals(fieldName)
            || "isInitial"            .equals(fieldName))
                                                        isInitial = jp.getBooleanValue();
      else if ("Text"                 .equals(fieldName)) text               = JsonHelper.rnString(jp);
      else if ("Subject"              .equals(fieldName)) { subject = JsonHelper.rnString(jp); if("null".equals(this.subject)) this.subject = null; }

      else if ("IsFriendshipConfirmed".equals(fieldName)) isFriendshipConfirmed = jp.getBooleanValue();
      else if ("Id"                   .equals(fieldName)) id                 = jp.getLongValue();
      else if ("SpentTime"            .equals(fieldName)) spentTime          = jp.getIntValue() / 10.0;
      else if ("SpentMinutes"         .equals(fieldName)) spentMinutes       = jp.getIntValue();
      else if ("AsapType"             .equals(fieldName)) asapType           = jp.getIntValue();

      else if ("AddedApprovalIdsBySteps"   .equals(fieldName))   addedApprovalIdsBySteps = JsonHelper.readIntAAList(jp);
      else if ("IsReopened"                .equals(fieldName))                 isReopened = jp.getBooleanValue();
      else if ("AttachmentIdsToSign"       .equals(fieldName))      attachmentIdsToSign   = JsonHelper.readIntArray(jp);
      else if ("IsDueDateChanged"          .equals(fieldName))         isDueDateChanged   = jp.getBooleanValue();
      else if ("RemovedApprovalIdsBySteps" .equals(fieldName))  removedApprovalIdsBySteps = JsonHelper.readIntAAList(jp);
      else if ("CloseType"                 .equals(fieldName))                 closeType  = jp.getIntValue();
      else if ("ConfirmFriendship"         .equals(fieldName))         confirmFriendship  = jp.getBooleanValue();
      else if ("AttachmentIdsToRevokeSign" .equals(fieldName))  attachmentIdsToRevokeSign   = JsonHelper.readIntArray(jp);
      else if ("AddedProjectIds"           .equals(fieldName))              addedProjectIds  = JsonHelper.readIntArray(jp);
      else if ("RemovedProjectIds"         .equals(fieldName))            removedProjectIds  = JsonHelper.readIntArray(jp);

      else if ("Category"             .equals(fieldName)) category           = jp.getIntValue();

      else if ("ChangeScheduled"      .equals(fieldName)) changeScheduled    = jp.getIntValue();

      else if ("CommentOwnerId"       .equals(fieldName)) commentOwnerId     = jp.getIntValue();
      else if ("CurrentAgreementStep" .equals(fieldName)) currentAgreementStep  = jp.getIntValue();
      else if ("ChangedStep"          .equals(fieldName)) changedStep        = JsonHelper.rnInteger(jp);

      else if ("Attachments"           .equals(fieldName)){ attachmentsList = JsonHelper.readArray(jp, Attachment.class, accountKey, cc); }
      else if ("RealAction"            .equals(fieldName)){ (realAction = new RealAction()).readJson(jp, accountKey, cc); }
      else if ("Form"                  .equals(fieldName)){ if( jp.getCurrentToken() != JsonToken.VALUE_NULL ){ (form = new FormData("note#" + id)).readJson(jp, accountKey, cc); } }

      else if ("_attach"               .equals(fieldName)){ attachUnsents =  JsonHelper.readArray(jp, Attach.class, accountKey, cc); }
      else if ("_follow"               .equals(fieldName)){ _follow = jp.getIntValue(); }
      else if ("Follow"                .equals(fieldName)){
        // Example: "Follow": false gives -1, and "Follow": null gives 0, which is the same as
        // having no change.
        JsonToken valueTok = jp.getCurrentToken();
        if(valueTok == JsonToken.VALUE_NULL) _follow = 0;
        else if (valueTok == JsonToken.VALUE_TRUE) _follow = 1;
        else _follow = -1;
      }

      else if ("ExternalSource"        .equals(fieldName)) {
        // A new object is created on each occurrence, so a repeated key replaces the earlier
        // source instead of merging into it.
        externalSource = new ExternalSource();
        externalSource.readJson(jp, accountKey, cc);
      }

      else if ("EditNoteId" .equals(fieldName)) { editNoteId = jp.getLongValue(); }
      else if ("RemoveAttachmentIds" .equals(fieldName)) { removedAttachmentIds = JsonHelper.readIntArrayList(jp); }

      else if ("DeleteNoteId" .equals(fieldName)) { deleteNoteId = jp.getLongValue(); }

      else if ("AddedWatcherParticipantIds" .equals(fieldName)) { addedWatcherParticipantIds = JsonHelper.readIntArrayList(jp); }
      else if ("RemovedWatcherParticipantIds" .equals(fieldName)) { removedWatcherParticipantIds = JsonHelper.readIntArrayList(jp); }
      else if ("RerequestedWatcherParticipantIds" .equals(fieldName)) { rerequestedWatcherParticipantIds = JsonHelper.readIntArrayList(jp); }

      else if ("CreatedSubprocessTaskIds" .equals(fieldName)) {
        // Replaces any earlier value; a note that lacks this key keeps null, which writeJson then
        // leaves out.
        createdSubprocessTaskIds = JsonHelper.readLongArrayList(jp);
      }

      // otherwise skip an unknown field
      else JsonHelper.skip(jp);
    }
  }

  //region INote
  @Override public File getFile(File baseCacheDirectory) {
    // Always returns null after logging an error, so callers get no cache file for a plain note;
    // NoteDraft overrides this with a real path.
    _L.e(TAG, "Obsolete: attempt to read a single note by its path %s", "/notes/" + this.taskId + "/" + this.id);
    return null;
  }

  @Override public String toString() {
    // Text longer than 20 characters is cut to its first 20, followed by "...". Null text is
    // shown as null.
    return "Note" + "@" + hashCode() + ": #" + id + ", \"" + (text == null || text.length() < 20 ? text : text.substring(0, 20) + "...") + "\"" ;
  }
  //endregion

  //region interface implementation
  @Override public long     getNoteId() { return this.id; }
  @Override public long     getTaskId() { return this.taskId; }
  @Override public String   getNoteSubject() { return subject; }
  /**
   * These two return fixed values, because this class stores no creator name and no push flag.
   */
  @Override public String   getNoteCreatorName() { return null; }
  @Override public RealAction getRealAction() { return realAction; }
  @Override public int      getCommentOwnerId() { return commentOwnerId; }
  @Override public boolean  isFriendshipConfirmed() { return isFriendshipConfirmed; }
  @Override public boolean  isPush() { return false; }
  /**
   * Passes the saved list through MediaHelper.setINotesAttachmentFields with this note; a null
   * list gives an immutable empty list instead.
   */
  @Override public List<Attachment> getSavedAttachments() {
    return null != attachmentsList
        ? MediaHelper.setINotesAttachmentFields(this.attachmentsList, this)
        : Collections.emptyList();
  }
  @Override public List<Attach> getUnsentAttachments() { return attachUnsents;                 }

  @Override public ExternalSource getExternalSource() {
    return externalSource;
  }

  @Override public int      getNoteCreatorId() { return creatorId; }
  @Override public Calendar getNoteCreateDate() { return createDate; }
  @Override public List<? extends IAttachment> getAttachments() {
    // Saved attachments take priority; only when there are none does this fall back to the unsent
    // ones. For example, 0 saved and 2 unsent returns the 2 unsent attachments.
    List<Attachment> attachments = getSavedAttachments();
    if(null != attachments && !attachments.isEmpty())
      return attachments;
    // The unsent Attach entries are put into a new list so they can go through the same helper as
    // saved attachments; the elements themselves are the same objects.
    return MediaHelper.setINotesAttachmentFields(new ArrayList<>(attachUnsents), this);
  }

  @Override public boolean isReopened() { return isReopened; }
  @Override public int getReassignPersonId() { return reassignPersonId; }
  @Override public int[] getAddedProjectIds() { return addedProjectIds; }
  @Override public int[] getRemovedProjectIds() {        return removedProjectIds; }
  @Override public ArrayList<ArrayList<Integer>> getAddedApprovalIdsBySteps() { return addedApprovalIdsBySteps; }
  @Override public ArrayList<ArrayList<Integer>> getRemovedApprovalIdsBySteps() { return removedApprovalIdsBySteps; }
  @Override public ArrayList<ArrayList<Integer>>getRerequestedApprovalIdsBySteps() { return rerequestedApprovalIdsBySteps; }
  @Override public int getCloseType() { return closeType; }
  @Override public int getFollowInt() { return _follow; }
  @Override public int getApproveType() { return approveType; }

  /**
   * Returns the form only when it exists and its fd_fields is non-empty; a form without fields
   * counts as no changes and gives null.
   */
  @Override public FormData getFormChanges() { return null == form ? null : !Utils.Collections.isEmpty(form.fd_fields) ? form : null ; }

  @Override public int getAsapType() {
    return asapType;
  }

  @Override public String getText() {
    return text;
  }

  @Override public Calendar getDue() {
    return due;
  }

  @Override public Calendar getDueDate() { return dueDate; }

  @Override public boolean isDueDateChanged() { return isDueDateChanged; }

  @Override public int getDuration() { return duration; }

  @Override public Calendar getScheduleDateTime() { return scheduleDateTime; }

  @Override public int getChangeScheduled() { return changeScheduled; }

  @Override public Calendar getScheduleDate() {
    // Derived on each call from scheduleDateTime; null in gives null out without calling the
    // migration helper.
    return null != scheduleDateTime ? MigrationUtils.scheduleDateTime2ScheduleDate(scheduleDateTime) : null;
  }

  @Override public double getSpentTime() {
    return spentTime;
  }

  @Override public int getSpentMinutes() { return spentMinutes; }

  @Override public int getCategory() {
    return category;
  }

  @Override
  public Integer getStepReturnedTo() {
    // Derived from the rerequested approvals and changedStep rather than from a stored field.
    return NoteHelper.getStepReturnedTo(rerequestedApprovalIdsBySteps, changedStep, false);
  }

  @Override public String getLastCommentText() {
    // A new TextSpanner is built on each call to reduce the marked-up text to one plain line; the
    // text is not cached.
    TextSpanner tsl = new TextSpanner();
    return tsl.markUpTextToPlainTextSingleLine(getText());
  }

  @Override
  public long editNoteId() {
    return editNoteId;
  }

  @Override
  public List<Integer> removedAttachmentIds() {
    return removedAttachmentIds;
  }

  @Override
  public Collection<Integer> getAddedWatcherParticipantIds() {
    return addedWatcherParticipantIds;
  }

  @Override
  public Collection<Integer> getRemovedWatcherParticipantIds() {
    return removedWatcherParticipantIds;
  }

  @Override
  public Collection<Integer> getRerequestedWatcherParticipantIds() {
    return rerequestedWatcherParticipantIds;
  }

  @Override
  public Collection<Long> getCreatedSubprocessTaskIds() {
    return createdSubprocessTaskIds;
  }
  //endregion
}
