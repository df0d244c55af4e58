/*
 * Represents a new task created on the client that is queued to be sent, and also presents it to
 * task lists as a task header through ITaskHeader. createTaskParams holds the payload. writeParams
 * and readParams move that payload and the task id through JSON, and the task id is kept only
 * locally. getFile names the per-task cache file. isReady2send holds the event back while
 * attachment or form files wait for upload, and while an attached form is not found in the cache.
 * Header values that the server would supply, such as note ids, spent time and workflow progress,
 * come back as 0, empty or null. The static helpers split a subject line and a body out of the
 * task's markup text.
 */
package net.pellania.androidclient.data;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.helpers.ITaskHeader;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.MigrationUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.contract.data.ChangeScheduledOperation;

public class SyncEventNewTask extends SyncEvent implements ITaskHeader
{
    private static final String TAG = "SyncEventNewTask";

    public static final String DIR_PATH = "/syncevents/newtask/";

    public long taskId = 0;
    public CreateTaskParams createTaskParams;

    /**
     * Subject and body are separated at the first <br>, <br/> or // in the markup;
     * getSplitFromMarkup uses this as a regex.
     */
    private static final String INITIAL_NOTE_SUBJECT_DELIMITER_REGEX = "(<br>|<br/>|//)";

    /**
     * Id of the user who created the task; it is not written to JSON but is refilled from the
     * account key in readParams.
     */
    private int creatorId;

    public SyncEventNewTask()
    {
    }

    public SyncEventNewTask(CreateTaskParams createTaskParams, String eventGuid, int creatorId)
    {
        // The event id is the GUID plus the task id taken from the params, e.g. "abc|Task7"; the
        // params must be non-null here.
        super(eventGuid + "|Task" + createTaskParams.taskId);

        // The task id is copied out so it can be written and restored on its own as "_taskId".
        this.taskId = createTaskParams.taskId;
        this.createTaskParams = createTaskParams;
        this.creatorId = creatorId;
    }

    public List<Attach> getAttachUnsents()
    {
        // A missing list gives the shared immutable empty list, so callers must not add to the
        // result in that case.
        return createTaskParams.attachmentsEx == null
                ? Collections.emptyList()
                : MediaHelper.setITaskHeadersAttachmentFields(TypeCastingUtils.ex2att(createTaskParams.attachmentsEx), this);
    }

    @Override
    public void writeParams(JsonGenerator generator, boolean toServer, CacheController cc) throws IOException
    {
        if (createTaskParams != null)
        {
            generator.writeFieldName("Params");
            createTaskParams.writeJson(generator, toServer, cc);
        }

        // The task id is kept only for local storage; server requests carry just the Params
        // object.
        if (!toServer)
        {
            generator.writeNumberField("_taskId", taskId);
        }
    }

