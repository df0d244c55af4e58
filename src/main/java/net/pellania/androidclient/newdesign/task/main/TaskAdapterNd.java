package net.pellania.androidclient.newdesign.task.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.OnNoteSelectListener;
import net.pellania.androidclient.newdesign.SelectingFilesItemAnimator;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormContract;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity;
import net.pellania.androidclient.newdesign.task_case.form_changes.OnFormDataChangesClickListener;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.RowEntry;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.ui.entry.comment.DateEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.ui.view.viewholder.PersonClickListener;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderComment;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderDate;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldNote;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderWithFile;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.Consumer;
import net.pellania.common.Predicate;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class TaskAdapterNd extends AdapterWithCacheNd<BaseViewHolder<RowEntry>> implements OnNoteSelectListener, TaskAdapter {
    public static final int DATE_TYPE = 0;
    public static final int COMMENT_TYPE = 1;
    public static final int COMMENT_WITH_FILE_TYPE = 2;
    private static final String TAG = "TaskAdapterNd";
    private static final int ENTRY_MINUTES_DIFFERENCE_TO_GROUP = 15;
    public static final int COMMON_STATE = 0;
    public static final int PREPARE_TO_SELECTING_FILES_STATE = 1;
    public static final int SELECTING_FILES_STATE = 2;
    public static final int FORWARDING_FILES_STATE = 3;
    public static final int EDIT_FORM_STATE = 4;
    public static final int SELECTED_NOTE_STATE = 5;
    public static final int SELECTED_NOTE_STATE_NO_COPY = 6;
    public static final int COMMENT_EDIT_STATE = 7;
    public static final int SELECTED_EXTERNAL_NOTE_STATE = 8;
    public static final int SELECTED_EXTERNAL_EMAIL_NOTE_STATE = 9;
    public static final int SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY = 10;
    public static final int SELECTED_FILE_FOR_UPDATE = 11;
    public static final int NOT_SELECTED_NOTE_VALUE = -1;
    private static final String LAST_VIEWED_NOTE_ID_KEY = "LAST_VIEWED_NOTE_ID_KEY";
    private static final String SELECTED_NOTE_POSITION_KEY = "SELECTED_NOTE_POSITION_KEY";
    private static final String NOTE_ID_BEFORE_NEW_COMMENT_DIVIDER_KEY = "NOTE_ID_BEFORE_NEW_COMMENT_DIVIDER_KEY";
    private TaskView taskView;
    @NonNull private final Consumer<INote> onNoteSelectedListener;
    private List<RowEntry> comments = new ArrayList<>();
    @Nullable private final ForwardInfo forwardInfo;
    @NonNull private final TaskStateProvider stateProvider;
    private TaskCalculator taskCalculator;
    private RecyclerView mRecyclerView;
    private RecyclerView.ItemAnimator mDefaultItemAnimator;
    private long mLastViewedNoteId = 0;
    private long mNoteIdBeforeNewComments;
    private int mSelectedNotePosition = NOT_SELECTED_NOTE_VALUE;
    @Nullable private Quote mQuote;
    @NonNull private final FileCardListener fileCardListener;
    public CommentEntry selectedEntry() {
        return getCommentEntryForSelectedNote(mSelectedNotePosition);
    }

    public boolean viewHolderCanBeSelected(RowEntry entry) {
        if (!(entry instanceof CommentEntry)) return false;
        CommentEntry commentEntry = (CommentEntry) entry;

        final IAttachment originalHtmlAttachment = taskCalculator.getOriginalHtml(commentEntry.note.getTaskId());
        return !((TextUtils.isEmpty(commentEntry.text) &&
                commentEntry.getAttachments().isEmpty()) &&
                (!taskCalculator.isFirstNote(commentEntry.note.getNoteId(), commentEntry.note.getTaskId()) ||
                        originalHtmlAttachment == null)) && !isSelectingFiles() && !isSelectingNote() &&
                !SyncHelper.noteIsLocal(commentEntry.note) && !isEditingComment() &&
                !taskCalculator.isClosed(commentEntry.note.getTaskId());
    }

    public boolean viewHolderCanBeReplied(int position) {
        if (position == NOT_SELECTED_NOTE_VALUE) return false;
        if (position >= comments.size()) return false;
        RowEntry entry = comments.get(position);
        if (!(entry instanceof CommentEntry)) return false;

        CommentEntry commentEntry = (CommentEntry) entry;
        return (!TextUtils.isEmpty(commentEntry.text) || !commentEntry.getAttachments().isEmpty()) &&
                !isSelectingFiles() && !isSelectingNote() && (!commentEntry.note.isExternalComment() ||
                commentEntry.note.getExternalSource().isPrivateComment()) &&
                !SyncHelper.noteIsLocal(commentEntry.note) && !isEditingComment() &&
                !taskCalculator.isClosed(commentEntry.note.getTaskId());
    }

    public Set<Integer> getActualAttachments(long taskId) {
        return taskCalculator.getActualAttachmentIds(taskId);
    }

    public int getPosition(int rootAttachmentId) {
        for (int i = comments.size() - 1; i >= 0; i--) {
            RowEntry entry = comments.get(i);
            if (entry instanceof CommentEntry) {
                CommentEntry commentEntry = (CommentEntry) entry;
                for (IAttachment iAttachment : commentEntry.getAttachments()) {

                    if (iAttachment.getRootId() == rootAttachmentId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public interface OnFormFieldValidityChangedListener {
        void onFormFieldValidityChangedByInput(boolean valid);
        void onFormFieldValidityChangedByScript(ScriptFieldValidity scriptFieldValidity);
    }

    public interface EditingStateListener {
        void onEditingStateChanged(boolean editing);
    }

    public interface TaskView extends PersonClickListener, ViewHolderComment.ExternalSourceClickListener {
        void onFileCardClick(IAttachment attachment, AccountKey key, CacheController cacheController);
        LinkClickHandlerBase getLinkClickHandler();
        String getUid();
        OnFormDataChangesClickListener getOnFormDataChangesClickListener();
        AccountKey getAccountKey();
        void scrollToPositionWithAnimation(int position, boolean isSmooth, boolean changeAnimatorForSmoothing);
        void showInfoDialog(String description);
        void onStartEditForm(
                int selectedPosition,
                @Nullable Integer fieldPositionToEdit,
                @Nullable EditFormContract.FormFieldView formField,
                @NonNull EditFormActionType editFormActionType
        );
        @Nullable
        ViewHolderFormFieldNote.OnFormFieldNoteButtonClickedListener getFormFieldNoteButtonClickedListener();
    }

    private final Consumer<Integer> mOnFormDataChangesClickListener = position -> {
        if (position == RecyclerView.NO_POSITION) return;
        RowEntry entry  = comments.get(position);
        if(!( entry instanceof CommentEntry)) return;
        CommentEntry commentEntry = (CommentEntry) entry;
        INote note = commentEntry.note;

        OnFormDataChangesClickListener listener =
                taskView.getOnFormDataChangesClickListener();

        if (listener != null) listener.onClick(note.getNoteId(),
                Person.getName(note.getNoteCreatorId(), getAccountKey(), cc(), ac()),
                TimeHelper.getDateString(note.getNoteCreateDate())
        );
    };

    public TaskAdapterNd(
            AccountKey accountKey,
            CacheController cacheController,
            AccountController controller,
            ImageProvider imageProvider,
            TaskView taskView,
            @Nullable ForwardInfo forwardInfo,
            TaskCalculator taskCalculator,
            @NonNull FileCardListener fileCardListener,
            @NonNull TaskStateProvider stateProvider,
            @NonNull Consumer<INote> onNoteSelectedListener,
            @NonNull AvatarLoader avatarLoader,
            FormDataCalculatorFactory formDataCalculatorFactory,
            Broadcaster broadcaster,
            DownloadHelper downloadHelper
    ) {
        super(accountKey, cacheController, controller, imageProvider, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
        this.onNoteSelectedListener = onNoteSelectedListener;
        this.taskView = taskView;
        this.forwardInfo = forwardInfo;
        this.stateProvider = stateProvider;
        this.taskCalculator = taskCalculator;
        this.fileCardListener = fileCardListener;
    }

    public void setTaskCalculator(TaskCalculator taskCalculator) {
        this.taskCalculator = taskCalculator;
    }

    public TaskCalculator getTaskCalculator() {
        return taskCalculator;
    }

    public void fillAdapter(long taskId, boolean isPublicUser) {
        if (!Utils.Collections.isEmpty(comments)) {
            int firstCommentIndex = firstCommentIndex();
            if (firstCommentIndex != -1) {
                // entries before the first comment or date are kept
                int oldSize = comments.size();
                comments = comments.subList(0, firstCommentIndex);
                notifyItemRangeRemoved(firstCommentIndex, oldSize - comments.size());
            }
        }
        updateComments(taskId, isPublicUser, false);
    }

    private void updateLastNoteIdBeforeNewComment(long taskId, List<? extends INote> notes) {
        long lastId = 0;
        if (mNoteIdBeforeNewComments == 0) mNoteIdBeforeNewComments = taskCalculator.getLastReadNoteId(taskId);

        for (int index = notes.size() - 1; index >= 0; index--) {
            INote note = notes.get(index);

            if (note == null) continue;

            long noteId = note.getNoteId();

            if (!SyncHelper.noteIsLocal(noteId)) {
                if (noteId < mNoteIdBeforeNewComments) break;
                if (note.getNoteCreatorId() != getAccountKey().getUserId()) continue;
                if (NoteHelper.isEdit(note)) {
                    //excluding from search edit notes created by user
                    continue;
                }
            }

            lastId = noteId;
            break;
        }

        mNoteIdBeforeNewComments = !SyncHelper.noteIsLocal(lastId) ? Math.max(lastId, mNoteIdBeforeNewComments) : lastId;
    }

    public boolean updateComments(long taskId, boolean showAllChanges) {
        return updateComments(taskId, showAllChanges, true);
    }

    private boolean mergeNotes(
            long taskId,
            List<? extends INote> cacheNotes,
            Predicate<INote> showAllChanges,
            final MeaningfulTaskNotes lastNotes
    ) {
        AtomicBoolean isFirst = new AtomicBoolean(true);

        // the first note is never removed
        Utils.Collections.removeif(cacheNotes, cacheNote -> !isFirst.getAndSet(false) &&
                CommentEntry.isEmpty(cacheNote, cc(), showAllChanges.test(cacheNote), false, lastNotes)
        );

        List<? extends INote> adapterNotes = getComments();

        _L.d(TAG, "updateComments, cacheNotes(size: %s): %s", cacheNotes.size(), Utils.tail(cacheNotes));
        _L.d(TAG, "updateComments, adapterNotes(size: %s): %s", adapterNotes.size(), Utils.tail(adapterNotes));

        boolean result = false;
        int offset = 0;

        while (offset < cacheNotes.size() || offset < adapterNotes.size()) {
            if (offset >= cacheNotes.size()) {
                List<? extends INote> adapterNotesToRemove = adapterNotes.subList(offset,
                        adapterNotes.size());
                _L.d(TAG, "updateComments, removing %s last comments from adapter", adapterNotesToRemove.size());
                removeLastComments(adapterNotesToRemove);
                break;
            } else if (offset >= adapterNotes.size()) {
                List<? extends INote> cacheNotesToAdd = cacheNotes.subList(offset, cacheNotes.size());
                _L.d(TAG, "updateComments, adding last %s comments from cache", cacheNotesToAdd.size());
                addComments(taskId, cacheNotesToAdd, showAllChanges, lastNotes);
                result = !cacheNotesToAdd.isEmpty();
                break;
            }

            INote cachedNote = cacheNotes.get(offset);
            INote adapterNote = adapterNotes.get(offset);
            long cachedNoteId = cachedNote.getNoteId();
            long adapterNoteId = adapterNote.getNoteId();
            if (cachedNoteId == adapterNoteId) {
                if ((!cachedNote.isPush() && adapterNote.isPush()) || lastNotes.noteHasPendingEdits(cachedNoteId)) {
                    _L.d(TAG, "updateComments, onUnmatchFound_1");
                    return onUnmatchFound(taskId, adapterNotes, cacheNotes, offset, showAllChanges, lastNotes);
                }
            } else if (!SyncHelper.taskIsLocal(taskId)) {
                _L.d(TAG, "updateComments, onUnmatchFound_2");
                return onUnmatchFound(taskId, adapterNotes, cacheNotes, offset, showAllChanges, lastNotes);
            } else if (!(SyncHelper.noteIsLocal(cachedNoteId) && SyncHelper.noteIsLocal(adapterNoteId))) {
                _L.d(TAG, "updateComments, onUnmatchFound_3");
                return onUnmatchFound(taskId, adapterNotes, cacheNotes, offset, showAllChanges, lastNotes);
            }

            ++offset;
        }
        return result;
    }

    /**
     * If some note in task is changed this note should be updated with its edit in TaskAdapter.
     * @param originalNoteId Id of edited note.
     */
    private void updateEditedCommentEntry(
            Predicate<INote> showAllChanges,
            MeaningfulTaskNotes lastNotes,
            long originalNoteId
    ) {
        for (int i = comments.size() - 1; i >= 0; i--) {
            RowEntry entry = comments.get(i);
            if (!(entry instanceof CommentEntry)) continue;
            CommentEntry commentEntry = (CommentEntry) entry;
            if (commentEntry.note.getNoteId() != originalNoteId) continue;
            updateNote(commentEntry.note, showAllChanges, lastNotes, i);
            break;
        }
    }

    private boolean updateComments(long taskId, boolean showAllChanges, boolean mergeNotesWithExisting) {
        List<? extends INote> cacheNotes = taskCalculator.getComments(taskId);
        Predicate<INote> showAllChangesPredicate = note -> showAllChanges
                || (!SyncHelper.noteIsLocal(mNoteIdBeforeNewComments) && note.getNoteId() > mNoteIdBeforeNewComments);

        MeaningfulTaskNotes lastNotes = new MeaningfulTaskNotes(taskId, getAccountKey().getUserId(), getCc(), taskCalculator, cacheNotes);
        updateLastNoteIdBeforeNewComment(taskId, cacheNotes);
        boolean updateUnreadMark;
        if (mergeNotesWithExisting) {
            updateUnreadMark = mergeNotes(taskId, cacheNotes, showAllChangesPredicate, lastNotes);
        } else {
            addComments(taskId, cacheNotes, showAllChangesPredicate, lastNotes);
            updateUnreadMark = true;
        }
        mLastViewedNoteId = SyncHelper.noteIsLocal(mNoteIdBeforeNewComments) ? mNoteIdBeforeNewComments :
                Math.max(mLastViewedNoteId, mNoteIdBeforeNewComments);

        if (updateUnreadMark) {
            updateUnreadComments(showAllChangesPredicate, lastNotes);
        }

        return updateUnreadMark;
    }

    private void updateUnreadComments(Predicate<INote> showAllChanges, MeaningfulTaskNotes lastNotes) {
        if (Utils.Collections.isEmpty(comments)) return;

        HashMap<Long, INote> unreadCommentEntries = null;
        for (RowEntry entry : comments) {
            if (!(entry instanceof CommentEntry)) continue;
            CommentEntry commentEntry = (CommentEntry)entry;
            if (!commentEntry.markAsUnread) continue;
            if (commentEntry.note.getNoteId() > mNoteIdBeforeNewComments && !SyncHelper.noteIsLocal(mNoteIdBeforeNewComments)) continue;

            if (unreadCommentEntries == null) unreadCommentEntries = new HashMap<>();

            unreadCommentEntries.put(commentEntry.note.getNoteId(), commentEntry.note);
        }

        if (unreadCommentEntries == null) return;

        int startPos = updateNotes(unreadCommentEntries, showAllChanges, lastNotes);
        harmonizeDates(startPos);
    }

    private boolean onUnmatchFound(
            long taskId,
            List<? extends INote> adapterNotes,
            List<? extends INote> cacheNotes,
            int offset,
            Predicate<INote> showAllChanges,
            MeaningfulTaskNotes lastNotes
    ) {
        List<? extends INote> adapterNotesToRemove = adapterNotes.subList(offset, adapterNotes.size());
        List<? extends INote> cacheNotesToAdd = cacheNotes.subList(offset, cacheNotes.size());

        _L.d(TAG, "onUnmatchFound, adapterNotesToRemove size: %s", adapterNotesToRemove.size());
        _L.d(TAG, "onUnmatchFound, cacheNotesToAdd size: %s", cacheNotesToAdd.size());

        if (adapterNotesToRemove.isEmpty() && cacheNotesToAdd.isEmpty()) return false;

        HashMap<Long, INote> unmatchedNotesById = null;
        if (adapterNotesToRemove.size() == cacheNotesToAdd.size()) {
            unmatchedNotesById = new HashMap<>();
            for (int i = 0; i < adapterNotesToRemove.size(); i++) {
                INote adapterNote = adapterNotesToRemove.get(i);
                INote cacheNote = cacheNotesToAdd.get(i);
                long adapterId = adapterNote.getNoteId();
                long cacheId = cacheNote.getNoteId();
                if (offset == 0 && SyncHelper.noteIsLocal(adapterNote) && !SyncHelper.noteIsLocal(cacheNote)) {
                    unmatchedNotesById.put(adapterId, cacheNote);
                } else if (!SyncHelper.noteIsLocal(cacheNote) && SyncHelper.noteIsLocal(adapterNote) &&
                        cacheId == cc().getNoteIdByTempId(adapterId)) {
                    unmatchedNotesById.put(adapterId, cacheNote);
                } else if (adapterId == cacheId && adapterNote.isPush() && !cacheNote.isPush()) {
                    unmatchedNotesById.put(adapterId, cacheNote);
                } else if (lastNotes.noteHasPendingEdits(adapterId)) {
                    unmatchedNotesById.put(adapterId, cacheNote);
                } else if (SyncHelper.noteIsLocal(adapterNote) || SyncHelper.noteIsLocal(cacheNote) ||
                        adapterId != cacheId) {
                    unmatchedNotesById = null;
                    break;
                }
            }
        }

        if (unmatchedNotesById == null) {
            _L.d(TAG, "onUnmatchFound, remove/add...");
            _L.d(TAG, "onUnmatchFound, removing %s last comments from adapter", adapterNotesToRemove.size());
            removeLastComments(adapterNotesToRemove);
            addComments(taskId, cacheNotesToAdd, showAllChanges, lastNotes);
            return true;
        } else {
            _L.d(TAG, "onUnmatchFound, updating...");
            int startPosition = updateNotes(unmatchedNotesById, showAllChanges, lastNotes);
            harmonizeDates(startPosition);
            return false;
        }
    }

    private int firstCommentIndex() {
        for (int i = 0; i < comments.size(); i++) {
            RowEntry entry = comments.get(i);
            if (entry instanceof CommentEntry) return i;
            if (entry instanceof DateEntry) return i;
        }
        return -1;
    }

    private List<? extends INote> getComments() {
        List<INote> notes = new ArrayList<>();
        for (RowEntry entry : comments) {
            if (!(entry instanceof CommentEntry)) continue;
            notes.add(((CommentEntry)entry).note);
        }
        return notes;
    }

    private int updateNotes(HashMap<Long, INote> notesByIds, Predicate<INote> showAllChanges, MeaningfulTaskNotes lastNotes) {
        if (notesByIds.size() == 0) return comments.size() - 1;

        for (int i = comments.size() - 1; i >= 0; i--) {
            RowEntry entry = comments.get(i);
            if (!(entry instanceof CommentEntry)) continue;
            CommentEntry commentEntry = (CommentEntry)entry;
            INote updatedNote = notesByIds.get(commentEntry.note.getNoteId());
            if (updatedNote == null) continue;
            notesByIds.remove(commentEntry.note.getNoteId());
            updateNote(updatedNote, showAllChanges, lastNotes, i);
            if (notesByIds.size() == 0) return i;
        }

        return 0;
    }

    private void updateNote(INote note, Predicate<INote> showAllChanges, MeaningfulTaskNotes lastNotes, int pos) {
        CommentEntry newCommentEntry = CommentEntry.fromNote(
                getAccountKey(),
                getCc(),
                ac(),
                note,
                taskCalculator,
                this,
                showAllChanges.test(note),
                lastNotes,
                mNoteIdBeforeNewComments);
        if (newCommentEntry != null) {
            hideAvatarIfNecessary(newCommentEntry, pos, comments);
            comments.set(pos, newCommentEntry);
            notifyItemChanged(pos, new Object());
        }
    }

    private void removeLastComments(List<? extends INote> commentsToRemove) {
        if (commentsToRemove.isEmpty()) return;
        INote note = commentsToRemove.get(0);
        List<RowEntry> entriesToRemove = new ArrayList<>();
        int removeFrom = -1;
        for (int i = comments.size() - 1; i >= 0; i--) {
            RowEntry entry = comments.get(i);
            entriesToRemove.add(entry);
            if (entry instanceof CommentEntry && ((CommentEntry)entry).note.getNoteId() == note.getNoteId()) {
                removeFrom = i;
                break;
            }
        }
        if (removeFrom == -1) {
            _L.e(TAG, "removeLastComments, failed to find comment %s to remove", note);
            return;
        }
        comments.removeAll(entriesToRemove);
        _L.d(TAG, "removeLastComments, notifyItemRangeRemoved(%s, %s)", removeFrom, entriesToRemove.size());
        notifyItemRangeRemoved(removeFrom, entriesToRemove.size());
        harmonizeDates();
    }

    private void addComments(long taskId, List<? extends INote> iNotes, Predicate<INote> showAllChanges, MeaningfulTaskNotes lastNotes) {
        if (iNotes == null || iNotes.isEmpty()) {
            _L.e(TAG, "addItems, iNotes parameter is null or empty");
            return;
        }

        if (lastNotes == null) {
            lastNotes = new MeaningfulTaskNotes(taskId, getAccountKey().getUserId(), getCc(), taskCalculator, iNotes);
        }

        int start = comments.size();

        _L.d(TAG, "addItems, iNotes size: %s", iNotes.size());

        for (INote note : iNotes) {
            if (NoteHelper.isEdit(note)) {
                updateEditedCommentEntry(showAllChanges, lastNotes, note.editNoteId());
            }
            final CommentEntry c = CommentEntry.fromNote(
                    getAccountKey(),
                    getCc(),
                    ac(),
                    note,
                    taskCalculator,
                    this,
                    showAllChanges.test(note),
                    lastNotes,
                    mNoteIdBeforeNewComments);
            if (c == null) {
                continue;
            }

            hideAvatarIfNecessary(
                    c,
                    comments.size(),
                    comments
            );

            comments.add(c);
        }

        _L.d(TAG, "addItems, nonEmptyComments size: %s", comments.size() - start);
        notifyItemRangeInserted(start, comments.size() - start);
        harmonizeDates();
    }

    public static void hideAvatarIfNecessary(
            CommentEntry c,
            int entryPosition,
            List<? extends RowEntry> entries
    ) {
        if (
                c != null
                && entries != null
                && !entries.isEmpty()
                && entryPosition >= 1
                && entryPosition <= entries.size()
        ) {
            int i = entryPosition - 1;
            while (i >= 0) {
                RowEntry prev = entries.get(i);
                if (!(prev instanceof CommentEntry)) {
                    i--;
                    continue;
                }

                CommentEntry prevComment = (CommentEntry) prev;
                boolean hideAvatar = (prevComment.note.getNoteCreatorId() == c.note.getNoteCreatorId()) &&
                                                 (!prevComment.note.isExternalComment()) &&
                                                 (!c.note.isExternalComment()) &&
                                                 TimeHelper.isSameDay(prevComment.getDate(), c.getDate()) &&
                                                 TimeHelper.isWithinMinutes(prevComment.getDate(), c.getDate(), ENTRY_MINUTES_DIFFERENCE_TO_GROUP) &&
                                                 prevComment.allAdditionalsAreEmpty() &&
                                                 c.allAdditionalsAreEmpty();
                if (hideAvatar) c.showAuthor = false;
                break;
            }
        }
    }

    private void harmonizeDates() {
        doHarmonizeDates(0, null);
    }

    private void harmonizeDates(int startPos) {
        DateEntry prevDateGroup = findPrevGroup(startPos);

        if (prevDateGroup != null) {
            doHarmonizeDates(comments.indexOf(prevDateGroup) + 1, prevDateGroup);
        } else {
            doHarmonizeDates(0, null);
        }
    }

    @Override
    public @NonNull FileCardListener getFileCardListener() {
        return fileCardListener;
    }

    @Override
    public CacheController getCc() {
        return cc();
    }

    private void doHarmonizeDates(int startPos, @Nullable DateEntry prevDateGroup) {
        for (int i = startPos; i < comments.size(); i++) {
            if (!(comments.get(i) instanceof CommentEntry)) {
                Calendar dateHolderDate = getItemDate(i + 1);
                if (dateHolderDate == null || (prevDateGroup != null && prevDateGroup.contains(dateHolderDate))) {
                    comments.remove(i);
                    notifyItemRemoved(i);
                    i--;
                } else {
                    prevDateGroup = new DateEntry(dateHolderDate, this, markDateAsUnread(i + 1, comments));
                    comments.set(i, prevDateGroup);
                    notifyItemChanged(i);
                    // the following comment belongs to this group
                    i++;
                }
                continue;
            }

            Calendar itemDate = getItemDate(i);
            if (itemDate == null) continue;

            if (prevDateGroup != null && prevDateGroup.contains(itemDate)) continue;

            prevDateGroup = new DateEntry(itemDate, this, markDateAsUnread(i, comments));
            comments.add(i, prevDateGroup);
            notifyItemInserted(i);
            // skip the comment shifted behind the inserted group
            i++;
        }
    }

    private boolean markDateAsUnread(int nextCommentEntryPosition, List<RowEntry> comments) {
        if (comments.size() <= nextCommentEntryPosition) {
            return false;
        }
        RowEntry entry = comments.get(nextCommentEntryPosition);
        if (!(entry instanceof CommentEntry))  {
            return false;
        }
        return ((CommentEntry) entry).markAsUnread;
    }

    private DateEntry findPrevGroup(int startPos) {
        int groupCount = 0;
        DateEntry prevGroup = null;
        while (startPos >= 0 && groupCount < 2) {
            RowEntry entry = comments.get(startPos);
            if (entry instanceof DateEntry) {
                prevGroup = (DateEntry)entry;
                groupCount++;
            }
           startPos--;
        }

        return groupCount < 2 ? null : prevGroup;
    }

    private Calendar getItemDate(int position) {
        if (position >= comments.size()) return null;
        if (position < 0) return null;

        RowEntry entry = comments.get(position);

        return entry.getDate();
    }

    @Override
    public int getItemViewType(int position) {
        return comments.get(position).getViewType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case COMMENT_TYPE:
                return new ViewHolderComment(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_task_comment, parent, false),
                        cc(),
                        broadcaster,
                        taskView.getLinkClickHandler(),
                        taskView,
                        taskView,
                        this,
                        getOnFormDataChangesClickListener(),
                downloadHelper
                );
            case COMMENT_WITH_FILE_TYPE:
                return new ViewHolderWithFile(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_task_comment, parent, false),
                        cc(),
                        broadcaster,
                        taskView.getLinkClickHandler(),
                        taskView,
                        taskView,
                        this,
                        getOnFormDataChangesClickListener(),
                        downloadHelper
                );
            case DATE_TYPE:
                return new ViewHolderDate(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_task_date_divider, parent, false));
            default:
                throw new RuntimeException("No view holder for view type: " + viewType);
        }
    }

    private Consumer<Integer> getOnFormDataChangesClickListener() {
        return mOnFormDataChangesClickListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<RowEntry> holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CallSuper
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position >= comments.size()) {
            _L.e(TAG, "onBindViewHolder: item index=%s bigger than comment feed length=%s", position, comments.size());
            return;
        }

        holder.bind(comments.get(position));
        holder.onViewHolderBound();
    }

    @Override
    @CallSuper
    public void onViewAttachedToWindow(final BaseViewHolder holder) {
        holder.onAttachedToWindow();
    }

    @Override
    @CallSuper
    public void onViewDetachedFromWindow(BaseViewHolder holder){
        holder.onDetachedFromWindow();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mDefaultItemAnimator = recyclerView.getItemAnimator();
        changeItemAnimatorIfNeed();
    }

    public void saveState(Bundle outState) {
        if (forwardInfo != null) forwardInfo.saveToBundle(outState);
        outState.putInt(SELECTED_NOTE_POSITION_KEY, mSelectedNotePosition);
        outState.putLong(LAST_VIEWED_NOTE_ID_KEY, mLastViewedNoteId);
        outState.putLong(NOTE_ID_BEFORE_NEW_COMMENT_DIVIDER_KEY, mNoteIdBeforeNewComments);
    }

    public void restoreState(Bundle savedInstanceState) {
        mSelectedNotePosition = savedInstanceState.getInt(SELECTED_NOTE_POSITION_KEY, NOT_SELECTED_NOTE_VALUE);
        mLastViewedNoteId = savedInstanceState.getLong(LAST_VIEWED_NOTE_ID_KEY);
        mNoteIdBeforeNewComments = savedInstanceState.getLong(NOTE_ID_BEFORE_NEW_COMMENT_DIVIDER_KEY);
    }

    public void applyState(int oldState, int newState) {
        if (oldState == newState) return;
        changeItemAnimatorIfNeed();

        switch (newState) {
            case PREPARE_TO_SELECTING_FILES_STATE:
            case EDIT_FORM_STATE:
            case COMMENT_EDIT_STATE:
            case FORWARDING_FILES_STATE:
                break;
            case COMMON_STATE:
                if (forwardInfo != null) forwardInfo.getForwardedFiles().clear();
            case SELECTING_FILES_STATE:
            case SELECTED_NOTE_STATE:
            case SELECTED_NOTE_STATE_NO_COPY:
            case SELECTED_EXTERNAL_NOTE_STATE:
            case SELECTED_EXTERNAL_EMAIL_NOTE_STATE:
            case SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY:
            case SELECTED_FILE_FOR_UPDATE:
                mRecyclerView.post(this::notifyDataSetChanged);
                break;
        }
    }

    public int getState() {
        return stateProvider.getState();
    }

    @Override
    public boolean isSelectingFiles() {
        return stateProvider.isSelectingFiles();
    }

    @Override
    public boolean isSelectingNote() {
        return stateProvider.isSelectingNote();
    }

    public boolean isEditingComment() {
        return stateProvider.isEditingComment();
    }

    public boolean isEditingForm() {
        return stateProvider.isEditingForm();
    }

    public void onFinishSelectingNote(boolean isCurrentAction) {
        if (isCurrentAction) {
            mQuote = getQuoteFromNote(mSelectedNotePosition);
        }
        mSelectedNotePosition = NOT_SELECTED_NOTE_VALUE;
    }

    @Override
    @Nullable
    public ForwardInfo getForwardInfo() {
        return forwardInfo;
    }

    @Override
    public void onNoteSelected(int selectedPosition) {
        CommentEntry entry = (CommentEntry) comments.get(selectedPosition);
        mSelectedNotePosition = selectedPosition;
        onNoteSelectedListener.accept(entry.note);
    }

    public void scrollToEntry(long noteId){
        for (int i = 0; i < comments.size(); i++) {
            RowEntry entry = comments.get(i);
            if (!(entry instanceof CommentEntry)) continue;
            CommentEntry commentEntry = (CommentEntry)entry;
            if (commentEntry.note.getNoteId() == noteId){
                taskView.scrollToPositionWithAnimation(i, true, true);
                break;
            }
        }
    }

    public boolean isSelectedNotePosition(int position) {
        return mSelectedNotePosition == position;
    }

    @Nullable
    private Quote getQuoteFromNote(int position) {
        CommentEntry commentEntry = getCommentEntryForSelectedNote(position);
        if (commentEntry == null) return null;
        return Quote.fromCommentEntry(getCc(), commentEntry, ac());
    }

    void onSwipeReply(int position) {
        mQuote = getQuoteFromNote(position);
    }

    @Nullable
    public ExternalSource getQuoteReplyExternalSource(int position) {
        CommentEntry commentEntry = getCommentEntryForSelectedNote(position);
        if (commentEntry == null || !commentEntry.note.isExternalComment() ||
                !commentEntry.note.getExternalSource().isPrivateComment()) return null;
        return commentEntry.note.getExternalSource();
    }

    public String getTextFromSelectedNote() {
        CommentEntry commentEntry = getCommentEntryForSelectedNote(mSelectedNotePosition);
        if (commentEntry == null) return null;
        return new TextSpanner().createPlainText(commentEntry.getText());
    }

    public long getSelectedNoteId() {
        CommentEntry commentEntry = getCommentEntryForSelectedNote(mSelectedNotePosition);
        if (commentEntry == null) return -1;
        return commentEntry.note.getNoteId();
    }

     @Nullable
    private CommentEntry getCommentEntryForSelectedNote(int selectedNotePosition) {
        if (selectedNotePosition == NOT_SELECTED_NOTE_VALUE) return null;

        if (selectedNotePosition < 0 || selectedNotePosition >= comments.size()) return null;

        RowEntry entry = comments.get(selectedNotePosition);
        if (!(entry instanceof CommentEntry)) return null;

        return (CommentEntry) entry;
    }

    @Nullable
    public Quote getQuote() {
        return mQuote;
    }

    public void removeQuote() {
        mQuote = null;
    }

    public void setQuoteFromDraft(@Nullable Quote quote) {
        mQuote = quote;
    }

    private void changeItemAnimatorIfNeed() {
        RecyclerView.ItemAnimator prevAnimator = mDefaultItemAnimator;
        if (isSelectingFiles() || isSelectingNote()) {
            prevAnimator = new SelectingFilesItemAnimator();
        }

        if (prevAnimator != mRecyclerView.getItemAnimator()) {
            mRecyclerView.setItemAnimator(prevAnimator);
        }
    }

    boolean setLastViewedNoteByPosition(int firstNotViewedCommentPosition) {
        if (firstNotViewedCommentPosition < 0 || firstNotViewedCommentPosition >= comments.size()) return false;

        for (int i = firstNotViewedCommentPosition; i >= 0; i--) {
            RowEntry entry = comments.get(i);
            if (!(entry instanceof CommentEntry)) continue;
            CommentEntry commentEntry = (CommentEntry) entry;
            long noteId = commentEntry.note.getNoteId();
            if (noteId > mLastViewedNoteId) {
                mLastViewedNoteId = noteId;
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public int getNotViewedCommentsCount() {
        int unreadCount = 0;
        for (int i = comments.size() - 1; i >= 0; i--) {
            RowEntry entry = comments.get(i);
            if (!(entry instanceof CommentEntry)) continue;

            CommentEntry commentEntry = (CommentEntry) entry;
            if (commentEntry.note.getNoteId() > mLastViewedNoteId) {
                ++unreadCount;
            } else {
                break;
            }
        }

        return unreadCount;
    }

    int getFirstNotViewedCommentPosition() {
        int firstNotViewedPosition = getItemCount() - 1;
        for (int i = comments.size() - 1; i >= 0; i--) {
            RowEntry entry = comments.get(i);
            if (!(entry instanceof CommentEntry)) continue;

            CommentEntry commentEntry = (CommentEntry) entry;
            if (commentEntry.note.getNoteId() > mLastViewedNoteId) {
                firstNotViewedPosition = i;
            } else {
                return firstNotViewedPosition;
            }
        }

        return getItemCount() - 1;
    }

    int getNotePosition(long noteId) {
        if (comments.isEmpty())
            return -1;
        for (int i = 0; i < comments.size(); i++) {
            RowEntry entry = comments.get(i);
            if (!(entry instanceof CommentEntry)) continue;

            CommentEntry commentEntry = (CommentEntry) entry;
            if (noteId == commentEntry.note.getNoteId())
                return i;
        }

        return -1;
    }

    public static RecyclerView.RecycledViewPool createRecyclerViewPool() {
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(DATE_TYPE, 15);
        viewPool.setMaxRecycledViews(COMMENT_TYPE, 20);
        return viewPool;
    }

    public static class MeaningfulTaskNotes {
        private static final int NO_ID = 0;
        private long mLastNoteThatClosedTheTask = NO_ID;
        private long mLastNoteThatAddedCurrentUserToParticipants = NO_ID;
        private final HashMap<Long, List<INote>> noteEdits = new HashMap<>();
        public MeaningfulTaskNotes(long taskId, int userId, CacheController cc, TaskCalculator taskCalculator, List<? extends INote> notes) {
            boolean isClosed = taskCalculator.isClosed(taskId);
            boolean isParticipant = TaskHelper.containsCurrentUserInApprovals(taskId, userId, cc, taskCalculator);

            if (Utils.Collections.isEmpty(notes)) return;

            INote lastNoteThatClosedTheTask = null;
            INote lastNoteThatAddedCurrentUserToParticipants = null;
            ListIterator<? extends INote> it = notes.listIterator(notes.size());

            while (it.hasPrevious()) {
                INote note = it.previous();

                if (isClosed && lastNoteThatClosedTheTask == null) {
                    if (note.closesTask()) {
                        lastNoteThatClosedTheTask = note;
                    }
                }

                if (isParticipant && lastNoteThatAddedCurrentUserToParticipants == null) {
                    if (NoteHelper.containsUserInAddedApprovals(note, userId, cc)) {
                        lastNoteThatAddedCurrentUserToParticipants = note;
                    }
                }

                long originalNoteId = note.editNoteId();
                if (NoteHelper.isEdit(note)) {
                    List<INote> edits = noteEdits.get(originalNoteId);
                    if (edits == null) {
                        edits = new ArrayList<>();
                        noteEdits.put(originalNoteId, edits);
                    }
                    edits.add(note);
                }

                if (noteEdits.containsKey(note.getNoteId())) {
                    noteEdits.get(note.getNoteId()).add(note);
                }
            }

            if (lastNoteThatClosedTheTask != null) {
                mLastNoteThatClosedTheTask = lastNoteThatClosedTheTask.getNoteId();
            }
            if (lastNoteThatAddedCurrentUserToParticipants != null) {
                mLastNoteThatAddedCurrentUserToParticipants = lastNoteThatAddedCurrentUserToParticipants.getNoteId();
            }
        }

        @SuppressWarnings("RedundantIfStatement")
        public boolean isLastNoteThatClosedTheTask(INote note) {
            if (note.getNoteId() == mLastNoteThatClosedTheTask) return true;

            return false;
        }

        @SuppressWarnings("RedundantIfStatement")
        public boolean isLastNoteThatAddedCurrentUserToParticipants(INote note) {
            if (note.getNoteId() == mLastNoteThatAddedCurrentUserToParticipants) return true;

            return false;
        }

        public boolean noteIsEdited(long originalNoteId) {
            return noteEdits.containsKey(originalNoteId);
        }

        public String getEditedText(long originalNoteId) {
            return getFirstNoteEdit(originalNoteId).getText();
        }

        public ExternalSource getEditedNoteSource(long originalNoteId) {
            return getFirstNoteEdit(originalNoteId).getExternalSource();
        }

        public List<IAttachment> getActualAttachments(long originalNoteId, TaskCalculator tc) {
            List<INote> edits = noteEdits.get(originalNoteId);
            List<IAttachment> actualAttachments = new ArrayList<>();
            Set<Integer> removedAttachmentIds = new HashSet<>();

            for (INote note : edits) {
                if (tc.isFirstNote(note.getNoteId(), note.getTaskId())) {
                    actualAttachments.addAll(tc.getAttachments(note.getTaskId()));
                } else {
                    actualAttachments.addAll(note.getAttachments());
                }

                if (note.removedAttachmentIds() != null) {
                    removedAttachmentIds.addAll(note.removedAttachmentIds());
                }
            }

            Iterator<IAttachment> it = actualAttachments.iterator();
            while (it.hasNext()) {
                IAttachment attachment = it.next();
                if (!(attachment instanceof Attachment)) continue;
                Attachment a = (Attachment) attachment;

                if (removedAttachmentIds.contains(a.id)) {
                    it.remove();
                }
            }

            return actualAttachments;
        }

        public boolean noteHasPendingEdits(long originalNoteId) {
            return Utils.Collections.any(noteEdits.get(originalNoteId), SyncHelper::noteHasPendingChanges);
        }

        private INote getFirstNoteEdit(long originalNoteId) {
            return noteEdits.get(originalNoteId).get(0);
        }
    }
}
