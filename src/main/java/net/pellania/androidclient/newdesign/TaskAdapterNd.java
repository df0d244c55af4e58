/*
 * Shows a task as one flat RecyclerView list of RowEntry rows and keeps that list in step with the
 * cache. The list holds an optional participants row at index 0, associated-task rows from index
 * 1, form field entries, and then comment and date-divider entries at the end. fillAdapter and
 * updateComments merge cached notes against the notes already shown, group notes under date
 * dividers and hide repeated avatars; updateFormFields and the table and radio-button helpers
 * rebuild form entries in place, while id sets record which fields are empty, invalid by input or
 * invalid by script. An integer state (common, file selection, note selection, comment edit, form
 * edit) gates selection and editing, swaps the item animator and is reported to
 * OnStateChangeListener, so setOnStateChangeListener and onAttachedToRecyclerView must both run
 * before the first setState.
 */
package net.pellania.androidclient.newdesign;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common.Consumer;
import net.pellania.common.Function;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.helpers.VisibleFormFieldCalculator;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListHeaderEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListShowMoreEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders.AssociatedSmallerTaskListHeaderViewHolder;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders.AssociatedSmallerTaskListShowMoreViewHolder;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders.AssociatedSmallerTaskListViewHolder;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormContract;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormDataPackHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.newdesign.task_case.form_changes.OnFormDataChangesClickListener;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.ParticipantsEntry;
import net.pellania.androidclient.ui.entry.RowEntry;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.ui.entry.comment.DateEntry;
import net.pellania.androidclient.ui.entry.form.FormActionButtonEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldEntryBase;
import net.pellania.androidclient.ui.entry.form.FormFieldTitleEntry;
import net.pellania.androidclient.ui.entry.form.TableDataRowEntry;
import net.pellania.androidclient.ui.entry.form.TableNameEntry;
import net.pellania.androidclient.ui.entry.form.TableRowEntry;
import net.pellania.androidclient.ui.entry.form.TableSumFormEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderComment;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderDate;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormButton;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldCatalog;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldCheckBox;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldEditableText;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldFiles;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldNote;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldPhoneNumber;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldRadioButtonImpl;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldSignature;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldText;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldTitle;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldYesNo;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderParticipants;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderTableName;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderTableRow;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderTitleBottomDivider;
import net.pellania.androidclient.utils.ResourceUtils;

public class TaskAdapterNd extends AdapterWithCacheNd<BaseViewHolder<RowEntry>> implements OnNoteSelectListener
{
    /**
     * Log tag passed to _L for every debug, warning and error message written by this adapter.
     */
    private static final String TAG = "TaskAdapterNd";

    /**
     * View type ids returned by each RowEntry's getViewType and switched on in onCreateViewHolder;
     * DATE_TYPE and COMMENT_TYPE also size the recycled view pool built by createRecyclerViewPool.
     */
    public static final int DATE_TYPE = 0;
    public static final int COMMENT_TYPE = 1;
    public static final int FORM_FIELD_EDITABLE_TEXT_TYPE = 2;
    public static final int FORM_FIELD_TEXT_TYPE = 3;
    public static final int FORM_FIELD_FILES_TYPE = 4;
    public static final int FORM_FIELD_TITLE_TYPE = 5;
    public static final int FORM_TITLE_BOTTOM_DIVIDER_TYPE = 6;
    public static final int FORM_FIELD_TABLE_ROW_TYPE = 7;
    public static final int FORM_FIELD_TABLE_NAME_TYPE = 8;
    public static final int FORM_FIELD_CHECKBOX_TYPE = 9;
    public static final int FORM_FIELD_ACTION_BUTTON_TYPE = 10;
    public static final int FORM_FIELD_RADIO_BUTTON_TYPE = 11;
    public static final int FORM_FIELD_YES_NO_TYPE = 12;
    public static final int FORM_FIELD_NOTE_TYPE = 13;
    public static final int FORM_FIELD_PHONE_NUMBER_TYPE = 14;
    public static final int FORM_FIELD_SIGNATURE_TYPE = 15;
    public static final int FORM_FIELD_CATALOG_ITEMS_TYPE = 16;
    /**
     * Shares the same catalog view holder as FORM_FIELD_CATALOG_ITEMS_TYPE in onCreateViewHolder.
     */
    public static final int FORM_FIELD_CATALOG_FORM_LINK = 17;
    public static final int PARTICIPANTS_TYPE = 18;
    public static final int ASSOCIATED_TASK_TYPE = 19;
    public static final int ASSOCIATED_TASKS_HEADER_TYPE = 20;
    public static final int ASSOCIATED_TASKS_SHOW_MORE_TYPE = 21;

    /**
     * Index of the first associated-task row, right after the participants slot at
     * PARTICIPANT_ENTRY_POSITION; updateAssociatedTaskList compares old and new rows from here on.
     */
    private static final int SUBTASK_LIST_START_POSITION = 1;

    /**
     * Values of mCurrentState; setState moves between them, and isSelectingFiles, isSelectingNote,
     * isEditingComment and isEditingForm group them for the selection and editing checks.
     */
    public static final int COMMON_STATE = 0;
    /**
     * Entered from a long press on a file card in COMMON_STATE; it becomes SELECTING_FILES_STATE
     * when that touch ends (ACTION_UP or ACTION_CANCEL) or when the state is restored from a
     * Bundle.
     */
    public static final int PREPARE_TO_SELECTING_FILES_STATE = 1;
    public static final int SELECTING_FILES_STATE = 2;
    public static final int FORWARDING_FILES_STATE = 3;
    /**
     * Private, so outside code gets this state through editFormInstance; isEditingForm and
     * isCreatingForm test for it, and participants and associated tasks are not shown while it is
     * set.
     */
    private static final int EDIT_FORM_STATE = 4;

    /**
     * Picked in onNoteSelected for internal notes: the plain variant when the note has raw text,
     * NO_COPY when it has none.
     */
    public static final int SELECTED_NOTE_STATE = 5;
    public static final int SELECTED_NOTE_STATE_NO_COPY = 6;
    public static final int COMMENT_EDIT_STATE = 7;

    /**
     * Picked in onNoteSelected for external comments; the email variants apply when the task has
     * an original HTML attachment, and the NO_COPY email variant when the note also has no text.
     */
    public static final int SELECTED_EXTERNAL_NOTE_STATE = 8;
    public static final int SELECTED_EXTERNAL_EMAIL_NOTE_STATE = 9;
    public static final int SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY = 10;

    /**
     * Marker for "no note selected" in mSelectedNotePosition, and the value getSelectedNoteId
     * returns when no comment is selected.
     */
    public static final int NOT_SELECTED_NOTE_VALUE = -1;

    /**
     * The participants row is kept at index 0; updateParticipants replaces it there instead of
     * adding a second one.
     */
    private static final int PARTICIPANT_ENTRY_POSITION = 0;
    /**
     * Two consecutive comments by the same author on the same day and within this many minutes of
     * each other are grouped by hideAvatarIfNecessary, which hides the author of the later one.
     */
    private static final int ENTRY_MINUTES_DIFFERENCE_TO_GROUP = 15;
    /**
     * Bundle keys written by saveState and read back by restoreState.
     */
    private static final String CURRENT_STATE_KEY = "CURRENT_STATE_KEY";
    private static final String IS_FINISHING_TASK_STATE_VALUE = "IS_FINISHING_TASK_STATE_VALUE";
    private static final String EMPTY_REQUIRED_NON_TABLE_FIELD_IDS_STATE_VALUE = "EMPTY_REQUIRED_NON_TABLE_FIELD_IDS_STATE_VALUE";
    private static final String INVALID_BY_INPUT_NON_TABLE_FIELD_IDS_STATE_VALUE = "INVALID_BY_INPUT_NON_TABLE_FIELD_IDS_STATE_VALUE";
    private static final String INVALID_BY_SCRIPT_NON_TABLE_FIELD_IDS_STATE_VALUE = "INVALID_BY_SCRIPT_NON_TABLE_FIELD_IDS_STATE_VALUE";
    private static final String INVALID_TABLE_ROW_IDS_STATE_VALUE = "INVALID_TABLE_ROW_IDS_STATE_VALUE";
    private static final String REQUIRED_FIELDS_ARE_HIGHLIGHTED_STATE_VALUE = "REQUIRED_FIELDS_ARE_HIGHLIGHTED_STATE_VALUE";
    private static final String LAST_VIEWED_NOTE_ID_KEY = "LAST_VIEWED_NOTE_ID_KEY";
    private static final String SELECTED_NOTE_POSITION_KEY = "SELECTED_NOTE_POSITION_KEY";
    private static final String NOTE_ID_BEFORE_NEW_COMMENT_DIVIDER_KEY = "NOTE_ID_BEFORE_NEW_COMMENT_DIVIDER_KEY";
    /**
     * Associated-task click listeners are read in onCreateViewHolder when a holder is created, so
     * holders created before setAssociatedTaskClickListeners keep whatever value the fields had
     * then.
     */
    private View.OnClickListener mAssociatedTaskCreationClickListener;
    private ItemClickListener<Integer> mAssociatedTaskListItemClickListener;
    private View.OnClickListener mShowFullAssociatedTasksListClickListener;
    /**
     * When true, userCanEditForm refuses editing unless the adapter is already in the form edit
     * state.
     */
    private final boolean mIsBubbleActivity;

    /**
     * Callbacks the adapter and its view holders need from the hosting screen; comment holders
     * receive this object twice, as person-click and as external-source listener, because it
     * extends both.
     */
    public interface TaskView extends ViewHolderComment.PersonClickListener, ViewHolderComment.ExternalSourceClickListener {
        LinkClickHandlerBase getLinkClickHandler();
        void showInfoDialog(String message);
        int getUserID();
        String getUid();
        void scrollToPositionWithAnimation(int position);
        void onFileCardClick(IAttachment attachment, CacheController cacheController);
        void onStartEditForm(int fieldId, Integer rowId, EditFormContract.FormFieldView view, EditFormActionType actionType);
        ViewHolderFormFieldNote.OnFormFieldNoteButtonClickedListener getFormFieldNoteButtonClickedListener();
        OnFormDataChangesClickListener getOnFormDataChangesClickListener();
    }

    /**
     * Ids of required non-table fields that are currently empty;
     * updateEmptyRequiredNonTableFieldsList sets the field back to null whenever the set becomes
     * empty, so null means no such field.
     */
    private HashSet<Integer> mEmptyRequiredFieldIds;
    /**
     * Ids of non-table fields whose input failed validation; kept null while empty, like
     * mEmptyRequiredFieldIds.
     */
    private HashSet<Integer> mInvalidByInputFieldIds;
    /**
     * Script validation errors keyed by field id; the value is the error text shown for that
     * field, and the map is null while it has no entries.
     */
    private HashMap<Integer, String> mInvalidByScriptFieldIds;
    /**
     * Set by highlightInvalidFields and reset to false there when no entry matched;
     * isForwardToNextStep and emptyRequiredFormFieldAreHighlighted both return it.
     */
    private boolean mInvalidOrEmptyFormFieldAreHighlighted = false;
    /**
     * Copied from the forwardTask argument of highlightInvalidFields; cancelFinishingTask clears
     * it.
     */
    private boolean mIsFinishingTask;
    /**
     * Only takes effect together with the form edit state, because isCreatingForm ANDs it with
     * isEditingForm; isEditableFieldOnCurrentStep reads it directly.
     */
    private boolean mIsCreatingForm;
    /**
     * Invalid row ids grouped by table id; created lazily by updateInvalidTableRows and, unlike
     * the other sets, left non-null once created.
     */
    private HashMap<Integer, Set<Integer>> mInvalidTableRowIds;
    private OnStateChangeListener mStateChangeListener;

    /**
     * Single backing list for every row; form entries come before comment and date entries, which
     * firstCommentIndex, getExpandedTitleIds and updateFormFields rely on to find where the
     * comment area begins.
     */
    private List<RowEntry> mComments;
    private int mCurrentState;
    /**
     * Quote prepared for a reply, set when note selection finishes with copy or on a swipe reply,
     * and cleared through removeQuote.
     */
    private Quote mQuote;
    /**
     * Holds the files chosen for forwarding; setState clears its forwarded files on every return
     * to COMMON_STATE.
     */
    private ForwardInfo mForwardInfo;
    private TaskView mTaskView;
    private TaskCalculator mTaskCalculator;
    /**
     * Replaced on every updateFormFields call; getFormDataCalculator and all form lookups read
     * through it, so it always reflects the last form rebuild.
     */
    private VisibleFormFieldCalculator mVisibleFormFieldCalculator;
    /**
     * Set in onAttachedToRecyclerView; changeItemAnimatorIfNeed, setScrollOffsetForTableRows and
     * updateNonTableFormField use it.
     */
    private RecyclerView mRecyclerView;
    /**
     * Animator the RecyclerView had when the adapter was attached, restored whenever the state
     * leaves file or note selection.
     */
    private RecyclerView.ItemAnimator mDefaultItemAnimator;

    /**
     * Highest note id counted as viewed; getNotViewedCommentsCount and
     * getFirstNotViewedCommentPosition treat notes with larger ids as unviewed.
     */
    private int mLastViewedNoteId = 0;
    /**
     * List position of the selected comment, not its note id; NOT_SELECTED_NOTE_VALUE when nothing
     * is selected.
     */
    private int mSelectedNotePosition = NOT_SELECTED_NOTE_VALUE;
    /**
     * Id of the last note before the "new comments" divider; notes with a larger id are treated as
     * created after it. Zero makes updateLastNoteIdBeforeNewComment load the last read note id
     * from the TaskCalculator.
     */
    private int mNoteIdBeforeNewComments;

    /**
     * Long click on a table cell shows its full text through the host's info dialog.
     */
    private final ItemClickListener<String> mTableCellLongClickListener = taskText -> mTaskView.showInfoDialog(taskText);

