/*
 * Decodes push payloads. parseNote turns one positional JSON array into a Note, and Counters turns
 * a JSON array of key/value objects into per-user unread counts. parseNote walks a single Jackson
 * parser token by token. At each value's first token it hands the parser to small readers for
 * approvals, external sources, attachments and per-step id lists. readExternalSource,
 * readAttachments and parseApprovalsBySteps each advance to their value's closing END_ARRAY, so
 * the shared parser stays in step with the index/value stream. Field meanings come from the
 * numeric codes in ServerNoteFormat, and attachments without a URL get a relative query from
 * getAttachmentQuery.
 */
package net.pellania.androidclient.helpers;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.Note;
import net.pellania.androidclient.data.PushNote;
import net.pellania.androidclient.data.SyncEventNewTask;
import net.pellania.common.Utils;

public class PushNoteParser {

    /**
     * Parser source used only by parseNote; Counters.parseInboxCounters is handed its own factory
     * instead.
     */
    private final JsonFactory jsonFactory;

    public PushNoteParser(JsonFactory jsonFactory) {
        this.jsonFactory = jsonFactory;
    }

    /**
     * Log tag shared by parseNote's debug line and the Counters warning.
     */
    private static final String TAG = "PushNoteParser";

    /**
     * Codes compared with each field index read in parseNote's loop; a code with no case of its
     * own falls to the default branch, where its value is skipped. The numbers are not contiguous
     * in declaration order: the watcher codes are 47 to 49, and the rest run from 0 to 46.
     */
    static class ServerNoteFormat {
        static final int CreateDate = 0;
        static final int TaskType = 1;
        static final int Initial = 2;
        static final int MadeApproval = 3;
        static final int Reassigned = 4;
        static final int Closed = 5;
        static final int Reopened = 6;
        static final int Asap = 7;
        static final int DueDate = 8;
        static final int Subject = 9;
        static final int Text = 10;
        static final int CategoryChanged = 11;
        static final int CommentAsOtherPerson = 12;

        static final int ApprovalRerequested = 13;
        static final int ApprovalAdded = 14;
        static final int ApprovalRemoved = 15;
        static final int ProjectAdded = 16;
        static final int ProjectRemoved = 17;
        static final int FriendshipConfirmed = 18;
        static final int ChangedApprovalStep = 19;
        static final int WatcherParticipantsRerequested = 49;
        static final int WatcherParticipantsAdded = 47;
        static final int WatcherParticipantsRemoved = 48;

        static final int SignedAttachments = 20;
        static final int RevokedAttachments = 21;
        static final int RoleComment = 22;
        static final int Form = 23;
        static final int Following = 24;
        static final int SpentTime = 25;
        static final int Attachments = 26;

        static final int InitialTaskId = 27;
        static final int ParentTaskId = 28;

        static final int ClientData = 29;
        static final int Html = 30;
        static final int TakeFromRole = 31;
        static final int ExternalData = 32;

        static final int SpentMinutes = 33;
        static final int DueDateTime = 34;

        static final int HandlingTime = 35;
        static final int MarkAsUnread = 36;
        static final int SendSms = 37;
        static final int ChangedApprovalStepWithTerm = 38;

        static final int ExternalContact = 39;
        static final int EditNote = 40;
        static final int DeleteNote = 41;
        static final int RemoveAttachments = 42;

        static final int OcrStartRecognition = 43;
        static final int OcrFinishRecognition = 44;
        static final int StartTaskDeduplication = 45;
        static final int FinishTaskDeduplication = 46;
    }