    @Override
    public boolean readParams(String fieldName, JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException
    {
        if ("Params".equals(fieldName))
        {
            createTaskParams = new CreateTaskParams();
            createTaskParams.readJson(jp, accountKey, cc);
        }
        else if ("_taskId".equals(fieldName))
        {
            taskId = jp.getLongValue();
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
        // Sending waits for both conditions: no file is still pending upload, and validateFormData
        // passes.
        return !hasFiles4Upload() && validateFormData(cc);
    }

    /**
     * Fails when there are no params, or when an attached form's definition is not in the cache
     * (looked up with false as the second argument). A task without a form passes.
     */
    private boolean validateFormData(CacheController cc)
    {
        if (createTaskParams == null)
        {
            return false;
        }

        FormData formData = createTaskParams.form;

        if (formData == null)
        {
            return true;
        }

        long formId = formData.id;
        Form form = cc.getForm(formId, false);

        if (form == null)
        {
            _L.e(TAG, "validateFormData, form is missing, formId: %s", formId);
            return false;
        }

        return true;
    }

    public boolean hasFiles4Upload()
    {
        if (createTaskParams != null)
        {
            if (createTaskParams.attachmentsEx != null && createTaskParams.attachmentsEx.size() > 0)
            {
                synchronized (createTaskParams.attachmentsEx)
                {
                    for (int i = 0; i < createTaskParams.attachmentsEx.size(); i++)
                    {
                        // The first attachment that MediaHelper still considers uploadable makes
                        // the answer true; the loop holds the list's monitor so that code
                        // synchronizing on the same list cannot change it mid-loop.
                        if (MediaHelper.isAttachmentExValidForUpload(createTaskParams.attachmentsEx.get(i)))
                        {
                            return true;
                        }
                    }
                }
            }

            // When no loose attachment is uploadable, the form's own pending files decide the
            // result.
            if (createTaskParams.form != null)
            {
                return createTaskParams.form.hasFiles4Upload();
            }
        }

        return false;
    }

    /**
     * Collects uploadable attachments in list order, then the form's pending files. The list is
     * empty when nothing is pending or the params are missing.
     */
    public ArrayList<AttachmentEx> getFiles4Upload()
    {
        ArrayList<AttachmentEx> filesForUpload = new ArrayList<>();

        if (createTaskParams != null)
        {
            if (createTaskParams.attachmentsEx != null && createTaskParams.attachmentsEx.size() > 0)
            {
                synchronized (createTaskParams.attachmentsEx)
                {
                    AttachmentEx attachmentEx;

                    for (int i = 0; i < createTaskParams.attachmentsEx.size(); i++)
                    {
                        attachmentEx = createTaskParams.attachmentsEx.get(i);

                        if (MediaHelper.isAttachmentExValidForUpload(attachmentEx))
                        {
                            filesForUpload.add(attachmentEx);
                        }
                    }
                }
            }

            if (createTaskParams.form != null)
            {
                filesForUpload.addAll(createTaskParams.form.getFiles4Upload());
            }
        }

        return filesForUpload;
    }

    @Override
    public File getFile(File baseCacheDirectory)
    {
        // Paths are joined as strings, e.g. base "/cache" and task 7 give
        // "/cache/syncevents/newtask/7"; events with the same task id share a file.
        return new File(baseCacheDirectory + DIR_PATH + taskId);
    }

    @Override
    public String toString()
    {
        // getForm reads createTaskParams, so it is called only when the params exist.
        FormData form = createTaskParams == null ? null : getForm();
        long formId = form == null ? -1 : form.id;

        return "SyncEventNewTask[" +
                "eventId: " + eventId +
                ", tid#" + taskId +
                ", fid#" + formId +
                ", attachmentsEx: " + (createTaskParams == null ? "null" : createTaskParams.attachmentsEx) +
                "}";
    }

    @Override
    public long getTaskId() {
        return taskId;
    }

    @Override
    public String getTaskSubject(CacheController cc) {
        // A form task is titled by its cached form name plus a colon, e.g. a form named "Leave"
        // gives "Leave:"; the form is looked up with true as the second argument. Without a
        // non-empty name, the subject comes from the first line of the text.
        if (createTaskParams.form != null) {
            Form form = cc.getForm(createTaskParams.form.id, true);
            if (form != null && !TextUtils.isEmpty(form.name)) {
                return form.name + ":";
            }
        }
        return extractSubjectFromText(createTaskParams.text, taskId);
    }

    @Override
    public boolean isBlog() {
        return createTaskParams.isBlog;
    }

    @Override
    public Calendar getTaskCreateDate() {
        return clientTime;
    }

    @Override
    public int getTaskCreatorId() {
        return creatorId;
    }

    @Override
    public long getFormId() {
        return createTaskParams.form.id;
    }

    @Override
    public int getTaskReplyToId(int myId) {
        // The current user's id is not used; the reply target is the assignee chosen at creation.
        return getAssigneeId();
    }

    @Override
    public String getTaskBody() {
        return createTaskParams.text == null ? "" : createTaskParams.text;
    }

    @Override
    public boolean isAsap() {
        // Only the ASAP type maps to true; any other asapType value means not ASAP.
        return createTaskParams.asapType == BaseRequest.ASAPTYPE_ASAP;
    }

    @Override
    public Calendar getDue() {
        return createTaskParams.due;
    }

    @Override
    public Calendar getDueDate() {
        return createTaskParams.dueDate;
    }

    @Override
    public int getDuration() {
        return createTaskParams.duration;
    }

    @Override
    public long getParentTaskId() {
        return createTaskParams.parentTaskId;
    }

    @Override
    public boolean getHasForm() {
        return getForm() != null;
    }

    @Override
    public int getTaskCategory() {
        return createTaskParams.category;
    }

    @Override
    public int getAssigneeId() {
        return createTaskParams.reassignPersonId;
    }

    @Override
    public Calendar getScheduleDate() {
        return createTaskParams.scheduleDateTime != null
                ? MigrationUtils.scheduleDateTime2ScheduleDate(createTaskParams.scheduleDateTime)
                : null;
    }

    @Override
    public Calendar getScheduleDateTime() {
        return createTaskParams.scheduleDateTime;
    }

    @Override
    public int getChangeScheduled() {
        // A missing schedule maps to the Set operation id and a present one maps to None.
        return createTaskParams.scheduleDateTime == null
                ? ChangeScheduledOperation.Set.getId()
                : ChangeScheduledOperation.None.getId();
    }

    @Override
    public FormData getForm() {
        return createTaskParams.form;
    }

    @Override
    public int getTaskFollowInt() {
        return createTaskParams.getFollowInt();
    }

    @Override
    public boolean canClose(int personId, CacheController cc) {
        // TaskHelper decides from the projects being added, the creator and the person asking.
        return TaskHelper.canClose(createTaskParams.addedProjectIds, getTaskCreatorId(), personId, cc);
    }

    @Override
    public List<Long> getTaskLinkIds() {
        // A parent task is the only link a new task has; 0 means there is no parent.
        if (createTaskParams.parentTaskId != 0) {
            return Collections.singletonList(createTaskParams.parentTaskId);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<Integer> getTaskProjectIds() {
        // The projects added at creation are the task's projects; a null list reads as empty.
        if (createTaskParams.addedProjectIds != null) {
            return createTaskParams.addedProjectIds;
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<Integer> getAgreementRoleIds() {
        return Collections.emptyList();
    }

    @Override
    public List<? extends IAttachment> getAttachments() {
        return getAttachUnsents();
    }

    @Override
    public List<Attachment> getSavedAttachments() {
        return Collections.emptyList();
    }

    @Override
    public List<Attach> getUnsentAttachments() {
        return getAttachUnsents();
    }

    @Override
    public String getTaskLastCommentText() {
        // The last comment of a new task is its body, meaning the text after the subject line,
        // flattened to a single line.
        String body = extractBodyFromMarkupText(createTaskParams.text);
        return new TextSpanner().markUpTextToPlainTextSingleLine(body);
    }

    @Override
    public Collection<Integer> getWatcherParticipantIds() {
        return createTaskParams.addedWatcherParticipantIds;
    }

    @Override
    public Collection<PersonAgreement> getWatcherParticipantsState() {
        return Collections.emptyList();
    }

    @Override
    public List<Long> getChildTaskIds() {
        return Collections.emptyList();
    }

    @Override
    public ArrayList<ArrayList<PersonAgreement>> getApprovalsListBySteps() {
        // Converts the approver ids of each step into PersonAgreement lists; the step count below
        // is the size of the same conversion.
        return CreateTaskParams.getPersonAgreements(createTaskParams.addedApprovalIdsBySteps);
    }

    @Override
    public int getWorkflowStepsCount() {
        return CreateTaskParams.getPersonAgreements(createTaskParams.addedApprovalIdsBySteps).size();
    }

    /**
     * Values that a task only gets from the server start here as 0, false, null or empty.
     */
    @Override
    public boolean isFriendshipRequest() {
        return false;
    }

    @Override
    public double getTaskSpentTime() {
        return 0;
    }

    @Override
    public int getTaskSpentMinutes() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public long getLastNoteId() {
        return 0;
    }

    @Override
    public long getLastReadNoteId() {
        return 0;
    }

    @Override
    public long getLastImportantNoteId() {
        return 0;
    }

    @Override
    public long getLastServerNoteId() {
        return 0;
    }

    @Override
    public int getWorkflowStepsDone() {
        return 0;
    }

    @Override
    public boolean isAnyRejected() {
        return false;
    }

    @Override
    public String getFormName() {
        return null;
    }

    @Override
    public CurrentStep getCurrentStep() {
        return null;
    }

    public static String extractSubjectFromText(String markupText, long taskId)
    {
        // Empty or null text yields TaskHelper's stub subject for the task id.
        if (TextUtils.isEmpty(markupText))
        {
            return TaskHelper.getStubSubject(taskId);
        }

        // E.g. "<br>Buy milk<br>today" splits into "", "Buy milk" and "today"; dropping the blank
        // parts leaves "Buy milk" first, and that part becomes the plain-text subject.
        String[] split = getSplitFromMarkup(markupText);

        split = trimLeadingEmptyLines(split);

        String markUpString = split[0];

        TextSpanner textSpanner = new TextSpanner();
        return textSpanner.createPlainText(markUpString).trim();
    }

    public static String extractBodyFromMarkupText(String markupText)
    {
        if (TextUtils.isEmpty(markupText))
        {
            return "";
        }

        // Task id -1 would only reach the stub subject for empty text, and empty text has already
        // returned above.
        String subjectMarkup = SyncEventNewTask.extractSubjectFromText(markupText, -1);

        // A blank subject means the whole text is the body.
        if (subjectMarkup.trim().isEmpty())
        {
            return new TextSpanner().createPlainText(markupText).trim();
        }

        String markupTrimmed = new TextSpanner().createPlainText(markupText).trim();
        // When the text flattens to exactly the subject, there is no body.
        if (markupTrimmed.equals(subjectMarkup))
        {
            return "";
        }

        // The plain-text subject is searched for in the raw markup, and the body is whatever
        // follows its first occurrence, flattened and trimmed. E.g. "Title<br>Body" finds "Title"
        // at 0 and keeps the text after it.
        int indexOf = markupText.indexOf(subjectMarkup);

        if (indexOf != -1)
        {
            return new TextSpanner().createPlainText(markupText.substring(indexOf + subjectMarkup.length())).trim();
        }

        // Reached when the plain-text subject does not appear literally in the markup; the whole
        // text is then returned as plain text, untrimmed.
        _L.w(TAG, "Body cannot be extracted from markup text");
        return new TextSpanner().createPlainText(markupText);
    }

    /**
     * Drops blank parts from both ends and keeps blank parts in between. E.g. ["", "A", " ", "B",
     * ""] gives start index 1 and end index 4, so ["A", " ", "B"]. When every part is blank, or
     * the array is empty, the result is a one-element array holding null.
     */
    private static String[] trimLeadingEmptyLines(String[] split)
    {
        String[] result;

        int indexOfFirstNonEmptyLine = 0;
        int indexOfLastNonEmptyLine = split.length;

        for (String part : split)
        {
            if (part.trim().isEmpty())
            {
                indexOfFirstNonEmptyLine++;
            }
            else
            {
                break;
            }
        }

        if (indexOfFirstNonEmptyLine >= split.length)
        {
            result = new String[1];
        }
        else
        {
            // Walks back from the end and stops at a non-blank part, which exists because the
            // forward scan found one.
            for (int i = split.length - 1; i >= 0; i--)
            {
                String part = split[i];

                if (part.trim().isEmpty())
                {
                    indexOfLastNonEmptyLine--;
                }
                else
                {
                    break;
                }
            }

            result = Arrays.copyOfRange(split, indexOfFirstNonEmptyLine, indexOfLastNonEmptyLine);
        }

        return result;
    }

    private static String[] getSplitFromMarkup(String markupText)
    {
        // String.split drops trailing empty strings, and a text with no delimiter gives a
        // one-element array holding the whole text.
        return markupText.split(INITIAL_NOTE_SUBJECT_DELIMITER_REGEX);
    }

    /**
     * A queued task cannot be deleted through this header.
     */
    @Override
    public boolean getCanDelete() {
        return false;
    }
}