    /**
     * Takes a list position; non-comment rows are ignored, otherwise the note id, the author name
     * resolved from the cache and the formatted creation date go to the host's listener when the
     * host returns one.
     */
    private Consumer<Integer> mOnFormDataChangesClickListener = position -> {
        RowEntry entry = mComments.get(position);
        if(!(entry instanceof CommentEntry)){
            return;
        }

        INote information = ((CommentEntry) entry).note;

        OnFormDataChangesClickListener listener = mTaskView.getOnFormDataChangesClickListener();
        if(listener != null){
            String personName = Person.getName(information.getNoteCreatorId(), cc());
            String date = TimeHelper.getDateString(information.getNoteCreateDate());
            listener.onClick(information.getNoteId(), personName, date);
        }
    };

    /**
     * Returns null both when there are no script errors and when this field has none.
     */
    public String getErrorByScript(int fieldId){
        return mInvalidByScriptFieldIds == null ? null : mInvalidByScriptFieldIds.get(fieldId);
    }

    public boolean hasErrorByScripts(){
        return mInvalidByScriptFieldIds != null && !mInvalidByScriptFieldIds.isEmpty();
    }

    /**
     * Returns null rather than an empty set when nothing failed, and otherwise the live key set of
     * the error map.
     */
    public Set<Integer> getFieldIdsWithErrorByScript(){

        if(!hasErrorByScripts()){
            return null;
        }

        return mInvalidByScriptFieldIds.keySet();
    }