    /**
     * Reads a note encoded as one JSON array: id, task id, creator id, one unused value, then
     * index/value pairs until the closing bracket. Each case must leave the parser on the last
     * token of its value, because the loop's nextToken has to land on the next index; array values
     * therefore need a reader that consumes them up to END_ARRAY. Input that does not open with an
     * array yields a Note with default fields.
     */
    public Note parseNote(String noteStr) throws IOException {
        _L.d(TAG, "parseNote, noteString: %s", noteStr);

        JsonParser jp = jsonFactory.createParser(noteStr);

        Note n = new Note();
        if (jp.nextToken() == JsonToken.START_ARRAY) {
            jp.nextToken(); // value token
            n.id = jp.getLongValue();

            jp.nextToken(); // value token
            n.taskId = jp.getLongValue();

            jp.nextToken(); // value token
            n.creatorId = jp.getIntValue();

            // skip the value following creatorId
            jp.nextToken(); // value token


            while (jp.nextToken() != JsonToken.END_ARRAY) {
                // Each pass reads an index, then advances once so the switch sees the value's
                // first token, either a scalar or START_ARRAY.
                int fieldIndex = jp.getIntValue();
                jp.nextToken();

                switch (fieldIndex) {
                    case ServerNoteFormat.CreateDate:
                        n.createDate = TimeHelper.strToCalendar(jp.getText(), false);
                        break;

                    case ServerNoteFormat.Initial:
                        n.isInitial = jp.getIntValue() == 1;
                        break;

                    case ServerNoteFormat.MadeApproval:
                        n.approveType = readApproval(jp);
                        break;

                    case ServerNoteFormat.Reassigned:
                        n.reassignPersonId = jp.getIntValue();
                        break;

                    case ServerNoteFormat.Closed:
                        int[] closeType = JsonHelper.readIntArray(jp);
                        // An empty array leaves closeType at its previous value.
                        if (closeType.length > 0)
                            n.closeType = closeType[0];
                        break;

                    case ServerNoteFormat.Reopened:
                        n.isReopened = jp.getIntValue() == 1;
                        break;

                    case ServerNoteFormat.Asap:
                        n.asapType = jp.getIntValue();
                        break;

                    case ServerNoteFormat.DueDate:
                        n.dueDate = TimeHelper.strToCalendar(jp.getText(), true);
                        n.isDueDateChanged = true;
                        break;

                    case ServerNoteFormat.Subject:
                        n.subject = jp.getText();
                        break;

                    case ServerNoteFormat.Text:
                        // Plain text is converted to markup here, while Html (code 30) is stored
                        // as received; both write n.text, so whichever comes later in the array
                        // wins.
                        String commentHtml = new TextSpanner().plainTextToMarkUpText(jp.getText());
                        n.text = commentHtml;
                        break;

                    case ServerNoteFormat.CommentAsOtherPerson:
                        // Only index 1 is read, so an array with fewer than two elements is
                        // skipped.
                        int[] values = JsonHelper.readIntArray(jp);
                        if (values.length > 1)
                            n.commentOwnerId = values[1];
                        break;

                    case ServerNoteFormat.CategoryChanged:
                        final List<Integer> changeCategoryData = new ArrayList<>(2);
                        // If the value is not an array, the list stays empty and the size check
                        // below breaks out without touching category.
                        if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                changeCategoryData.add(jp.getValueAsInt());
                            }
                        }

                        // Fewer than two values means no category is set. For values [5, x],
                        // category becomes 5 and the schedule time is parsed from
                        // String.valueOf(x); for any other first value, the second is read but not
                        // used.
                        if (changeCategoryData.size() < 2)
                            break;
                        n.category = changeCategoryData.get(0);
                        if (n.category == 5) { // scheduled
                            n.scheduleDateTime = TimeHelper.strToCalendar(String.valueOf(changeCategoryData.get(1)), false);
                        }
                        break;


                    case ServerNoteFormat.Attachments:
                        n.attachmentsList = readAttachments(jp);
                        break;

                    case ServerNoteFormat.ApprovalRerequested:
                        n.rerequestedApprovalIdsBySteps = parseApprovalsBySteps(jp);
                        break;

                    case ServerNoteFormat.ApprovalAdded:
                        n.addedApprovalIdsBySteps = parseApprovalsBySteps(jp);
                        break;

                    case ServerNoteFormat.ApprovalRemoved:
                        n.removedApprovalIdsBySteps = parseApprovalsBySteps(jp);
                        break;

                    case ServerNoteFormat.WatcherParticipantsRerequested:
                        n.rerequestedWatcherParticipantIds = JsonHelper.readIntArrayList(jp);
                        break;

                    case ServerNoteFormat.WatcherParticipantsAdded:
                        n.addedWatcherParticipantIds = JsonHelper.readIntArrayList(jp);
                        break;

                    case ServerNoteFormat.WatcherParticipantsRemoved:
                        n.removedWatcherParticipantIds = JsonHelper.readIntArrayList(jp);
                        break;

                    case ServerNoteFormat.ProjectAdded:
                        n.addedProjectIds = JsonHelper.readIntArray(jp);
                        break;
                    case ServerNoteFormat.ProjectRemoved:
                        n.removedProjectIds = JsonHelper.readIntArray(jp);
                        break;


                    case ServerNoteFormat.FriendshipConfirmed:
                        n.isFriendshipConfirmed = JsonHelper.readIntArray(jp).length > 0;
                        break;

                    case ServerNoteFormat.Following:
                        n._follow = jp.getIntValue();
                        break;

                    case ServerNoteFormat.ExternalData:
                        n.externalSource = readExternalSource(jp);
                        break;

                    case ServerNoteFormat.ChangedApprovalStep:
                        n.changedStep = jp.getIntValue();
                        break;

                    case ServerNoteFormat.SpentTime:
                        // Stored in tenths: 25 becomes 2.5.
                        n.spentTime = jp.getIntValue() / 10d;
                        break;

                    case ServerNoteFormat.SpentMinutes:
                        n.spentMinutes = jp.getIntValue();
                        break;

                    case ServerNoteFormat.DueDateTime:
                        final List<String> dueDateTimeData = JsonHelper.readStrArrayList(jp);
                        // A null or empty list leaves due, duration and the change flag untouched.
                        if (Utils.Collections.isEmpty(dueDateTimeData)) break;

                        n.due = TimeHelper.strToCalendar(dueDateTimeData.get(0), false);
                        // Duration is parsed only from a non-empty, digits-only second string:
                        // "90" sets 90, while "-5" or "1.5" is ignored because '-' and '.' are not
                        // digits.
                        if (dueDateTimeData.size() > 1 && !TextUtils.isEmpty(dueDateTimeData.get(1))
                                && TextUtils.isDigitsOnly(dueDateTimeData.get(1)))
                            n.duration = Integer.parseInt(dueDateTimeData.get(1));
                        n.isDueDateChanged = true;
                        break;

                    // these fields are ignored without skipping their value
                    case ServerNoteFormat.TaskType:
                    case ServerNoteFormat.SignedAttachments:
                    case ServerNoteFormat.RevokedAttachments:
                    case ServerNoteFormat.InitialTaskId:
                    case ServerNoteFormat.ParentTaskId:
                    case ServerNoteFormat.TakeFromRole:
                    case ServerNoteFormat.HandlingTime:
                        break;

                    case ServerNoteFormat.Html:
                        n.text = jp.getText();
                        break;

                    case ServerNoteFormat.EditNote:
                        n.editNoteId = jp.getLongValue();
                        break;

                    case ServerNoteFormat.RoleComment:
                    case ServerNoteFormat.Form:
                    case ServerNoteFormat.ClientData:
                    case ServerNoteFormat.MarkAsUnread:
                    case ServerNoteFormat.SendSms:
                    case ServerNoteFormat.ChangedApprovalStepWithTerm:
                    case ServerNoteFormat.ExternalContact:
                    case ServerNoteFormat.DeleteNote:
                    case ServerNoteFormat.OcrStartRecognition:
                    case ServerNoteFormat.OcrFinishRecognition:
                    case ServerNoteFormat.StartTaskDeduplication:
                    case ServerNoteFormat.FinishTaskDeduplication:
                    // Codes handled only by skipping, plus any unknown index, have their value
                    // passed to JsonHelper.skip instead of being read.
                    default:
                        JsonHelper.skip(jp);
                        break;

                    case ServerNoteFormat.RemoveAttachments:
                        n.removedAttachmentIds = JsonHelper.readIntArrayList(jp);
                        break;
                }
            }
        }

        // Runs after the loop so it sees the final text, whichever of Text or Html set it; for an
        // initial note, the derived subject replaces any Subject field read above.
        if (n.isInitial)
            n.subject = SyncEventNewTask.extractSubjectFromText(n.text, n.taskId);

        return n;
    }

    /**
     * Accepts either a bare int or an array whose first element is used, e.g. [3, 7] gives 3.
     */
    private static int readApproval(JsonParser jp) throws IOException {
        if (jp.currentToken() == JsonToken.START_ARRAY) {
            // start array
            // approveType
            int[] approveTypeArr = JsonHelper.readIntArray(jp);
            return approveTypeArr[0];
        } else {
            return jp.getIntValue();
        }
    }

    /**
     * Expects [code, description, unused, dataSource, ...]; any further elements are stepped over
     * up to END_ARRAY, so the caller's loop resumes at the next field index. A non-array value
     * yields an ExternalSource with default fields.
     */
    private static ExternalSource readExternalSource(JsonParser jp) throws IOException {
        ExternalSource externalSource = new ExternalSource();

        if (jp.currentToken() == JsonToken.START_ARRAY) {

            // code
            jp.nextToken(); // value token

            externalSource.code = jp.getText();

            // description
            jp.nextToken(); // value token

            externalSource.description = jp.getText();

            jp.nextToken(); // skipped value

            // dataSource
            jp.nextToken(); // value token

            externalSource.dataSource = jp.getIntValue();

            while (jp.nextToken() != JsonToken.END_ARRAY) {
            }
        }

        return externalSource;
    }

    /**
     * Reads one flat array in which every six consecutive values form one attachment, in the order
     * given by the ATTACHMENT_PARAM_INDEX constants. After the sixth value, the parser sits on the
     * next attachment's first value or on END_ARRAY, which ends the loop and leaves the caller at
     * the array's end.
     */
    private static ArrayList<Attachment> readAttachments(JsonParser jp) throws IOException {
        ArrayList<Attachment> attachmentArr = new ArrayList<>();

        if (jp.currentToken() == JsonToken.START_ARRAY) { // skip start array
            // attachments array
            jp.nextToken(); // first start attachment object
            while (jp.getCurrentToken() != JsonToken.END_ARRAY) {
                Attachment n = new Attachment();
                attachmentArr.add(n);
                for (int i = ATTACHMENT_PARAM_INDEX_IS_REFERENCE; i <= ATTACHMENT_PARAM_INDEX_ROOT_ID; ++i) {
                    switch (i) {
                        case ATTACHMENT_PARAM_INDEX_IS_REFERENCE:
                            final int type = jp.getIntValue();
                            // Only the Url type counts as a reference; any other type value gives
                            // false.
                            n.isReference = type == Attach.Type.Url.toIntValue();
                            break;
                        case ATTACHMENT_PARAM_INDEX_NAME:
                            n.name = jp.getText();
                            break;
                        case ATTACHMENT_PARAM_INDEX_SIZE:
                            n.size = jp.getIntValue();
                            break;
                        case ATTACHMENT_PARAM_INDEX_URL:
                            n.url = jp.getText();
                            break;
                        case ATTACHMENT_PARAM_INDEX_ID:
                            n.id = jp.getIntValue();
                            break;
                        case ATTACHMENT_PARAM_INDEX_ROOT_ID:
                            n.rootId = jp.getIntValue();
                            break;
                    }
                    // Checked after every field, but it can only fire once id has been read at
                    // position 4, after url at position 3. A non-reference attachment with no URL
                    // and id 12 gets "attachment?Id=12"; an id of 0 or below leaves the URL empty.
                    if (TextUtils.isEmpty(n.url) && !n.isReference && n.id > 0)
                        n.url = getAttachmentQuery(n.id);
                    jp.nextToken(); // field or field value
                }
                // end attachment array pointer
            }
        }

        return attachmentArr;
    }

    /**
     * Position of each value within an attachment's six-value run; readAttachments loops from the
     * first to the last of these, so reordering them changes which value fills which field.
     */
    private static final int ATTACHMENT_PARAM_INDEX_IS_REFERENCE  = 0;
    private static final int ATTACHMENT_PARAM_INDEX_NAME          = 1;
    private static final int ATTACHMENT_PARAM_INDEX_SIZE          = 2;
    private static final int ATTACHMENT_PARAM_INDEX_URL           = 3;
    private static final int ATTACHMENT_PARAM_INDEX_ID            = 4;
    private static final int ATTACHMENT_PARAM_INDEX_ROOT_ID       = 5;

    /**
     * Reads an array of alternating step index and id array into a list indexed by step, padding
     * missing steps with empty lists. Example: [1, [5, 6]] grows the result from size 0 to 2 and
     * gives [[], [5, 6]]; a repeated step index appends to the same list. A non-array value yields
     * an empty list.
     */
    private static ArrayList<ArrayList<Integer>> parseApprovalsBySteps(JsonParser jp) throws IOException {
        ArrayList<ArrayList<Integer>> result = new ArrayList<>();

        if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                final int stepIndex = jp.getIntValue();
                while (result.size() - 1 < stepIndex) {
                    result.add(new ArrayList<Integer>());
                }

                jp.nextToken();
                result.get(stepIndex).addAll(JsonHelper.readIntArrayList(jp));
            }
        }

        return result;
    }

    /**
     * Takes the push note's text as markup and returns the body part extracted from it.
     */
    public static String getPushNoteTaskBody(PushNote pushNote) {
        String textToSplitBody = pushNote.getText();
        return SyncEventNewTask.extractBodyFromMarkupText(textToSplitBody);
    }

    /**
     * Relative query used as the fallback URL for attachments, e.g. 12 gives "attachment?Id=12".
     */
    public static String getAttachmentQuery(int attachmentId) {
        return String.format("attachment?Id=%s", attachmentId);
    }

    /**
     * Reads per-user unread task counts carried in a push data map under the UnreadTasksByPersons
     * entry.
     */
    public static class Counters {
        private static final String COUNTERS_ENTRY_KEY = "UnreadTasksByPersons";

        private static final String USER_KEY = "Key";
        private static final String AMOUNT_KEY = "Value";

        public static String extractCountersJson(Map<String, String> data) {
            return data.get(COUNTERS_ENTRY_KEY);
        }

        /**
         * Expects an array of objects such as {"Key": 7, "Value": 3}, which stores 3 under user 7.
         * Unknown fields and non-object elements are skipped, and an object without Key keeps
         * userId 0. Ids rejected by isValidUserID are logged and dropped, and a repeated user id
         * overwrites the earlier count. Null or empty input returns null, while input that is not
         * an array returns an empty collection.
         */
        public static SparseIntArray parseInboxCounters(String countersJson, JsonFactory jFactory) throws IOException {
            if (TextUtils.isEmpty(countersJson)) return null;

            final SparseIntArray counters = new SparseIntArray();

            final JsonParser jsonParser = jFactory.createParser(countersJson);

            if (JsonToken.START_ARRAY.equals(jsonParser.nextToken())) {
                while(!JsonToken.END_ARRAY.equals(jsonParser.nextToken())) {
                    if (JsonToken.START_OBJECT.equals(jsonParser.currentToken())) {
                        int userId = 0;
                        int amount = 0;
                        while(!JsonToken.END_OBJECT.equals(jsonParser.nextToken())) {
                            // The loop's nextToken lands on the field name and this one on its
                            // value; currentName still reports that field's name while on the
                            // value.
                            jsonParser.nextToken();
                            if (jsonParser.currentName().equals(USER_KEY)) {
                                userId = jsonParser.getIntValue();
                            } else if (jsonParser.currentName().equals(AMOUNT_KEY)) {
                                amount = jsonParser.getIntValue();
                            } else {
                                JsonHelper.getAndSkip(jsonParser);
                            }
                        }

                        if (IntentHelper.isValidUserID(userId)) {
                            counters.put(userId, amount);
                        } else {
                            _L.w(TAG, "Skipping attempt to store counters for invalid user id 0");
                        }
                    } else {
                        JsonHelper.getAndSkip(jsonParser);
                    }
                }
            }

            return counters;
        }
    }
}