    /**
     * Clears every script error and rebinds the rows that showed one so their error text
     * disappears.
     */
    public void clearInvalidByScriptErrors(){
        if(!hasErrorByScripts()){
            return;
        }

        // The key set is taken before the field is nulled; it stays backed by the detached map, so
        // the loop below still sees every errored id while getErrorByScript already returns null
        // for the rebinding rows.
        Set<Integer> scriptErrors = mInvalidByScriptFieldIds.keySet();
        mInvalidByScriptFieldIds = null;

        // Rebinds the row found at each errored field's position. The position is checked
        // against the current size.
        Utils.Collections.forEach(scriptErrors, fieldId -> {
            int position = getPositionForNonTableFormField(fieldId);
            if(position >= 0 && position < mComments.size()){
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Receives the previous and the new state after mCurrentState is updated and the list has been
     * refreshed.
     */
    public interface OnStateChangeListener{
        void onStateChange(int oldState, int newState);
    }

    /**
     * Null when no note is selected or the stored position no longer holds a comment entry.
     */
    public CommentEntry selectedEntry(){
        return getCommentEntryForSelectedNote(mSelectedNotePosition);
    }

    /**
     * Returns 0 both when the first form entry is at index 0 and when the list has no form entries
     * or is null.
     */
    public int getFirstFormFieldPosition(){
        if(mComments == null){
            return 0;
        }

        for(int i = 0; i < mComments.size(); i++){
            RowEntry entry = mComments.get(i);
            if(entry instanceof FormFieldEntryBase){
                return i;
            }
        }
        return 0;
    }

    /**
     * Built per field by getFormFieldValidityChangedListener; input validity toggles the field in
     * the input set, and a script message is stored or, when empty, removed.
     */
    public interface OnFormFieldValidityChangedListener{
        void onFormFieldValidityChangedByInput(boolean isValid);
        void onFormFieldValidityChangedByScript(String errorMessage);
    }

    public interface EditingStateListener{
        void onEditingStateChanged(boolean editing);
    }

    /**
     * Selectable when the comment has text, attachments, or is the task's first note with an
     * original HTML attachment, and also no selection or comment edit is in progress, the note is
     * synced, and the task is open.
     */
    public boolean viewHolderCanBeSelected(RowEntry entry){
        if(!(entry instanceof CommentEntry)){
            return false;
        } else {
            CommentEntry commentEntry = (CommentEntry) entry;
            IAttachment originalHtml = mTaskCalculator.getOriginalHtml(commentEntry.note.getTaskId());

            return (!(TextUtils.isEmpty(commentEntry.text)) || !(commentEntry.getAttachments().isEmpty())
                    || mTaskCalculator.isFirstNote(commentEntry.note.getNoteId(), commentEntry.note.getTaskId()) && originalHtml != null)
                    && (!(isSelectingFiles()) && !isSelectingNote() && !SyncHelper.noteIsLocal(commentEntry.note)
                    && !isEditingComment() && !(mTaskCalculator.isClosed(commentEntry.note.getTaskId())));
        }
    }

    /**
     * Like viewHolderCanBeSelected but external comments are excluded and the first-note HTML case
     * does not count; NOT_SELECTED_NOTE_VALUE returns false straight away.
     */
    public boolean viewHolderCanBeReplied(int position){
        if(position == NOT_SELECTED_NOTE_VALUE){
            return false;
        } else{
            RowEntry entry = mComments.get(position);
            if(!(entry instanceof CommentEntry)){
                return false;
            } else {
                CommentEntry commentEntry = (CommentEntry) entry;

                return (!(TextUtils.isEmpty(commentEntry.text)) || !(commentEntry.getAttachments().isEmpty()))
                        && (!(isSelectingFiles()) && !isSelectingNote() && !(commentEntry.note.isExternalComment()) && !SyncHelper.noteIsLocal(commentEntry.note)
                        && !isEditingComment() && !(mTaskCalculator.isClosed(commentEntry.note.getTaskId())));
            }
        }
    }

    /**
     * Returns the highlight flag; updateNonTableFormField passes it to FormFieldHelper as the
     * forward-to-next-step argument when checking whether a required field is empty.
     */
    public boolean isForwardToNextStep(){
        return mInvalidOrEmptyFormFieldAreHighlighted;
    }

    /**
     * Starts in EDIT_FORM_STATE with task id 0; mIsCreatingForm is assigned after the constructor
     * has already built its calculators, so it only affects later calls such as updateFormFields.
     */
    public static TaskAdapterNd editFormInstance(CacheController cc, TaskView taskActivity, boolean isCreatingForm, boolean isBubbleActivity){
        TaskAdapterNd adapter = new TaskAdapterNd(cc, taskActivity, EDIT_FORM_STATE, 0, isBubbleActivity);
        adapter.mIsCreatingForm = isCreatingForm;
        return adapter;
    }

    public void setTaskCalculator(TaskCalculator taskCalculator){
        mTaskCalculator = taskCalculator;
    }

    public TaskCalculator getTaskCalculator(){
        return mTaskCalculator;
    }

    /**
     * Stores the listeners read when associated-task holders are created in onCreateViewHolder.
     */
    void setAssociatedTaskClickListeners(ItemClickListener<Integer> associatedTaskListItemClickListener,
                                         View.OnClickListener showFullAssociatedTasksListClickListener,
                                         View.OnClickListener associatedTaskCreationClickListener) {
        mAssociatedTaskListItemClickListener = associatedTaskListItemClickListener;
        mShowFullAssociatedTasksListClickListener = showFullAssociatedTasksListClickListener;
        mAssociatedTaskCreationClickListener = associatedTaskCreationClickListener;
    }


    /**
     * Notifies a replaced block: the overlapping part as changed, the surplus as inserted or
     * removed. Example with start 4: 5 old and 3 new rows give changed 4..6 and removed 2 at 7; 2
     * old and 4 new give changed 4..5 and inserted 2 at 6.
     */
    private void notifyRangeChanged(int sizeBefore, int sizeAfter, int startChangedRange){
        int diff = sizeBefore - sizeAfter;
        int changed = diff > 0 ? sizeAfter : sizeBefore;
        notifyItemRangeChanged(startChangedRange, changed);

        if(diff == 0){
            return;
        }

        if(diff < 0){
            notifyItemRangeInserted(startChangedRange + sizeBefore, -diff);
        } else {
            notifyItemRangeRemoved(startChangedRange + sizeAfter, diff);
        }
    }

    /**
     * The list starts empty and fillAdapter fills it; the calculator chain is
     * VisibleFormFieldCalculator over FormDataCalculator over FormFieldCalculator, built from the
     * task's cached form and its attached form template.
     */
    public TaskAdapterNd(CacheController cc, TaskView taskActivity, int state,
                         int taskId, boolean isBubbleActivity) {
        super(cc);
        mTaskView = taskActivity;
        mComments = new ArrayList<>();
        mCurrentState = state;
        mForwardInfo = ForwardInfo.fromInternalTask(taskId);
        mTaskCalculator = new TaskCalculator(cc);
        FormData formData = mTaskCalculator.getForm(taskId);
        mVisibleFormFieldCalculator = new VisibleFormFieldCalculator(
                new FormDataCalculator(
                        taskId,
                        formData,
                        new FormFieldCalculator(TaskHelper.getTaskAttachedForm(formData, cc()), !isCreatingForm())));
        mIsBubbleActivity = isBubbleActivity;
    }

    /**
     * Cuts the list at the first comment or date entry so comments are rebuilt from scratch, then
     * refreshes participants, form fields and comments in that order; with needToUpdateComments
     * false every cached note is appended instead of merged.
     */
    public void fillAdapter(int taskId, boolean needToUpdateComments){
        if(!Utils.Collections.isEmpty(mComments)){
            int firstCommentIndex = firstCommentIndex();
            if(firstCommentIndex != -1){
                // The removed count is the old size minus the prefix size; with 10 rows and the
                // first comment at 4, six rows are removed starting at 4.
                int removedCount = mComments.size() - (mComments = mComments.subList(0, firstCommentIndex)).size();
                notifyItemRangeRemoved(firstCommentIndex, removedCount);
            }
        }
        updateParticipants(taskId);
        updateFormFields(taskId);
        updateComments(taskId, needToUpdateComments, false);
    }

    /**
     * Skipped while editing a form or for a blog task; otherwise the row at index 0 is replaced
     * when it is already a participants row, or a new one is inserted there.
     */
    void updateParticipants(int taskId) {
        if (!isEditingForm() && !mTaskCalculator.isBlog(taskId)) {
            if (mComments.size() > 0 && mComments.get(PARTICIPANT_ENTRY_POSITION) instanceof ParticipantsEntry) {
                mComments.set(PARTICIPANT_ENTRY_POSITION, new ParticipantsEntry(this, taskId));
                notifyItemChanged(PARTICIPANT_ENTRY_POSITION);
            } else {
                mComments.add(PARTICIPANT_ENTRY_POSITION, new ParticipantsEntry(this, taskId));
                notifyItemInserted(PARTICIPANT_ENTRY_POSITION);
            }
        }
    }

    /**
     * Walks the list from index 1 alongside the new entries at index i - 1: surplus old task rows
     * are removed, a new task row whose type differs is inserted, and task rows or show-more rows
     * with changed text are replaced.
     */
    public void updateAssociatedTaskList(List<RowEntry> newAssociatedTaskRowEntries, int taskId) {
        if (!isEditingForm() && !mTaskCalculator.isBlog(taskId)) {
            for(int i = SUBTASK_LIST_START_POSITION; i < mComments.size(); i++) {
                RowEntry oldRowEntry = mComments.get(i);
                int associatedTaskIndex = i - SUBTASK_LIST_START_POSITION;

                // Past the end of the new entries, old associated rows are removed until the first
                // row of another kind, which ends the update.
                if (associatedTaskIndex >= newAssociatedTaskRowEntries.size()) {
                    if(oldRowEntry instanceof AssociatedSmallerTaskListEntry
                            || oldRowEntry instanceof AssociatedSmallerTaskListHeaderEntry
                            || oldRowEntry instanceof AssociatedSmallerTaskListShowMoreEntry) {

                        // After removal, i is stepped back, so the row that slides into i is
                        // checked on the next pass.
                        mComments.remove(i);
                        notifyItemRemoved(i);
                        i--;
                    } else {
                        return;
                    }
                } else {
                    RowEntry newRowEntry = newAssociatedTaskRowEntries.get(associatedTaskIndex);
                    boolean newRowIsAssociatedTaskEntry = newRowEntry instanceof AssociatedSmallerTaskListEntry
                            || newRowEntry instanceof AssociatedSmallerTaskListHeaderEntry
                            || newRowEntry instanceof AssociatedSmallerTaskListShowMoreEntry;

                    // Inserting shifts the old row to i + 1, where the next pass compares it with
                    // the next new entry; e.g. a form row at 1 and a new header first puts the
                    // header at 1 and the form row at 2.
                    if (oldRowEntry.getViewType() != newRowEntry.getViewType() && newRowIsAssociatedTaskEntry) {
                        mComments.add(i, newRowEntry);
                        notifyItemInserted(i);
                    } else if (oldRowEntry instanceof AssociatedSmallerTaskListEntry && newRowEntry instanceof AssociatedSmallerTaskListEntry) {

                        mComments.set(i, newRowEntry);
                        notifyItemChanged(i);
                    } else if (oldRowEntry instanceof AssociatedSmallerTaskListShowMoreEntry && newRowEntry instanceof AssociatedSmallerTaskListShowMoreEntry
                            && !(((AssociatedSmallerTaskListShowMoreEntry) oldRowEntry).getShowMoreText().equals(((AssociatedSmallerTaskListShowMoreEntry) newRowEntry).getShowMoreText()))) {

                        mComments.set(i, newRowEntry);
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Moves the "new comments" divider past notes the current user wrote, scanning notes from
     * newest to oldest and stopping at the first note older than the divider.
     */
    private void updateLastNoteIdBeforeNewComment(int taskId, List<? extends INote> notes){
        int noteId = 0;

        // Zero means the divider has not been loaded yet, so it starts from the last read note id
        // of the task.
        if(mNoteIdBeforeNewComments == 0){
            mNoteIdBeforeNewComments = mTaskCalculator.getLastReadNoteId(taskId);
        }

        for(int i = notes.size() - 1; i >= 0; i--){
            INote note = notes.get(i);

            if(note == null){
                continue;
            }

            int currentNoteId = note.getNoteId();

            // Local notes skip the age and author checks and end the scan straight away as the
            // candidate.
            if(!SyncHelper.noteIsLocal(currentNoteId)){
                if(currentNoteId < mNoteIdBeforeNewComments){
                    break;
                }

                // only a non-edit note of the current user moves the divider
                if(note.getNoteCreatorId() != cc().getUserID()
                        || NoteHelper.isEdit(note)){
                    continue;
                }
            }

            noteId = currentNoteId;
            break;
        }

        // A synced candidate only moves the divider forward; e.g. divider 100, notes 101 by
        // another user and 102 by the current user: 102 is found first and the divider becomes
        // 102, so 101 no longer counts as new. A local candidate replaces the divider outright.
        if(!SyncHelper.noteIsLocal(noteId)){
            mNoteIdBeforeNewComments = Math.max(noteId, mNoteIdBeforeNewComments);
        } else {
            mNoteIdBeforeNewComments = noteId;
        }
    }

    /**
     * Merges the cached notes into the comments already shown instead of rebuilding them.
     */
    public boolean updateComments(int taskId, boolean showNew) {
        return updateComments(taskId, showNew, true);
    }

    /**
     * Removes empty notes from the cache list in place, then compares it position by position with
     * the shown notes; the first difference goes to onUnmatchFound, and extra notes at either end
     * are appended or removed. Returns true when comments were appended or rebuilt.
     */
    private boolean mergeNotes(int taskId, List<? extends INote> cacheNotes, Predicate<INote> createdAfterDividerTest, MeaningfulTaskNotes meaningfulTaskNotes) {

        // The removeIf lambda needs a mutable captured flag to tell the first note apart from the
        // rest.
        final AtomicBoolean isFirst = new AtomicBoolean(true);

        // drops empty notes, the first note is always kept
        Utils.Collections.removeIf(cacheNotes, iNote -> {
            boolean isFirstNote = isFirst.get();
            isFirst.set(false);

            return !isFirstNote && (CommentEntry.isEmpty(iNote, cc(), createdAfterDividerTest.test(iNote), false, meaningfulTaskNotes));
        });

        List<? extends INote> adapterNotes = getComments();

        _L.d(TAG, "updateComments, cacheNotes(size: %s): %s", cacheNotes.size(), Utils.tail(cacheNotes));
        _L.d(TAG, "updateComments, adapterNotes(size: %s): %s", adapterNotes.size(), Utils.tail(adapterNotes));

        boolean hasNewComments = false;

        // Runs up to the longer of the two lists; every branch that changes the list breaks, so at
        // most one change path runs per call.
        for (int i = 0; i < cacheNotes.size() || i < adapterNotes.size(); i++) {

            if (i < cacheNotes.size()) {

                if (i < adapterNotes.size()) {

                    INote iNote = cacheNotes.get(i);
                    INote iNoteAdapter = adapterNotes.get(i);
                    int iNoteId = iNote.getNoteId();
                    int iNoteAdapterId = iNoteAdapter.getNoteId();

                    if (iNoteId == iNoteAdapterId) {

                        // The cache copy is no longer a push but the shown copy is, so the shown
                        // entry is rebuilt from the cache copy.
                        boolean noteReadyToScheduleNotifications = !iNote.isPush() && iNoteAdapter.isPush();

                        if (noteReadyToScheduleNotifications || meaningfulTaskNotes.noteHasPendingEdits(iNoteId)) {

                            _L.d(TAG, "updateComments, onUnmatchFound_1");
                            hasNewComments = onUnmatchFound(taskId, adapterNotes, cacheNotes, i, createdAfterDividerTest, meaningfulTaskNotes);
                            break;
                        }

                    } else {
                        // For a synced task any id mismatch triggers the rebuild.
                        if (!SyncHelper.taskIsLocal(taskId)) {
                            _L.d(TAG, "updateComments, onUnmatchFound_2");
                            hasNewComments = onUnmatchFound(taskId, adapterNotes, cacheNotes, i, createdAfterDividerTest, meaningfulTaskNotes);
                            break;
                        }

                        // For a local task, a pair of two local notes with different ids is passed
                        // over and the comparison continues; only a pair involving a synced note
                        // triggers the rebuild.
                        if (!SyncHelper.noteIsLocal(iNoteId) || !SyncHelper.noteIsLocal(iNoteAdapterId)) {
                            _L.d(TAG, "updateComments, onUnmatchFound_3");
                            hasNewComments = onUnmatchFound(taskId, adapterNotes, cacheNotes, i, createdAfterDividerTest, meaningfulTaskNotes);
                            break;
                        }
                    }

                } else {
                    // The cache holds more notes than are shown, so the remaining cache notes are
                    // appended.
                    List<? extends INote> iNotesToAdd = cacheNotes.subList(i, cacheNotes.size());
                    _L.d(TAG, "updateComments, adding last %s comments from cache", iNotesToAdd.size());
                    addComments(taskId, iNotesToAdd, createdAfterDividerTest, meaningfulTaskNotes);
                    hasNewComments = !(iNotesToAdd.isEmpty());
                    break;
                }
            } else {
                // More notes are shown than the cache holds, so the trailing shown notes are
                // removed.
                List<? extends INote> adapterNotesToRemove = adapterNotes.subList(i, adapterNotes.size());
                _L.d(TAG, "updateComments, removing %s last comments from adapter", adapterNotesToRemove.size());
                removeLastComments(adapterNotesToRemove);
                break;
            }
        }

        return hasNewComments;
    }

    /**
     * Rebuilds the shown entry of the note with entryToChangeNoteId from its own note, so the edit
     * data in meaningfulTaskNotes is applied; the search runs from the end and stops at the first
     * match.
     */
    private void updateEditedCommentEntry(Predicate<INote> shouldMarkAsUnread, MeaningfulTaskNotes meaningfulTaskNotes, int entryToChangeNoteId) {
        for (int i = mComments.size() - 1; i >= 0; i--) {

            RowEntry entry = mComments.get(i);

            if (entry instanceof CommentEntry) {

                CommentEntry streamEntry = (CommentEntry) entry;

                if (streamEntry.note.getNoteId() == entryToChangeNoteId) {

                    INote args = streamEntry.note;
                    updateNote(args, shouldMarkAsUnread, meaningfulTaskNotes, i);
                    break;
                }
            }
        }
    }

    /**
     * Updates the divider before merging so the divider test, which reads mNoteIdBeforeNewComments
     * on every call, sees the new value; unread entries are refreshed only when comments were
     * added or rebuilt.
     */
    private boolean updateComments(int taskId, boolean showNew, boolean needToUpdateComments) {
        List<? extends INote> cacheNotes = mTaskCalculator.getComments(taskId);
        boolean hasNewComments = false;

        final Predicate<INote> createdAfterDividerTest = item -> {
            // showNew marks every note as new; otherwise a note is new only while the divider is a
            // synced id and the note id is larger.
            return showNew || !SyncHelper.noteIsLocal(mNoteIdBeforeNewComments) && item.getNoteId() > mNoteIdBeforeNewComments;
        };

        MeaningfulTaskNotes meaningfulTaskNotes = new MeaningfulTaskNotes(taskId, mTaskCalculator, cacheNotes);

        updateLastNoteIdBeforeNewComment(taskId, cacheNotes);

        if(needToUpdateComments){
            hasNewComments = mergeNotes(taskId, cacheNotes, createdAfterDividerTest, meaningfulTaskNotes);
        } else{
            addComments(taskId, cacheNotes, createdAfterDividerTest, meaningfulTaskNotes);
            hasNewComments = true;
        }

        // A local divider is copied as is; a synced one only raises the last viewed id.
        mLastViewedNoteId = SyncHelper.noteIsLocal(mNoteIdBeforeNewComments) ? mNoteIdBeforeNewComments : Math.max(mLastViewedNoteId, mNoteIdBeforeNewComments);

        if(hasNewComments) {
            updateUnreadComments(createdAfterDividerTest, meaningfulTaskNotes);
        }
        return hasNewComments;
    }

    /**
     * Rebuilds comment entries still marked unread whose note is no longer past the divider (or
     * all marked ones while the divider is local), then re-checks date dividers from the group
     * before the first rebuilt entry.
     */
    private void updateUnreadComments(Predicate<INote> shouldBeAbovePendingEditedDivider, MeaningfulTaskNotes meaningfulTaskNotes) {
        if (Utils.Collections.isEmpty(mComments)) {
            return;
        }

        SparseArray<INote> changedComments = null;

        for (RowEntry entry : mComments) {

            if (!(entry instanceof CommentEntry)) {
                continue;
            }

            CommentEntry streamEntry = (CommentEntry) entry;

            if (streamEntry.markAsUnread && (streamEntry.note.getNoteId() <= mNoteIdBeforeNewComments || SyncHelper.noteIsLocal(mNoteIdBeforeNewComments))) {

                if (changedComments == null) {
                    changedComments = new SparseArray<>();
                }
                changedComments.put(streamEntry.note.getNoteId(), streamEntry.note);
            }
        }

        if (changedComments == null) {
            return;
        }

        int firstChangedNotePosition = updateNotes(changedComments, shouldBeAbovePendingEditedDivider, meaningfulTaskNotes);
        harmonizeDates(firstChangedNotePosition);
    }

    /**
     * Handles the tails from nextNoteToCompareIndex onward: equal-length tails whose pairs are
     * only sync or edit changes are updated in place (returns false), anything else removes the
     * shown tail and appends the cache tail (returns true).
     */
    private boolean onUnmatchFound(int taskId, List<? extends INote> adapterNotes, List<? extends INote> cacheNotes, int nextNoteToCompareIndex, Predicate<INote> createdAfterDividerTest, MeaningfulTaskNotes meaningfulTaskNotes) {
        List<? extends INote> adapterNotesToRemove = adapterNotes.subList(nextNoteToCompareIndex, adapterNotes.size());
        List<? extends INote> cacheNotesToAdd = cacheNotes.subList(nextNoteToCompareIndex, cacheNotes.size());

        _L.d(TAG, "onUnmatchFound, adapterNotesToRemove size: %s", adapterNotesToRemove.size());
        _L.d(TAG, "onUnmatchFound, cacheNotesToAdd size: %s", cacheNotesToAdd.size());

        if (adapterNotesToRemove.isEmpty() && cacheNotesToAdd.isEmpty()) {
            return false;
        }

        SparseArray<INote> notesToChange = null;

        if (adapterNotesToRemove.size() == cacheNotesToAdd.size()) {
            notesToChange = new SparseArray<>();

            // Here iNote comes from the shown tail and iNoteAdapter from the cache tail.
            for (int i = 0; i < adapterNotesToRemove.size(); i++) {
                INote iNote = adapterNotesToRemove.get(i);
                INote iNoteAdapter = cacheNotesToAdd.get(i);
                int iNoteId = iNote.getNoteId();
                int iNoteAdapterId = iNoteAdapter.getNoteId();

                // At the start of the list, a local shown note followed by a synced cache note
                // counts as the same note after sync; updates are keyed by the shown note id
                // because updateNotes looks entries up by it.
                if (nextNoteToCompareIndex == 0 && SyncHelper.noteIsLocal(iNote) && !SyncHelper.noteIsLocal(iNoteAdapter)) {
                    notesToChange.put(iNoteId, iNoteAdapter);
                } else if (!SyncHelper.noteIsLocal(iNoteAdapter) && SyncHelper.noteIsLocal(iNote)
                        && iNoteAdapterId == cc().getNoteIdByTempId(iNoteId)) {
                    notesToChange.put(iNoteId, iNoteAdapter);
                } else if (iNoteId == iNoteAdapterId && iNote.isPush() && !iNoteAdapter.isPush()) {
                    notesToChange.put(iNoteId, iNoteAdapter);
                } else if (meaningfulTaskNotes.noteHasPendingEdits(iNoteId)){
                    notesToChange.put(iNoteId, iNoteAdapter);
                } else if (SyncHelper.noteIsLocal(iNote) || SyncHelper.noteIsLocal(iNoteAdapter) || iNoteId != iNoteAdapterId){
                    notesToChange = null;
                    break;
                }
            }
        }

        if (notesToChange == null) {
            _L.d(TAG, "onUnmatchFound, remove/add...");
            _L.d(TAG, "onUnmatchFound, removing %s last comments from adapter", adapterNotesToRemove.size());
            removeLastComments(adapterNotesToRemove);
            addComments(taskId, cacheNotesToAdd, createdAfterDividerTest, meaningfulTaskNotes);
            return true;
        } else {
            _L.d(TAG, "onUnmatchFound, updating...");
            int firstChangedPosition = updateNotes(notesToChange, createdAfterDividerTest, meaningfulTaskNotes);
            harmonizeDates(firstChangedPosition);
            return false;
        }
    }

    /**
     * Index of the first comment or date divider, or -1 when the list has none.
     */
    private int firstCommentIndex() {
        for (int i = 0; i < mComments.size(); i++) {
            RowEntry entry = mComments.get(i);
            if (entry instanceof CommentEntry || entry instanceof DateEntry) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Notes of the comment entries in display order; date dividers and form rows are skipped.
     */
    private List<? extends INote> getComments() {
        ArrayList<INote> iNotes = new ArrayList<>();

        for (RowEntry entry : mComments) {
            if (entry instanceof CommentEntry) {
                iNotes.add(((CommentEntry) entry).note);
            }
        }

        return iNotes;
    }

    /**
     * Rebuilds the entries whose note ids are in the map, consuming the map; walking from the end,
     * the returned position is the earliest rebuilt entry, or 0 when some ids were not found, or
     * the last index when the map was empty.
     */
    private int updateNotes(SparseArray<INote> commentsToUpdate, Predicate<INote> createdAfterDividerTest, final MeaningfulTaskNotes meaningfulTaskNotes) {
        if(commentsToUpdate.size() == 0){
            return mComments.size() - 1;
        }

        for(int i = mComments.size() - 1; i >= 0; i--){
            RowEntry entry = mComments.get(i);

            if(entry instanceof CommentEntry){
                CommentEntry iNoteEntry = (CommentEntry) entry;
                INote iNote = commentsToUpdate.get(iNoteEntry.note.getNoteId());

                if(iNote != null){
                    commentsToUpdate.delete(iNoteEntry.note.getNoteId());
                    updateNote(iNote, createdAfterDividerTest, meaningfulTaskNotes, i);

                    if(commentsToUpdate.size() == 0){
                        return i;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Replaces the entry at {@code changedEntryIndex} with a new one built from {@code updatedNote}.
     */
    private void updateNote(INote updatedNote, Predicate<INote> dividerPredicate, MeaningfulTaskNotes meaningfulTaskNotes, int changedEntryIndex) {

        // A null entry from fromNote leaves the old row untouched.
        final CommentEntry commentEntryToUpdate = CommentEntry.fromNote(updatedNote, mTaskCalculator, this, dividerPredicate.test(updatedNote), meaningfulTaskNotes, mNoteIdBeforeNewComments);

        if(commentEntryToUpdate != null){

            // Avatar grouping is recomputed against the rows before this position, since the
            // rebuilt entry may differ in date or attachments.
            hideAvatarIfNecessary(commentEntryToUpdate, changedEntryIndex, mComments);

            mComments.set(changedEntryIndex, commentEntryToUpdate);
            // The non-null payload lets an animator that honours payloads, such as
            // DefaultItemAnimator, reuse the same holder; onBindViewHolder ignores payloads and
            // rebinds fully.
            notifyItemChanged(changedEntryIndex, new Object());
        }
    }

    /**
     * Removes every row from the end back to and including the entry of the first note to remove,
     * date dividers included. E.g. [P, F, D, C1, C2, D, C3] minus C2 and C3 removes three rows
     * starting at 4.
     */
    private void removeLastComments(List<? extends INote> commentsToRemove) {

        if(commentsToRemove.isEmpty()){
            return;
        }

        List<RowEntry> entriesToRemove = new ArrayList<>();
        INote firstCommentGroupChildren = commentsToRemove.get(0);
        int firstCommentGroupPosition = -1;

        for(int i = mComments.size() - 1; i >= 0; i--){
            RowEntry entry = mComments.get(i);
            entriesToRemove.add(entry);

            if(entry instanceof CommentEntry){
                CommentEntry potentialHead = (CommentEntry) entry;
                if(potentialHead.note.getNoteId() == firstCommentGroupChildren.getNoteId()){
                    firstCommentGroupPosition = i;
                    break;
                }
            }
        }

        // When the first note to remove is not shown, the list is left unchanged.
        if(firstCommentGroupPosition == -1){
            _L.e(TAG, "removeLastComments, failed to find comment %s to remove", firstCommentGroupChildren);
            return;
        }

        mComments.removeAll(entriesToRemove);

        _L.d(TAG, "removeLastComments, notifyItemRangeRemoved(%s, %s)", firstCommentGroupPosition, entriesToRemove.size());

        notifyItemRangeRemoved(firstCommentGroupPosition, entriesToRemove.size());

        // Re-checks dividers from the top so a divider left with no comments under it is dropped.
        harmonizeDates();
    }

    /**
     * Appends entries for the notes, first rebuilding the shown entry that each edit note targets;
     * a note whose entry is null is skipped, and all new rows are announced with one range insert
     * before date dividers are added.
     */
    private void addComments(int taskId, List<? extends INote> iNotes, Predicate<INote> createdAfterDividerTest, MeaningfulTaskNotes meaningfulTaskNotes) {

        if(iNotes == null || iNotes.isEmpty()){
            _L.e(TAG, "addItems, iNotes parameter is null or empty");
            return;
        }

        if(meaningfulTaskNotes == null){
            meaningfulTaskNotes = new MeaningfulTaskNotes(taskId, mTaskCalculator, iNotes);
        }

        CommentEntry commentEntry;
        int newCommentsStartPosition = mComments.size();

        _L.d(TAG, "addItems, iNotes size: %s", iNotes.size());

        for (INote note : iNotes) {

            if (NoteHelper.isEdit(note)){
                updateEditedCommentEntry(createdAfterDividerTest, meaningfulTaskNotes, note.editNoteId());
            }

            commentEntry = CommentEntry.fromNote(note, mTaskCalculator, this, createdAfterDividerTest.test(note), meaningfulTaskNotes, mNoteIdBeforeNewComments);

            if(commentEntry != null){
                // The entry will land at mComments.size(), so grouping compares it with the rows
                // already present.
                hideAvatarIfNecessary(commentEntry, mComments.size(), mComments);
                mComments.add(commentEntry);
            }
        }

        int nonEmptyNotesSize = mComments.size() - newCommentsStartPosition;

        _L.d(TAG, "addItems, nonEmptyComments size: %s", nonEmptyNotesSize);

        // Counts only the entries actually added, since fromNote may return null for some notes.
        notifyItemRangeInserted(newCommentsStartPosition, nonEmptyNotesSize);
        harmonizeDates();
    }

    /**
     * Hides the author of the entry that will sit at lastItemPosition when the nearest earlier
     * comment, looking back past dividers but not past form rows, has the same non-external
     * author, falls within 15 minutes on the same day, and neither has additional items; e.g.
     * 10:00 and 10:12 by the same author.
     */
    public static void hideAvatarIfNecessary(CommentEntry justAddedEntry, int lastItemPosition, List<? extends RowEntry> mComments){
        // Position 0 or beyond the list end has no earlier row to compare with.
        if(justAddedEntry == null || mComments == null || mComments.isEmpty() || lastItemPosition < 1 || lastItemPosition > mComments.size()){
            return;
        }

        for(int i = lastItemPosition - 1; i >=0 ; i--){
            RowEntry previousEntry = mComments.get(i);

            if(previousEntry instanceof FormFieldEntryBase){
                break;
            }

            if(!(previousEntry instanceof CommentEntry)){
                continue;
            }

            CommentEntry previousComment = (CommentEntry) previousEntry;

            boolean isFromSameAuthor = (previousComment.note.getNoteCreatorId() == justAddedEntry.note.getNoteCreatorId()) && !(previousComment.note.isExternalComment()) && !(justAddedEntry.note.isExternalComment());
            boolean isInTimeRange = TimeHelper.isSameDay(previousComment.getDate(),justAddedEntry.getDate())
                    && TimeHelper.isWithinMinutes(previousComment.getDate(),justAddedEntry.getDate(),ENTRY_MINUTES_DIFFERENCE_TO_GROUP);
            boolean hasNoAdditionalItems = previousComment.allAdditionalsAreEmpty() && justAddedEntry.allAdditionalsAreEmpty();

            if(isFromSameAuthor && isInTimeRange && hasNoAdditionalItems){
                // Only ever hides the author; an entry that already shows it stays unchanged
                // otherwise.
                justAddedEntry.showAuthor = false;
            }
            break;
        }
    }

    /**
     * Re-checks date dividers over the whole list with no current group.
     */
    private void harmonizeDates() {
        doHarmonizeDates(0, null);
    }

    /**
     * Starts after the second divider found scanning back from the changed position, so the
     * changed note's own divider is rechecked; e.g. dividers at 3 and 10 with a change at 12 start
     * at 4 with the divider at 3 as current group. Fewer than two dividers start from 0.
     */
    private void harmonizeDates(int firstChangedNotePosition) {

        int startPosition = 0;
        DateEntry prevDateGroupHead = findPrevGroup(firstChangedNotePosition);

        if(prevDateGroupHead != null) {
            startPosition = mComments.indexOf(prevDateGroupHead);
            ++startPosition;
        }

        doHarmonizeDates(startPosition, prevDateGroupHead);
    }

    /**
     * Goes through {@code mComments} and
     * - makes sure that every date divider has the correct date;
     * - makes sure that no 2 date dividers follow each other.
     */
    private void doHarmonizeDates(final int startPosition, DateEntry prevDateGroupHead){

        // Form, participants and associated-task rows are passed over; a comment outside the
        // current group gets a new divider before it, and an existing divider is removed or
        // refreshed depending on the row under it.
        for(int i = startPosition; i < mComments.size(); i++){

            RowEntry currentEntry = mComments.get(i);

            if (currentEntry instanceof FormFieldEntryBase || currentEntry instanceof ParticipantsEntry || currentEntry instanceof AssociatedSmallerTaskListEntry
                    || currentEntry instanceof AssociatedSmallerTaskListHeaderEntry || currentEntry instanceof AssociatedSmallerTaskListShowMoreEntry){
                continue;
            }

            if (currentEntry instanceof CommentEntry) {
                // A comment without a date stays in the current group without a divider.
                Calendar commentDate = getItemDate(i);
                if (commentDate == null || prevDateGroupHead != null && prevDateGroupHead.contains(commentDate)) {
                    continue;
                }

                // new comment entry is in a new date group => add a date group
                prevDateGroupHead = new DateEntry(commentDate, this, markDateAsUnread(i, mComments));
                mComments.add(i, prevDateGroupHead);
                notifyItemInserted(i);

            } else {
                // we've reached a DateEntry position

                Calendar commentDate = getItemDate(i + 1);
                if(commentDate == null
                        || prevDateGroupHead != null && prevDateGroupHead.contains(commentDate)) {

                    // there's nothing under DateEntry or under this DateEntry is another DateEntry with the same date => remove this one
                    mComments.remove(i);
                    notifyItemRemoved(i);
                    --i; // because of `i++` in `for`
                    continue;

                } else {
                    // The divider is rebuilt rather than edited so its date and unread flag match
                    // the comment now below it.
                    prevDateGroupHead = new DateEntry(commentDate, this, markDateAsUnread(i + 1, mComments));
                    mComments.set(i, prevDateGroupHead);
                    notifyItemChanged(i);
                }
            }

            // the entry right after the date divider is skipped
            i++;
        }

    }

    /**
     * A divider is shown as unread when the row at the given position is a comment marked unread;
     * an out-of-range or non-comment row gives false.
     */
    private boolean markDateAsUnread(int dateDividerPosition, List<RowEntry> dataset) {
        if(dataset.size() <= dateDividerPosition){
            return false;
        }

        RowEntry entry = dataset.get(dateDividerPosition);

        if(!(entry instanceof CommentEntry)){
            return false;
        }

        CommentEntry commentEntry = (CommentEntry) entry;

        return commentEntry.markAsUnread;
    }

    /**
     * Scans backward from the given index, inclusive, and returns the second date divider met, or
     * null when fewer than two exist above.
     */
    private DateEntry findPrevGroup(int anyIntermediateEntryIndex) {
        DateEntry groupHead = null;
        int groupHeadsFound = 0;

        for(int i = anyIntermediateEntryIndex; i >= 0 && groupHeadsFound < 2; i--){
            RowEntry entry = mComments.get(i);
            if(entry instanceof DateEntry){
                groupHeadsFound++;
                groupHead = (DateEntry) entry;
            }
        }

        if(groupHeadsFound < 2){
            groupHead = null;
        }
        return groupHead;
    }

    /**
     * Null for positions outside the list, which lets doHarmonizeDates treat a divider at the very
     * end as having nothing under it.
     */
    private Calendar getItemDate(int position) {
        if (position < mComments.size() && position >= 0) {
            return mComments.get(position).getDate();
        }
        return null;
    }

    /**
     * Each row entry reports its own view type, matching the constants at the top.
     */
    @Override
    public int getItemViewType(int position) {
        return mComments.get(position).getViewType();
    }

    /**
     * Associated-task holders are returned directly; any view type without a case throws a
     * RuntimeException.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;

        switch (viewType) {
            case COMMENT_TYPE : {
                baseViewHolder =  new ViewHolderComment(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_task_comment, parent, false),
                        mTaskView.getLinkClickHandler(), mTaskView, mTaskView, this, getOnFormDataChangesClickListener());
                break;
            }

            case FORM_FIELD_EDITABLE_TEXT_TYPE: {
                baseViewHolder = new ViewHolderFormFieldEditableText(parent, mTaskView);
                break;
            }

            case FORM_FIELD_TEXT_TYPE: {
                baseViewHolder = new ViewHolderFormFieldText(parent, mTaskView.getLinkClickHandler());
                break;
            }

            case FORM_FIELD_FILES_TYPE: {
                baseViewHolder = new ViewHolderFormFieldFiles(parent);
                break;
            }

            case FORM_FIELD_TITLE_TYPE: {
                baseViewHolder = new ViewHolderFormFieldTitle(parent, subFieldsVisibilityListener);
                break;
            }

            case FORM_TITLE_BOTTOM_DIVIDER_TYPE: {
                baseViewHolder = new ViewHolderTitleBottomDivider(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_form_field_divider, parent, false));
                break;
            }

            case FORM_FIELD_TABLE_ROW_TYPE: {
                baseViewHolder = new ViewHolderTableRow(parent, mTableCellLongClickListener);
                break;
            }

            case FORM_FIELD_TABLE_NAME_TYPE: {
                baseViewHolder = new ViewHolderTableName(parent);
                break;
            }

            case FORM_FIELD_CHECKBOX_TYPE : {
                baseViewHolder = new ViewHolderFormFieldCheckBox(parent);
                break;
            }

            case FORM_FIELD_ACTION_BUTTON_TYPE: {
                baseViewHolder = new ViewHolderFormButton(parent);
                break;
            }

            case FORM_FIELD_RADIO_BUTTON_TYPE: {
                baseViewHolder = new ViewHolderFormFieldRadioButtonImpl(parent);
                break;
            }

            case FORM_FIELD_YES_NO_TYPE: {
                baseViewHolder = new ViewHolderFormFieldYesNo(parent);
                break;
            }

            case FORM_FIELD_NOTE_TYPE: {
                baseViewHolder = new ViewHolderFormFieldNote(parent, mTaskView.getLinkClickHandler(),
                        mTaskView.getFormFieldNoteButtonClickedListener());
                break;
            }

            case FORM_FIELD_PHONE_NUMBER_TYPE: {
                baseViewHolder = new ViewHolderFormFieldPhoneNumber(parent);
                break;
            }

            case FORM_FIELD_SIGNATURE_TYPE: {
                baseViewHolder = new ViewHolderFormFieldSignature(parent);
                break;
            }

            // Both catalog view types share one holder class.
            case FORM_FIELD_CATALOG_ITEMS_TYPE:
            case FORM_FIELD_CATALOG_FORM_LINK: {
                baseViewHolder = new ViewHolderFormFieldCatalog(parent);
                break;
            }

            case PARTICIPANTS_TYPE: {
                baseViewHolder = new ViewHolderParticipants(parent);
                break;
            }

            case DATE_TYPE: {
                baseViewHolder = new ViewHolderDate(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_task_date_divider, parent, false));
                break;
            }

            case ASSOCIATED_TASKS_HEADER_TYPE: {
                return new AssociatedSmallerTaskListHeaderViewHolder(parent, mAssociatedTaskCreationClickListener,
                        mShowFullAssociatedTasksListClickListener);
            }

            case ASSOCIATED_TASKS_SHOW_MORE_TYPE: {
                return new AssociatedSmallerTaskListShowMoreViewHolder(parent, mShowFullAssociatedTasksListClickListener);
            }

            case ASSOCIATED_TASK_TYPE: {
                return new AssociatedSmallerTaskListViewHolder(parent, mAssociatedTaskListItemClickListener);
            }
            default:
                throw new RuntimeException("No view holder for view type: " + viewType);
        }
        return baseViewHolder;
    }

    private Consumer<Integer> getOnFormDataChangesClickListener() {
        return mOnFormDataChangesClickListener;
    }

    /**
     * Payloads are ignored; every partial update rebinds the whole row.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder<RowEntry> holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    /**
     * A position past the list end is logged and not bound.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        if (position >= mComments.size()) {
            _L.e(TAG, "onBindViewHolder: item index=%s bigger than comment feed length=%s", position, mComments.size());
            return;
        }

        holder.bindViewHolder(mComments.get(position));

        if(holder instanceof AssociatedSmallerTaskListViewHolder) {
            AssociatedSmallerTaskListViewHolder associatedTaskHolder = (AssociatedSmallerTaskListViewHolder)holder;
            // The divider under an associated-task row shows only when the next row is also a task
            // row, so the last task of the block has none.
            boolean isCurrentEntryASubtask = mComments.size() > position + 1 && mComments.get(position + 1) instanceof AssociatedSmallerTaskListEntry;
            associatedTaskHolder.setIsDividerVisible(isCurrentEntryASubtask);
        }

        // Called after both the bind and the divider setting, so the holder sees its final state.
        holder.onViewHolderBound();
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        holder.onDetachedFromWindow();
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Opens the first attachment of the table cell; nothing happens when the cell has none or the
     * first is null.
     */
    public void onCellClick(int rowId, int columnId) {
        List<IAttachment> attachments = getFormDataCalculator().getTableCellAttachments(rowId, columnId);

        if(Utils.Collections.isEmpty(attachments)){
            return;
        }

        IAttachment attachment = attachments.get(0);

        if(attachment == null){
            return;
        }

        mTaskView.onFileCardClick(attachment, cc());
    }

    /**
     * Remembers the RecyclerView and its current animator as the default, then applies the
     * selection animator when the state already requires it.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;
        mDefaultItemAnimator = recyclerView.getItemAnimator();

        changeItemAnimatorIfNeed();
    }

    /**
     * A null Bundle is ignored; the id sets and maps are written as they are, including null
     * values.
     */
    public void saveState(Bundle state){
        if(state == null){
            return;
        }

        state.putInt(CURRENT_STATE_KEY, mCurrentState);
        state.putSerializable(EMPTY_REQUIRED_NON_TABLE_FIELD_IDS_STATE_VALUE, mEmptyRequiredFieldIds);
        state.putSerializable(INVALID_BY_INPUT_NON_TABLE_FIELD_IDS_STATE_VALUE, mInvalidByInputFieldIds);
        state.putSerializable(INVALID_BY_SCRIPT_NON_TABLE_FIELD_IDS_STATE_VALUE, mInvalidByScriptFieldIds);
        state.putSerializable(INVALID_TABLE_ROW_IDS_STATE_VALUE, mInvalidTableRowIds);
        state.putBoolean(REQUIRED_FIELDS_ARE_HIGHLIGHTED_STATE_VALUE, mInvalidOrEmptyFormFieldAreHighlighted);
        state.putBoolean(IS_FINISHING_TASK_STATE_VALUE, mIsFinishingTask);

        if(mForwardInfo != null){
            mForwardInfo.saveToBundle(state);
        }

        // The selected note is saved as a list position, so it only points at the same note when
        // the list is rebuilt in the same order.
        state.putInt(SELECTED_NOTE_POSITION_KEY, mSelectedNotePosition);
        state.putInt(LAST_VIEWED_NOTE_ID_KEY, mLastViewedNoteId);
        state.putInt(NOTE_ID_BEFORE_NEW_COMMENT_DIVIDER_KEY, mNoteIdBeforeNewComments);
    }

    /**
     * Fields are assigned without notifying the list; the item animator follows the restored state
     * at the next onAttachedToRecyclerView or setState.
     */
    public void restoreState(Bundle state){
        if(state == null){
            return;
        }

        mCurrentState = state.getInt(CURRENT_STATE_KEY);
        mEmptyRequiredFieldIds = (HashSet<Integer>)state.getSerializable(EMPTY_REQUIRED_NON_TABLE_FIELD_IDS_STATE_VALUE);
        mInvalidByInputFieldIds = (HashSet<Integer>)state.getSerializable(INVALID_BY_INPUT_NON_TABLE_FIELD_IDS_STATE_VALUE);
        mInvalidByScriptFieldIds = (HashMap<Integer,  String>)state.getSerializable(INVALID_BY_SCRIPT_NON_TABLE_FIELD_IDS_STATE_VALUE);
        mInvalidTableRowIds = (HashMap<Integer, Set<Integer>>)state.getSerializable(INVALID_TABLE_ROW_IDS_STATE_VALUE);
        mInvalidOrEmptyFormFieldAreHighlighted = state.getBoolean(REQUIRED_FIELDS_ARE_HIGHLIGHTED_STATE_VALUE);
        mIsFinishingTask = state.getBoolean(IS_FINISHING_TASK_STATE_VALUE);

        // Only the end of a touch on a file card moves PREPARE to SELECTING, so a restored prepare
        // state is promoted directly.
        if (mCurrentState == PREPARE_TO_SELECTING_FILES_STATE){
            mCurrentState = SELECTING_FILES_STATE;
        }

        mForwardInfo = ForwardInfo.restoreFromBundle(state);
        mSelectedNotePosition = state.getInt(SELECTED_NOTE_POSITION_KEY, NOT_SELECTED_NOTE_VALUE);
        mLastViewedNoteId = state.getInt(LAST_VIEWED_NOTE_ID_KEY);
        mNoteIdBeforeNewComments = state.getInt(NOTE_ID_BEFORE_NEW_COMMENT_DIVIDER_KEY);
    }

    /**
     * Same-state calls are ignored; the order is assign, swap animator, refresh rows, then tell
     * the listener, which is called unconditionally. Prepare, forwarding, comment edit and form
     * edit states get no full refresh.
     */
    public void setState(int state){
        if(mCurrentState == state){
            return;
        }

        int oldState = mCurrentState;
        mCurrentState = state;

        changeItemAnimatorIfNeed();

        switch(state){
            case COMMON_STATE: {
                // Returning to common state drops the forwarded file selection before every row is
                // rebound.
                mForwardInfo.getForwardedFiles().clear();
                notifyDataSetChanged();
                break;
            }
            case SELECTING_FILES_STATE:
            case SELECTED_NOTE_STATE:
            case SELECTED_NOTE_STATE_NO_COPY: {
                notifyDataSetChanged();
                break;
            }
            case SELECTED_EXTERNAL_EMAIL_NOTE_STATE:
            case SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY:
            case SELECTED_EXTERNAL_NOTE_STATE:
            {
                notifyDataSetChanged();
                break;
            }
        }

        mStateChangeListener.onStateChange(oldState, mCurrentState);
    }

    public int getState(){
        return mCurrentState;
    }

    /**
     * The prepare state counts as selecting so selection-dependent checks apply during the long
     * press itself.
     */
    public boolean isSelectingFiles() {
        return mCurrentState == PREPARE_TO_SELECTING_FILES_STATE
                || mCurrentState == SELECTING_FILES_STATE;
    }

    public boolean isSelectingNote(){
        return mCurrentState == SELECTED_NOTE_STATE
                || mCurrentState == SELECTED_NOTE_STATE_NO_COPY
                || mCurrentState == SELECTED_EXTERNAL_NOTE_STATE
                || mCurrentState == SELECTED_EXTERNAL_EMAIL_NOTE_STATE
                || mCurrentState == SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY;
    }

    public boolean isEditingComment(){
        return mCurrentState == COMMENT_EDIT_STATE;
    }

    public boolean isEditingForm(){
        return mCurrentState == EDIT_FORM_STATE;
    }

    public boolean isCreatingForm(){
        return isEditingForm() && mIsCreatingForm;
    }

    /**
     * Called from the file card touch listener; only the prepare state reacts.
     */
    private void onTouchCompleted(){
        if(mCurrentState == PREPARE_TO_SELECTING_FILES_STATE) {
            setState(SELECTING_FILES_STATE);
        }
    }

    public void onFinishSelectingFiles(){
        setState(COMMON_STATE);
    }

    /**
     * With copy, the quote is taken before the selection position is cleared, since
     * getQuoteFromNote reads that position.
     */
    public void onFinishSelectingNote(boolean copy){
        if(copy){
            mQuote = getQuoteFromNote(mSelectedNotePosition);
        }

        mSelectedNotePosition = -1;
        setState(COMMON_STATE);
    }

    public ForwardInfo getForwardInfo() {
        return mForwardInfo;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public View.OnTouchListener getFileCardTouchListener() {
        return mFileCardTouchListener;
    }

    public View.OnClickListener getFileCardClickListener() {
        return mFileCardClickListener;
    }

    public View.OnLongClickListener getFileCardLongClickListener() {
        return mFileCardLongClickListener;
    }

    /**
     * The position is stored before setState so the full refresh already sees it; the cast expects
     * a comment entry at that position.
     */
    @Override
    public void onNoteSelected(int position) {
        CommentEntry selectedEntry = (CommentEntry) mComments.get(position);
        mSelectedNotePosition = position;

        boolean noteContainsText = !TextUtils.isEmpty(NoteHelper.getRawNoteText(getTaskCalculator(), selectedEntry.note));
        IAttachment originalHtml = mTaskCalculator.getOriginalHtml(selectedEntry.note.getTaskId());
        boolean oldCardReply = originalHtml != null ;
        int state;

        // External: text and original HTML give the email state, HTML alone gives email NO_COPY,
        // no HTML gives the plain external state. Internal: text gives SELECTED_NOTE_STATE, none
        // gives NO_COPY.
        if (selectedEntry.note.isExternalComment()){
            state = noteContainsText && oldCardReply ? SELECTED_EXTERNAL_EMAIL_NOTE_STATE :
                    (oldCardReply ? SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY
                            : SELECTED_EXTERNAL_NOTE_STATE);
        } else {
            state = noteContainsText ? SELECTED_NOTE_STATE : SELECTED_NOTE_STATE_NO_COPY;
        }

        setState(state);
    }

    /**
     * Scrolls to the first comment with this note id; nothing happens when it is not shown.
     */
    @Override
    public void scrollToEntry(int noteId) {
        for(int i = 0; i < mComments.size(); i++){
            RowEntry entry = mComments.get(i);
            if(entry instanceof CommentEntry && ((CommentEntry) entry).note.getNoteId() == noteId){
                mTaskView.scrollToPositionWithAnimation(i);
                break;
            }
        }
    }

    public boolean isSelectedNotePosition(int position) {
        return mSelectedNotePosition == position;
    }

    /**
     * Null when the position holds no comment entry.
     */
    private Quote getQuoteFromNote(int noteIndex){
        CommentEntry entry = getCommentEntryForSelectedNote(noteIndex);
        if(entry == null){
            return null;
        }

        return Quote.fromCommentEntry(entry);
    }

    /**
     * Takes the quote from the given position and returns to common state; the stored selection
     * position is left as it is.
     */
    void onSwipeReply(int noteFieldIndex) {
        mQuote = getQuoteFromNote(noteFieldIndex);
        setState(COMMON_STATE);
    }

    /**
     * Returns the selected comment's text with markup turned into plain text, or null when none is
     * selected.
     */
    public String getTextFromSelectedNote() {
        CommentEntry entry = getCommentEntryForSelectedNote(mSelectedNotePosition);
        if(entry == null){
            return null;
        }

        return MarkUpHelper.markUpTextToPlainText(entry.getText());
    }

    /**
     * Returns the note id, not the position, or NOT_SELECTED_NOTE_VALUE when nothing is selected.
     */
    public Integer getSelectedNoteId(){
        CommentEntry entry = getCommentEntryForSelectedNote(mSelectedNotePosition);
        return entry == null ? NOT_SELECTED_NOTE_VALUE : entry.note.getNoteId();
    }

    /**
     * Null for NOT_SELECTED_NOTE_VALUE, an out-of-range position or a non-comment row.
     */
    private CommentEntry getCommentEntryForSelectedNote(int position){
        if(position == NOT_SELECTED_NOTE_VALUE){
            return null;
        } else if(position >= 0 && position < mComments.size()){
            RowEntry entry = mComments.get(position);

            if(!(entry instanceof CommentEntry)){
                return null;
            }

            return (CommentEntry) entry;
        } else {
            return null;
        }
    }

    public Quote getQuote() {
        return mQuote;
    }

    public void removeQuote() {
        mQuote = null;
    }

    public void setQuoteFromDraft(Quote quote) {
        mQuote = quote;
    }

    /**
     * File or note selection uses a fresh SelectingFilesItemAnimator, any other state the animator
     * saved at attach; it dereferences mRecyclerView, so the adapter must be attached first.
     */
    private void changeItemAnimatorIfNeed(){
        RecyclerView.ItemAnimator animator = mDefaultItemAnimator;

        if(isSelectingFiles() || isSelectingNote()){
            animator = new SelectingFilesItemAnimator();
        }

        if(animator != mRecyclerView.getItemAnimator()){
            mRecyclerView.setItemAnimator(animator);
        }
    }

    /**
     * Replaces the calculator without rebuilding any entries; updateFormFields does both.
     */
    public void setVisibleFormFieldCalculator(VisibleFormFieldCalculator visibleFormFieldCalculator){
        mVisibleFormFieldCalculator = visibleFormFieldCalculator;
    }

    /**
     * First table name entry for the table id, or null.
     */
    public TableNameEntry getTableNameEntry(int formFieldId){

        for(RowEntry entry : mComments){
            if(entry instanceof TableNameEntry){
                TableNameEntry tableNameEntry = (TableNameEntry) entry;

                if(tableNameEntry.formField.id == formFieldId){
                    return tableNameEntry;
                }
            }
        }

        return null;
    }

    /**
     * Builds a fresh calculator chain from the cached form and rebuilds all form entries with it.
     */
    public void updateFormFields(int taskId){
        FormData formData = mTaskCalculator.getForm(taskId);

        updateFormFields(new VisibleFormFieldCalculator(
                new FormDataCalculator(
                        taskId,
                        formData,
                        new FormFieldCalculator(TaskHelper.getTaskAttachedForm(formData, cc()), !isCreatingForm()))));
    }

    /**
     * Records whether the field is required and empty, then refreshes its row; returns true when
     * the row was rebuilt or notified, false when the field is not shown or no notification was
     * sent.
     */
    public boolean updateNonTableFormField(int fieldId, FieldData fieldData, boolean forceUpdateItem, FormDataCalculator formDataCalculator){
        int steps = getTaskCalculator().getCurrentAgreementStep(formDataCalculator.getTaskId());
        boolean isRequiredFieldOnStepEmpty = FormFieldHelper.formFieldIsRequiredOnStepAndEmpty(fieldId, steps, isForwardToNextStep(), isFinishingTask(), isCreatingForm(), formDataCalculator);
        // The field is recorded as filled when it is not a required-and-empty field on this step,
        // even if it has no row in the list.
        updateEmptyRequiredNonTableFieldsList(fieldId, !isRequiredFieldOnStepEmpty);

        int position = getPositionForNonTableFormField(fieldId);

        if (position == -1){
            return false;
        }

        FormField field = formDataCalculator.getFormFieldCalculator().getFieldTemplate(fieldId);
        // 32 is the radio button field type
        if(field.typeId == 32){
            updateRadioButtonFieldWithSubFields(position, fieldId);
            return true;
        } else {
            FormFieldEntryBase formField = (FormFieldEntryBase) mComments.get(position);
            formField.fieldData = fieldData;

            // Inline-edited fields are not rebound unless forced, and no notification is sent
            // while the RecyclerView is missing or in a layout pass.
            if(!FormDataPackHelper.fieldShouldBeEditedInline(formField.formField) || forceUpdateItem){
                if(mRecyclerView != null && !(mRecyclerView.isComputingLayout())){
                    notifyItemChanged(position);
                    return true;
                }
            }
        }

        _L.d(TAG, "updateSingleFormField, position to change:%s", position);
        return false;
    }

    /**
     * Each listener is bound to one field id and updates the input or script error records for it.
     */
    public OnFormFieldValidityChangedListener getFormFieldValidityChangedListener(int fieldId){
        return new OnFormFieldValidityChangedListener() {

            @Override
            public void onFormFieldValidityChangedByInput(boolean isValid) {
                updateInvalidInputNonTableFieldsList(fieldId, isValid);
            }

            @Override
            public void onFormFieldValidityChangedByScript(String errorMessage) {
                updateInvalidByScriptNonTableFieldsList(fieldId, errorMessage);
            }
        };
    }

    /**
     * Rebuilds the sum row of the table with {@code tableId}.
     * */
    private void updateTableSum(int tableId){
        // Recomputes totals from the current rows and sub-fields; skipped when the table has no
        // sum row or no row data.
        int sumPosition = getTableSumPosition(tableId);
        FieldData fieldData = getFormDataCalculator().getNonTableFieldData(tableId);

        if(sumPosition != -1 && fieldData != null && fieldData.rows != null){
            mComments.set(sumPosition, new TableSumFormEntry(tableId, false, this,
                    FormFieldHelper.getTableSumHashMap(tableId, fieldData.rows.size(), getFormDataCalculator().getFormFieldCalculator().findSubFields(tableId), fieldData,
                            getFormDataCalculator())));
            notifyItemChanged(sumPosition);
        }
    }

    /**
     * A null rowId rebuilds the whole table and its sum; otherwise one data row is rebuilt in
     * place or, when the row is not shown yet, appended after the table's last row. The int array
     * lets the lambda advance the position.
     */
    private void updateTable(Integer tableId, Integer rowId, boolean forceUpdateItem){
        int[] rowPosition = new int[1];
        rowPosition[0] = getPositionForTableRow(tableId, rowId);

        if(rowPosition[0] == -1){
            return;
        }

        if(rowId == null){
            updateTableWithSubFields(rowPosition[0], tableId);
            updateTableSum(tableId);
            return;
        }

        TableDataRowEntry entry = FormFieldHelper.createTableDataRowEntry(tableId, rowId, getFormDataCalculator(), TaskAdapterNd.this);

        if(entry == null){
            _L.w(TAG, "Data for table with id %s have not been found. Unable ro createTableDataRowEntry", tableId);
            return;
        }

        // getPositionForTableRow returns the table's own position when the row is missing, so a
        // non-data row here means a new row.
        RowEntry editedRowEntry = mComments.get(rowPosition[0]);

        if(editedRowEntry instanceof TableDataRowEntry){
            mComments.set(rowPosition[0], entry);
            notifyItemChanged(rowPosition[0]);
            updateTableSum(tableId);
        } else {
            //We should add the rowEntry to the end of the table
            iterateEntriesFromPosition(rowPosition[0] + 1, entryToCheck -> {
                if(entryToCheck instanceof TableRowEntry && !(entryToCheck instanceof TableSumFormEntry)){
                    rowPosition[0]++;
                    return false;
                }

                return true;
            });

            // Example: table at 5, rows at 6 and 7, sum at 8: the walk stops at the sum with
            // position 7, the new row goes in at 8 and the row at 7 is told it is no longer last.
            rowPosition[0]++;
            mComments.add(rowPosition[0], entry);
            notifyItemInserted(rowPosition[0]);
            ((TableRowEntry) (mComments.get(rowPosition[0] - 1))).isNotLastAnymore();
            notifyItemChanged(rowPosition[0] - 1);
        }
        // The row is recorded as valid only when it has no empty required field and the update was
        // not forced.
        updateInvalidTableRows(tableId, rowId, !(entry.containsEmptyRequiredField() || forceUpdateItem));
    }

    /**
     * Rebuilds a single row of the table and records its validity.
     */
    public void updateTableRow(Integer tableId, Integer rowId, boolean forceUpdateItem){
        updateTable(tableId, rowId, forceUpdateItem);
    }

    /**
     * Rebuilds the whole table with its sub-fields and sum row.
     */
    public void updateTable(Integer tableId){
        updateTable(tableId, null, false);
    }

    public VisibleFormFieldCalculator getVisibleFormFieldCalculator() {
        return mVisibleFormFieldCalculator;
    }

    public FormDataCalculator getFormDataCalculator(){
        return mVisibleFormFieldCalculator.getFormDataCalculator();
    }

    /**
     * True when the row was recorded invalid or contains an empty required field; false when the
     * row is not found or the found row is not a table row.
     */
    public boolean hasInvalidFieldsInTableRow(Integer tableId, Integer rowId){
        int rowPosition = getPositionForTableRow(tableId, rowId);
        boolean hasInvalidFields = false;

        if(rowPosition != -1 && rowPosition <= mComments.size() - 1){
            RowEntry entry = mComments.get(rowPosition);
            if(entry instanceof TableRowEntry){
                TableRowEntry tableRowEntry = (TableRowEntry) entry;

                hasInvalidFields = wasEditedAndIsInvalid(tableRowEntry) || tableRowEntry.containsEmptyRequiredField();
            } else {
                return false;
            }
        }

        return hasInvalidFields;
    }

    public boolean emptyRequiredFormFieldAreHighlighted(){
        return mInvalidOrEmptyFormFieldAreHighlighted;
    }

    public boolean isFinishingTask() {
        return mIsFinishingTask;
    }

    public void cancelFinishingTask() {
        this.mIsFinishingTask = false;
    }

    /**
     * Notifies every form field entry that passes {@code check} and returns the position of the first one, or -1
     * */
    private int notifyEntriesChanged(Predicate<FormFieldEntryBase> check){
        // Rebinds every form entry passing the check and returns the position of the first one,
        // which the caller can scroll to.
        int firstHashtagEntryPosition = -1;
        int currentPosition = -1;

        for(RowEntry entry : mComments){
            currentPosition++;
            if(entry instanceof FormFieldEntryBase && check.test((FormFieldEntryBase)entry)){
                if(firstHashtagEntryPosition == -1){
                    firstHashtagEntryPosition = currentPosition;
                }
                notifyItemChanged(currentPosition);
            }
        }
        return firstHashtagEntryPosition;
    }

    /**
     * Expands the listed titles in the live list and notifies the inserted rows.
     */
    public void forceExpandTitleEntries(List<Integer> titleFormFieldIds){
        forceExpandTitleEntries(titleFormFieldIds, mComments, true);
    }

    /**
     * Expands collapsed titles that are listed and not hidden by default, inserting their entries
     * right after; because the loop continues into the inserted entries, listed titles nested
     * inside are expanded too. updateFormFields passes a detached list without notifications.
     */
    private void forceExpandTitleEntries(List<Integer> titleFormFieldIds, List<RowEntry> dataSet, boolean needToNotifyChanges) {
        if(titleFormFieldIds == null || titleFormFieldIds.isEmpty()){
            return;
        }

        for(int i = 0; i < dataSet.size(); i++) {
            RowEntry entry = dataSet.get(i);

            if (entry instanceof FormFieldTitleEntry) {
                final FormFieldTitleEntry titleEntry = (FormFieldTitleEntry) entry;

                if (!titleEntry.isExpanded() && !titleEntry.formField.hideByDefault && titleFormFieldIds.contains(titleEntry.formField.id)) {
                    titleEntry.setExpanded(true);
                    List<FormFieldEntryBase> newEntriesToAdd = FormFieldHelper.createFormFieldEntries(titleEntry.formField.id, mVisibleFormFieldCalculator, this);
                    dataSet.addAll(i + 1, newEntriesToAdd);
                    if (needToNotifyChanges) {
                        notifyItemRangeInserted(i + 1, newEntriesToAdd.size());
                    }
                }
            }
        }
    }

    /**
     * Scans only the form area: the participants row is passed over and the scan stops at the
     * first comment or date divider.
     */
    public ArrayList<Integer> getExpandedTitleIds(){
        ArrayList<Integer> result = new ArrayList<>();

        for(int i = 0; i < mComments.size(); i++){
            RowEntry entry = mComments.get(i);

            if(entry.getViewType() == PARTICIPANTS_TYPE){
                continue;
            } else if (entry.getViewType() == COMMENT_TYPE || entry.getViewType() == DATE_TYPE){
                break;
            } else if(entry.getViewType() == FORM_FIELD_TITLE_TYPE){
                FormFieldTitleEntry titleEntry = (FormFieldTitleEntry) entry;
                if(titleEntry.isExpanded()){
                    result.add(titleEntry.formField.id);
                }
            }
        }

        return result;
    }

    public void updateFormFields(VisibleFormFieldCalculator visibleFormFieldCalculator){
        updateFormFields(visibleFormFieldCalculator, null);
    }

    /**
     * Rebuilds all form entries with the new calculator, keeping titles that were expanded before,
     * and swaps them in for the old span between the first and last form entry ahead of the
     * comments.
     */
    public void updateFormFields(VisibleFormFieldCalculator visibleFormFieldCalculator, FormField changedField){

        List<Integer> prevExpandedTitleIds = getExpandedTitleIds();
        mVisibleFormFieldCalculator = visibleFormFieldCalculator;

        List<RowEntry> entriesToAdd = new ArrayList<>(FormFieldHelper.createFormFieldEntries(mVisibleFormFieldCalculator, this));

        if(changedField != null && isEditableFieldOnCurrentStep(changedField)){
            entriesToAdd.add(new FormActionButtonEntry(changedField.id, this, EditFormActionType.EDIT_FORM_ACTION_REMOVE_TABLE_ROW));
        }

        // Titles are expanded in the new list before it is swapped in, so only one change is
        // reported to the RecyclerView.
        forceExpandTitleEntries(prevExpandedTitleIds, entriesToAdd, false);

        // Remove the previous form fields if there are any ones
        int firstCommentEntryIndex = firstCommentIndex();

        if(firstCommentEntryIndex == -1){
            firstCommentEntryIndex = mComments.size();
        }

        boolean formFieldWasFound = false;
        int startFormFieldIndex = firstCommentEntryIndex;
        int endFormFieldIndex = 0;

        for(int i = 0; i < firstCommentEntryIndex; i++) {
            if (mComments.get(i) instanceof FormFieldEntryBase && i < startFormFieldIndex) {
                formFieldWasFound = true;
                startFormFieldIndex = i;
            }

            if (mComments.get(i) instanceof FormFieldEntryBase && i > endFormFieldIndex) {
                endFormFieldIndex = i;
            }
        }

        // Example: old form rows at 1..6 and 8 new ones report 6 changed at 1 and 2 inserted at 7.
        // With no old form rows, new ones go in just before the first comment, or at the end.
        if(formFieldWasFound && startFormFieldIndex <= endFormFieldIndex && !mComments.isEmpty()){
            int count = endFormFieldIndex + 1 - startFormFieldIndex;

            List<RowEntry> oldEntries = mComments.subList(startFormFieldIndex, endFormFieldIndex + 1);
            oldEntries.clear();
            mComments.addAll(startFormFieldIndex, entriesToAdd);
            notifyRangeChanged(count, entriesToAdd.size(), startFormFieldIndex);
        } else {
            mComments.addAll(startFormFieldIndex, entriesToAdd);
            notifyItemRangeInserted(startFormFieldIndex, entriesToAdd.size());
        }
    }

    /**
     * @param onRemovePositionGetter a function that applied to {@code FormFieldEntryBase} on {@code fieldId}'s position
     *                               and returns amount of removed rowDataEntries
     * */
    private void updateFieldWithSubFields(int position, int fieldId, Function<FormFieldEntryBase, Integer> onRemovePositionGetter){

        // Builds the field and its sub-fields afresh, removes the old sub-fields and the field
        // itself, then inserts the new entries and notifies the difference.
        List<FormFieldEntryBase> newEntries = FormFieldHelper.createEntriesWithSubFields(fieldId, getFormDataCalculator(), TaskAdapterNd.this);

        int startPosition = position;
        int addedRowDataCount = newEntries.size();

        FormFieldEntryBase fieldEntry = (FormFieldEntryBase) mComments.get(position);
        int removedRowDataCount = removeSubFieldsBelow(fieldEntry);
        int removedEntryCount = onRemovePositionGetter.apply(fieldEntry);
        removedRowDataCount += removedEntryCount;

        // Nothing removed means the entry was not in the list; it is logged and no entries are
        // inserted.
        if(removedRowDataCount == 0){
            _L.w(TAG, "updatedRadioFieldWithSubFields, invalid removedCount(0), mComments doesn't contain FormFieldEntryBase: %s", fieldEntry);
            return;
        }

        // Example: radio at 10 whose previous row at 9 carries its id as parent, plus 3
        // sub-fields: 3 + 2 rows are removed, the start moves to 9, and notifyRangeChanged(5, new
        // count, 9) follows.
        startPosition = removedEntryCount > 1 ? startPosition - (removedEntryCount - 1) : startPosition;
        mComments.addAll(startPosition, newEntries);
        notifyRangeChanged(removedRowDataCount, addedRowDataCount, startPosition);
    }

    /**
     * Radio buttons may also remove the row directly above them before the rebuild.
     */
    private void updateRadioButtonFieldWithSubFields(int position, int fieldId){
        updateFieldWithSubFields(position, fieldId, this::removeRadioButtonEntry);
    }

    /**
     * A table removes just its own entry; its rows go with removeSubFieldsBelow.
     */
    private void updateTableWithSubFields(int position, int fieldId){
        updateFieldWithSubFields(position, fieldId, fieldEntry -> {
            mComments.remove(fieldEntry);
            return 1;
        });
    }

    /**
     * True when the child's parent is this field or the child's parent template is a sub-item of
     * this field, so deeper descendants count too.
     */
    private boolean isChildEntry(FormFieldEntryBase parentEntry, FormFieldEntryBase childEntry){
        return childEntry.parentId != null && (childEntry.parentId == parentEntry.formField.id
                || getFormDataCalculator().getFormFieldCalculator().isSubItem(
                getFormDataCalculator().getFormFieldCalculator().getFieldTemplate(childEntry.parentId),
                field -> field.id == parentEntry.formField.id));
    }

    /**
     * Null past the list end or for a non-form row, which ends the child removal loop.
     */
    private FormFieldEntryBase getFormFieldEntry(int position){
        if(mComments.size() <= position){
            return null;
        }

        RowEntry entry = mComments.get(position);

        return entry instanceof FormFieldEntryBase ? (FormFieldEntryBase) entry : null;
    }

    /**
     * Removes the run of descendant entries directly below the holder without notifying, and
     * returns how many were removed; a holder without a form field removes none.
     */
    private int removeSubFieldsBelow(FormFieldEntryBase formFieldHolder){
        if(formFieldHolder.formField == null){
            return 0;
        }

        int positionOfFirstChild = mComments.indexOf(formFieldHolder) + 1;
        int subFieldsCount = 0;
        FormFieldEntryBase childMaybe;

        while((childMaybe = getFormFieldEntry(positionOfFirstChild)) != null
                && isChildEntry(formFieldHolder, childMaybe)){

            mComments.remove(positionOfFirstChild);
            subFieldsCount++;
        }

        return subFieldsCount;
    }

    /**
     * Removes the radio entry and, when the row above carries the radio's id as parent, that row
     * too; returns 0, 1 or 2.
     */
    private int removeRadioButtonEntry(FormFieldEntryBase radioButtonEntry){
        int removedRows = 0;
        int entryPosition = mComments.indexOf(radioButtonEntry);

        // 32 is the radio button field type
        if(entryPosition > 0
                && radioButtonEntry.formField != null
                && radioButtonEntry.formField.typeId == 32
                && Integer.valueOf(radioButtonEntry.formField.id).equals(((FormFieldEntryBase)mComments.get(entryPosition - 1)).parentId)){
            mComments.remove(entryPosition - 1);
            removedRows++;
        }

        if(mComments.remove(radioButtonEntry)){
            removedRows++;
        }

        return removedRows;
    }

    /**Is needed to make the tableName and row scroll together */
    public void setScrollOffsetForTableRows(){
        // Walks the attached child views; a HorizontalScrollView tagged with an Integer is taken
        // as a table row of that field id and scrolled to the offset stored in its table name
        // entry.
        TableNameEntry tableNameEntry = null;
        int fieldId;
        HorizontalScrollView tableRowView;

        for(int i = 0; i < mRecyclerView.getChildCount(); i++){
            View view = mRecyclerView.getChildAt(i);
            Object tag = view.getTag();

            if(tag != null
                    && tag instanceof Integer
                    && view instanceof HorizontalScrollView){

                fieldId = (int) tag;
                tableRowView = (HorizontalScrollView) view;

                // The last table name entry is reused while consecutive rows belong to the same
                // table.
                if(tableNameEntry == null
                        || tableNameEntry.formField.id != fieldId){

                    if((tableNameEntry = getTableNameEntry(fieldId)) == null){
                        continue;
                    }
                }

                tableRowView.setScrollX(tableNameEntry.getRowScrollOffset());
            }
        }
    }

    /**
     * A plain field's position in the form area, or -1.
     */
    public int getPositionForNonTableFormField(int fieldId){
        return getPositionForFormFieldId(fieldId, null);
    }

    /**If tableRowId is null, the position of the field itself is returned*/
    public int getPositionForTableCell(int fieldId, Integer tableRowId){
        // Same lookup as getPositionForTableRow; fieldId may be a column or the table itself.
        return getPositionForFormFieldId(fieldId, tableRowId);
    }

    public int getPositionForTableRow(int tableId, Integer rowId){
        return getPositionForFormFieldId(tableId, rowId);
    }

    private int getTableSumPosition(int tableId){

        int index = 0;
        for(RowEntry entry : mComments){
            if(entry instanceof TableSumFormEntry){
                TableSumFormEntry formEntry = (TableSumFormEntry) entry;
                if(formEntry.getParentTableId() == tableId){
                    return index;
                }
            }
            index++;
        }
        return -1;
    }

    /**
     * Finds the field, or for a row lookup the owning table, in the form area and then, for rows,
     * counts the row entries below the table up to the wanted row; a missing row yields the
     * table's own position, a missing field -1.
     */
    private int getPositionForFormFieldId(int fieldId, Integer tableRowId){
        boolean positionForTableCellIsNeeded = tableRowId != null;
        int tableId = -1;

        //If we are looking for a table, we are also looking for a table row and vice versa
        //But we can't find a row without a first encounter of its table
        if(positionForTableCellIsNeeded){
            FormField column = getFormDataCalculator().getFormFieldCalculator().getFieldTemplate(fieldId);
            // A table template is its own id; a column resolves to its parent table.
            tableId = column != null ? (column.isATable ? column.id : column.parentId) : -1;

            if(tableId == -1){
                _L.e(TAG, "getPositionForFormFieldId, can't get table row position. Template can not be null. ColumnId %s, rowId %s", column, tableRowId);
                return -1;
            }
        }

        int requiredIdOfTableOrField = positionForTableCellIsNeeded ? tableId : fieldId;
        int requiredFieldPosition = -1;

        RowEntry entry;
        FormField currentFormField;

        for(int i = 0; i < mComments.size(); i++){
            entry = mComments.get(i);

            //All form fields are on the top of the list and all next are comments
            if(!(entry instanceof FormFieldEntryBase)){
                break;
            }

            currentFormField = ((FormFieldEntryBase) entry).formField;

            if(currentFormField != null && currentFormField.id == requiredIdOfTableOrField){
                requiredFieldPosition = i;
                break;
            }
        }

        if(requiredFieldPosition >= 0 && positionForTableCellIsNeeded){
            boolean[] rowWasFoundInCycle = {false};
            int[] tableRowsCount = {0};

            iterateEntriesFromPosition(requiredFieldPosition + 1, entryToCheck -> {
                if(entryToCheck instanceof TableRowEntry){

                    tableRowsCount[0]++;
                    rowWasFoundInCycle[0] = tableRowId.equals(((TableRowEntry) entryToCheck).getRowId());

                    if(rowWasFoundInCycle[0]){
                        return true;
                    }
                } else {
                    return true;
                }

                return false;
            });

            // Example: table at 4 with rows 11, 12, 13 at 5..7: row 12 counts 2 and gives 6; row
            // 99 is not found and gives 4.
            requiredFieldPosition += rowWasFoundInCycle[0] ? tableRowsCount[0] : 0;
        }

        return requiredFieldPosition;
    }

    /**
     * Feeds rows from the position onward to the predicate until it returns true or the list ends.
     */
    private void iterateEntriesFromPosition(final int firstPositionToCheck, Predicate<RowEntry> afterCheckInstructions){
        for(int nextPosition = firstPositionToCheck; nextPosition < mComments.size();){
            if(afterCheckInstructions.test(mComments.get(nextPosition++))){
                break;
            }
        }
    }

    /**
     * Editing is refused during file or note selection and for calculated or rating fields;
     * otherwise the host starts editing.
     */
    public void onFormContentClicked(int fieldId, Integer rowId, EditFormContract.FormFieldView renderer, EditFormActionType actionType) {
        final boolean selectingFiles = isSelectingFiles();
        final boolean selectingNote  = isSelectingNote();
        final boolean isCalculatedField = FormFieldHelper.isCalculatedField(getFormDataCalculator(), fieldId);
        final boolean isRatingFormField = FormDataPackHelper.isRatingFormField(getFormDataCalculator().getFormFieldCalculator().getFieldById(fieldId));

        if (selectingFiles || selectingNote || isCalculatedField || isRatingFormField) {
            _L.d(TAG, "onFormContentClicked, StartEditForm rejected, isSelectingFiles: %s, isSelectingNote: %s, isCalculatedField: %s, isRatingFormField: %s",
                    selectingFiles, selectingNote, isCalculatedField, isRatingFormField);
            return;
        }

        mTaskView.onStartEditForm(fieldId, rowId, renderer, actionType);
    }

    /**
     * Keeps the null-when-empty rule of the input error set.
     */
    private void updateInvalidInputNonTableFieldsList(int fieldId, boolean isValid){
        if(mInvalidByInputFieldIds == null){
            mInvalidByInputFieldIds = new HashSet<>();
        }
        updateInvalidFieldsList(fieldId, isValid, mInvalidByInputFieldIds);

        if(Utils.Collections.isEmpty(mInvalidByInputFieldIds)){
            mInvalidByInputFieldIds = null;
        }
    }

    /**
     * An empty message removes the field's script error, a non-empty one stores it; the map is
     * nulled once empty.
     */
    private void updateInvalidByScriptNonTableFieldsList(int fieldId, String errorMessage){
        if(mInvalidByScriptFieldIds == null){
            mInvalidByScriptFieldIds = new HashMap<>();
        }

        if(TextUtils.isEmpty(errorMessage)){
            mInvalidByScriptFieldIds.remove(fieldId);
        } else {
            mInvalidByScriptFieldIds.put(fieldId, errorMessage);
        }

        if(mInvalidByScriptFieldIds.isEmpty()){
            mInvalidByScriptFieldIds = null;
        }
    }

    /**
     * Keeps the null-when-empty rule of the empty required field set.
     */
    private void updateEmptyRequiredNonTableFieldsList(int fieldId, boolean isFilled){
        if(mEmptyRequiredFieldIds == null){
            mEmptyRequiredFieldIds = new HashSet<>();
        }
        updateInvalidFieldsList(fieldId, isFilled, mEmptyRequiredFieldIds);

        if(Utils.Collections.isEmpty(mEmptyRequiredFieldIds)){
            mEmptyRequiredFieldIds = null;
        }
    }

    /**
     * Valid removes the id, invalid adds it; a duplicate add leaves the set unchanged.
     */
    private void updateInvalidFieldsList(int fieldId, boolean isValid, Set<Integer> fieldIds){
        if(isValid){
            if(Utils.Collections.isEmpty(fieldIds)){
                return;
            }
            fieldIds.remove(fieldId);
        } else {
            fieldIds.add(fieldId);
        }
    }

    /**
     * The map is created on first use; valid rows are removed from their table's set, and an
     * emptied set stays in the map.
     */
    private void updateInvalidTableRows(Integer tableId, Integer rowId, boolean isValid){
        if(mInvalidTableRowIds == null){
            mInvalidTableRowIds = new HashMap<>();
        }

        Set<Integer> invalidRows = mInvalidTableRowIds.get(tableId);
        if(isValid){
            if(!Utils.Collections.isEmpty(invalidRows)){
                invalidRows.remove(rowId);
            }
        } else {
            if(invalidRows == null){
                invalidRows = new HashSet<>();
                mInvalidTableRowIds.put(tableId, invalidRows);
            }

            invalidRows.add(rowId);
        }
    }

    /**
     * Data rows are judged by their row id within the parent table's invalid rows; all other
     * entries by their form field.
     */
    public boolean wasEditedAndIsInvalid(FormFieldEntryBase entryToCheck){

        if(entryToCheck instanceof TableDataRowEntry){
            if(mInvalidTableRowIds == null){
                return false;
            }

            Set<Integer> invalidTableRows = mInvalidTableRowIds.get(entryToCheck.parentId);
            return !Utils.Collections.isEmpty(invalidTableRows) && invalidTableRows.contains(((TableRowEntry)entryToCheck).getRowId());
        } else {
            return wasEditedAndIsInvalid(entryToCheck.formField);
        }
    }

    /**
     * A field is invalid when its table has invalid rows or it appears in the input, script or
     * empty-required records; a null field is never invalid.
     */
    private boolean wasEditedAndIsInvalid(FormField formField){
        return(formField != null && ((mInvalidTableRowIds != null && !Utils.Collections.isEmpty(mInvalidTableRowIds.get(formField.id)))
                            || (mInvalidByInputFieldIds != null && mInvalidByInputFieldIds.contains(formField.id))
                            || (mInvalidByScriptFieldIds != null && mInvalidByScriptFieldIds.containsKey(formField.id))
                            || (mEmptyRequiredFieldIds != null && mEmptyRequiredFieldIds.contains(formField.id))));
    }

    /**
     * Editable when the field is non-null and has no editable step or its step minus one is at
     * least the current step, or while creating a form, or for a form manager; e.g. editable step
     * 3 allows current step 1 or 2 but not 3.
     */
    public boolean isEditableFieldOnCurrentStep(FormField field){
        _L.d(TAG, "isEditableFieldOnCurrentStep, formField: %s", field);
        return field != null && (field.editableStep == null || (field.editableStep - 1) >= mTaskCalculator.getCurrentAgreementStep(getFormDataCalculator().getTaskId())) || mIsCreatingForm
                || FormFieldHelper.isFormManager(cc().getUserID(), getFormDataCalculator().getFormFieldCalculator().getFormId(), cc());
    }

    /**
     * Looks up the field template by id before checking the step.
     */
    public boolean isEditableFieldOnCurrentStep(int fieldId){
        return isEditableFieldOnCurrentStep(getFormDataCalculator().getFormFieldCalculator().getFieldTemplate(fieldId));
    }

    /**
     * Only input and script errors count; empty required fields do not.
     */
    public boolean hasFieldsWithInvalidInput(){
        return (mInvalidByInputFieldIds != null && !mInvalidByInputFieldIds.isEmpty())
                || (mInvalidByScriptFieldIds != null && !(mInvalidByScriptFieldIds.isEmpty()));
    }

    /**
     * Stores the highlight and finishing flags, expands groups holding fields that fail the check,
     * rebinds the failing rows, and returns the first one's position or -1.
     */
    public int highlightInvalidFields(boolean highlight,
                                      boolean forwardTask, boolean forcedHighlight) {

        int taskId = getFormDataCalculator().getTaskId();
        int steps = mTaskCalculator.getCurrentAgreementStep(taskId);
        mInvalidOrEmptyFormFieldAreHighlighted = highlight;
        mIsFinishingTask = forwardTask;

        ArrayList<ArrayList<PersonAgreement>> approvalsStepsList = mTaskCalculator.getApprovalsListBySteps(taskId);
        // The current step is used as an index into the approval lists, so a step past the last
        // list means the user is not the current approver.
        boolean approverIsCurrent = (approvalsStepsList.size() > steps)
                && TaskHelper.currentUserIsApproverOnStep(approvalsStepsList.get(steps), mTaskCalculator.cc());
        // Empty required fields count as invalid only when the user can move the task on: as
        // current approver, while finishing, or when forced.
        boolean canForward = approverIsCurrent || mIsFinishingTask || forcedHighlight;

        Predicate<FormField> test = field ->
                    wasEditedAndIsInvalid(field)
                    ||
                        (
                                mInvalidOrEmptyFormFieldAreHighlighted
                                        && FormFieldHelper.formFieldIsRequiredOnStepAndEmpty(
                                        field.id,
                                        steps,
                                        true,
                                        mIsFinishingTask,
                                        isCreatingForm(),
                                        getFormDataCalculator())
                                        && canForward);

        List<Integer> titleIds = FormFieldHelper.getGroupsWithInvalidFields(getFormDataCalculator(), test);
        if(!Utils.Collections.isEmpty(titleIds)){
            forceExpandTitleEntries(titleIds);
        }

        Predicate<FormFieldEntryBase> predicate = formFieldEntry -> {
                    if(formFieldEntry instanceof TableRowEntry){
                        return (formFieldEntry.containsEmptyRequiredField() && canForward) || wasEditedAndIsInvalid(formFieldEntry);
                    } else {
                        return formFieldEntry.formField != null && test.test(formFieldEntry.formField);
                    }
                };

        int position = notifyEntriesChanged(predicate);

        // The flag drops back to false when nothing matched, so later checks see no highlight.
        if(mInvalidOrEmptyFormFieldAreHighlighted && position == -1){
            mInvalidOrEmptyFormFieldAreHighlighted = false;
        }
        return position;
    }

    /**
     * Raises the last viewed id to the nearest comment at or above the position; returns true only
     * when it rose.
     */
    boolean setLastViewedNoteByPosition(int position) {
        if(position < 0 || position >= mComments.size()) {
            return false;
        }

        for(int i = position; i >= 0; i--) {

            RowEntry entry = mComments.get(i);

            if(entry instanceof CommentEntry) {
                int noteId = ((CommentEntry) entry).note.getNoteId();
                if(noteId > mLastViewedNoteId) {
                    mLastViewedNoteId = noteId;
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Counts trailing comments with ids above the last viewed one; e.g. ids 40, 41, 42 with 40
     * viewed give 2.
     */
    public int getNotViewedCommentsCount() {
        int notViewedCommentsCount = 0;

        for(int i = mComments.size() - 1; i >= 0; i--) {
            RowEntry entry = mComments.get(i);
            if(entry instanceof CommentEntry) {
                INote note = ((CommentEntry) entry).note;

                if(note.getNoteId() <= mLastViewedNoteId) {
                    break;
                }
                notViewedCommentsCount++;
            }
        }

        return  notViewedCommentsCount;
    }

    /**
     * Position of the earliest comment in the trailing unviewed run; when the last comment is
     * viewed, or no comment is viewed, the last position is returned.
     */
    int getFirstNotViewedCommentPosition() {
        int firstNotViewedCommentPosition = getItemCount() - 1;

        for(int i = mComments.size() - 1; i >= 0; i--) {
            RowEntry entry = mComments.get(i);
            if(entry instanceof CommentEntry) {
                INote note = ((CommentEntry) entry).note;

                if(note.getNoteId() <= mLastViewedNoteId) {
                    return firstNotViewedCommentPosition;
                }
                firstNotViewedCommentPosition = i;
            }
        }

        return getItemCount() - 1;
    }

    /**
     * Always true while editing a form; otherwise it needs a non-bubble screen, an open task and
     * edit permission for the form.
     */
    public boolean userCanEditForm() {
        return isEditingForm() || (!mIsBubbleActivity && !(mTaskCalculator.isClosed(getFormDataCalculator().getTaskId()))
                && cc().canEditForm(getFormDataCalculator().getFormFieldCalculator().getFormId()));
    }

    /**
     * Gives date and comment rows larger recycled pools than the RecyclerView default.
     */
    public static RecyclerView.RecycledViewPool createRecyclerViewPool() {
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(DATE_TYPE, 15);
        pool.setMaxRecycledViews(COMMENT_TYPE, 20);
        return pool;
    }

    /**
     * Facts about a task's notes derived once per update: the last note that closed the task, the
     * last that added the current user to approvals, and every note's edits grouped by the edited
     * note id. NO_ID means not found.
     */
    public static class MeaningfulTaskNotes {
        private static final int NO_ID = 0;
        private int mLastNoteThatClosedTheTask = NO_ID;
        private int mLastNoteThatAddedCurrentUserToParticipants = NO_ID;
        private final SparseArrayCompat<List<INote>> noteEdits = new SparseArrayCompat<>(0);

        public MeaningfulTaskNotes(final int taskId, final TaskCalculator taskCalculator, List<? extends INote> comments) {
            final CacheController cc = taskCalculator.cc();
            final boolean taskIsClosed = taskCalculator.isClosed(taskId);
            final boolean userInApprovals =  TaskHelper.containsCurrentUserInApprovals(taskId, taskCalculator);
            // The closed and approval checks run before an empty note list returns early.
            if (Utils.Collections.isEmpty(comments)) {
                return;
            }

            INote commentThatClosedTheTask = null;
            INote commentThatAddedCurrentUserToParticipants = null;

            // Since we need to get the LAST note only, we use reversed iteration here.
            for (ListIterator<? extends INote> iterator = comments.listIterator(comments.size()); iterator.hasPrevious(); ) {

                final INote current = iterator.previous();

                if (taskIsClosed && commentThatClosedTheTask == null && current.closesTask()) {
                    commentThatClosedTheTask = current;
                }

                if (userInApprovals && commentThatAddedCurrentUserToParticipants == null && NoteHelper.containsUserInAddedApprovals(current, cc)) {
                    commentThatAddedCurrentUserToParticipants = current;
                }

                // Walking newest first, each edit is added to its original's list in newest-first
                // order.
                int editedNoteId = current.editNoteId();
                if (NoteHelper.isEdit(current)) {
                    List<INote> edits = noteEdits.get(editedNoteId);
                    if (edits == null) {
                        edits = new ArrayList<>();
                        noteEdits.put(editedNoteId, edits);
                    }
                    edits.add(current);
                }

                // The original note comes before its edits and so is reached last, which puts it
                // at the end of its own list.
                if (noteEdits.containsKey(current.getNoteId())) {
                    noteEdits.get(current.getNoteId()).add(current);
                }
            }

            if (commentThatClosedTheTask != null) {
                mLastNoteThatClosedTheTask = commentThatClosedTheTask.getNoteId();
            }

            if (commentThatAddedCurrentUserToParticipants != null) {
                mLastNoteThatAddedCurrentUserToParticipants = commentThatAddedCurrentUserToParticipants.getNoteId();
            }
        }

        /**
         * True for the newest closing note, and only when the task is closed.
         */
        public boolean isLastNoteThatClosedTheTask(INote note) {
            return note.getNoteId() == mLastNoteThatClosedTheTask;
        }

        public boolean isLastNoteThatAddedCurrentUserToParticipants(INote note) {
            return note.getNoteId() == mLastNoteThatAddedCurrentUserToParticipants;
        }

        public boolean noteIsEdited(int id) {
            return noteEdits.containsKey(id);
        }

        /**
         * Index 0 holds the newest edit; callers must check noteIsEdited first.
         */
        public String getEditedText(int id) {
            return noteEdits.get(id).get(0).getText();
        }

        /**
         * Merges attachments from every version of the note (task attachments for the task's first
         * note), then drops Attachment instances whose ids any version removed; other attachment
         * kinds are kept.
         */
        public List<IAttachment> getActualAttachments(int noteID, TaskCalculator taskCalculator) {

            List<INote> noteList = noteEdits.get(noteID);
            List<IAttachment> currentAttachments = new ArrayList<>();
            Set<Integer> deletedAttachmentsIds = new HashSet<>();

            for (INote note : noteList) {
                if(taskCalculator.isFirstNote(note.getNoteId(), note.getTaskId())){
                    currentAttachments.addAll(taskCalculator.getAttachments(note.getTaskId()));
                } else {
                    currentAttachments.addAll(note.getAttachments());
                }

                if (note.removedAttachmentIds() != null) {
                    deletedAttachmentsIds.addAll(note.removedAttachmentIds());
                }
            }

            for (Iterator<IAttachment> iterator = currentAttachments.iterator(); iterator.hasNext(); ) {
                IAttachment attachment = iterator.next();

                if (!(attachment instanceof Attachment)) {
                    continue;
                }

                if (deletedAttachmentsIds.contains(((Attachment) attachment).id)) {
                    iterator.remove();
                }
            }

            return currentAttachments;
        }

        /**
         * True when any version of the note, the original included, has changes not yet synced.
         */
        public boolean noteHasPendingEdits(int noteId) {
            return Utils.Collections.any(noteEdits.get(noteId), SyncHelper::noteHasPendingChanges);
        }
    }

    /**
     * Completes the prepare state when a file-card touch ends; returning false lets click and long
     * click still fire.
     */
    private View.OnTouchListener mFileCardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            _L.d(TAG, "onTouch, %s", event.getAction());

            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchCompleted();
                    break;
            }

            return false;
        }
    };

    /**
     * Ignored during note selection; during file selection the card's file is toggled in the
     * forward list, otherwise its attachment is opened.
     */
    private View.OnClickListener mFileCardClickListener = view -> {
        if(isSelectingNote()) return;

        FileCard fileCard = ((FileCard)view);

        if(isSelectingFiles()){
            mForwardInfo.changeSelectionOfFile(fileCard, cc());
        } else {
            IAttachment attachment = fileCard.getAttachment();
            if (attachment == null) return;
            mTaskView.onFileCardClick(attachment, cc());
        }
    };

    /**
     * From common state the long press makes the card selectable, enters the prepare state and
     * selects that file; while forwarding it shows a toast. Returning true consumes the press.
     */
    private View.OnLongClickListener mFileCardLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            FileCard card = (FileCard) v;

            switch(mCurrentState) {
                case COMMON_STATE:
                    card.makeSelectable(true);
                    setState(PREPARE_TO_SELECTING_FILES_STATE);
                    mForwardInfo.changeSelectionOfFile(card, cc());
                    break;
                case FORWARDING_FILES_STATE:
                    Toast.makeText(P.getApp(), ResourceUtils.string(R.string.nd_forward_files_pls_finish_forwarding_files_toast), Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    };

    /**
     * Toggles a group title: visible sub-fields are removed and their rows announced, hidden ones
     * are created and inserted below the title, then the expanded flag is flipped.
     */
    private final FormFieldHelper.SubFieldsVisibilityListener subFieldsVisibilityListener = new FormFieldHelper.SubFieldsVisibilityListener() {
        @Override
        public void onSubFieldsVisibilityChanged(int groupFormFieldEntryPosition, boolean areSubFieldsCurrentlyVisible) {

            FormFieldTitleEntry groupFormFieldEntry = (FormFieldTitleEntry) mComments.get(groupFormFieldEntryPosition);
            int firstSubFormFieldEntryPosition = groupFormFieldEntryPosition + 1;

            if(areSubFieldsCurrentlyVisible){
                int removedRowDataCount = removeSubFieldsBelow(groupFormFieldEntry);
                notifyItemRangeRemoved(firstSubFormFieldEntryPosition, removedRowDataCount);
            } else {
                List<FormFieldEntryBase> subFieldEntries = FormFieldHelper.createFormFieldEntries(groupFormFieldEntry.formField.id, mVisibleFormFieldCalculator, TaskAdapterNd.this);
                mComments.addAll(firstSubFormFieldEntryPosition, subFieldEntries);
                notifyItemRangeInserted(firstSubFormFieldEntryPosition, subFieldEntries.size());
            }

            groupFormFieldEntry.setExpanded(!groupFormFieldEntry.isExpanded());
        }
    };
}
