/*
 * Builds and maintains the announcements feed as a flat list of entries and pushes it to an
 * attached view. For each announcement, in task list order, the list holds a header, an optional
 * load-more button, some of its comments and an input entry, with an optional create entry at the
 * top and an optional divider after the unread block. A broadcast receiver, registered in
 * onViewReady and unregistered in onViewCleared, rebuilds the list from a freshly created task
 * list calculator or requests more data. Request ids decide whether a received list is published
 * or only advertised through the new-announcements button. Every rebuild goes through
 * publishEntries, which diffs against mEntries and then replaces both mEntries and
 * mCachedBlogNotes; actions arriving while no view is attached wait in mPendingActions.
 */
package net.pellania.androidclient.newdesign.lists.announcements;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.ViewModel;

import com.zenviren.audiocontroller.player.AudioPlayerController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.pellania.androidclient.common.DiffResultWithNewItems;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PushNote;
import net.pellania.androidclient.data.RealAction;
import net.pellania.androidclient.data.RemoteLogEvent.SimpleLogEvent;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.ITaskHeader;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.SyncInteractor;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TaskListCalculator;
import net.pellania.androidclient.network.NetworkHelper;
import net.pellania.androidclient.network.syncV2.rep.SyncRepository;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsCommentEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsHeaderCommentEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsInputEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.CreateAnnouncementEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.FileEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.LoadMoreCommentsEntry;
import net.pellania.androidclient.newdesign.lists.announcements.entries.NewAnnouncementsEntry;
import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd;
import net.pellania.androidclient.newdesign.task.main.TaskDraftInteractor;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

/**
 * Besides the feed presenter contract, acts as the delegate for header, comment and input entries,
 * so every entry it creates calls back into this same instance.
 */
class AnnouncementsPresenter extends ViewModel implements AnnouncementsFeedContract.Presenter,
        AnnouncementCommentActionDelegate, AnnouncementHeaderCommentActionDelegate, AnnouncementsInputEntryDelegate {

    private static final String TAG = AnnouncementsPresenter.class.getSimpleName();
    /**
     * How many hidden comments one load-more click reveals; one extra is shown when exactly one
     * more would otherwise stay hidden.
     */
    private static final int COMMENTS_IN_EXPANDED_PACK_COUNT = 10;
    /**
     * How many of the latest comments an announcement shows when its comments are not shown from
     * the first unread one.
     */
    private static final int COMMENTS_AT_START_COUNT = 3;

    /**
     * Actions that arrived while mView was null, run in arrival order at the end of onViewReady
     * after the feed has been published.
     */
    private final Queue<Runnable> mPendingActions = new LinkedList<>();
    /**
     * Request ids returned by getAnnouncements: the user id comes from pull-to-refresh and
     * load-more, the event id from broadcasts and view start. A received task list is published
     * only if its request id is at or below one of them.
     */
    private int mUserTriggeredRefreshRequestId;
    private int mEventTriggeredRefreshRequestId;

    private AnnouncementsFeedContract.View mView;
    /**
     * Input entry being edited, or null. Compared by identity and looked up with indexOf in
     * mEntries, so it must be the same object that sits in the list.
     */
    private AnnouncementsInputEntry mCurrentInput;
    private TaskListCalculator mTaskListCalculator;
    /**
     * True between onReadyToEditComment and the input being stopped or the view cleared; only then
     * do size changes scroll the list.
     */
    private boolean mReadyToEditComment;

    /**
     * Opus attachment clicked before it was downloaded; played from onAttachmentDownloaded when
     * its completion broadcast arrives, then cleared.
     */
    private IAttachment mPendingPlayableAttachment;
    private final AudioPlayerController mAudioPlayer;

    /**
     * Currently rendered entries. publishEntries replaces it with the diff's new items, and
     * positions sent to the view are indexes into it.
     */
    private List<AnnouncementsEntry> mEntries = new ArrayList<>();
    /**
     * Task id to that announcement's non-empty comments, header note excluded, in calculator
     * order. Its keys also mark which announcements are already shown, for the new-announcements
     * count and the scroll decision.
     */
    private HashMap<Long, List<INote>> mCachedBlogNotes = new HashMap<>();

    private final AccountKey accountKey;
    private final CacheController cacheController;
    private final TaskCalculatorFactory taskCalculatorFactory;
    private final TaskListCalculatorFactory taskListCalculatorFactory;
    private final ImageProvider imageProvider;
    private final DownloadHelper downloadHelper;
    private final AvatarLoader avatarLoader;
    private final AccountController accountController;
    private final ConnectionManager connectionManager;
    private final SyncRepository syncRepository;
    private final SyncInteractor syncInteractor;
    private final Broadcaster broadcaster;

    /**
     * Set by every getAnnouncements call; true only after onLoadMore, and while true
     * publishEntries never scrolls to the top.
     */
    private boolean isLoadMore;

    /**
     * Turns link clicks inside entry text into view navigation; clicks while no view is attached
     * are dropped, and knowledge base links do nothing.
     */
    private final LinkClickHandlerBase mLinkClickHandler = new LinkClickHandlerBase() {

        @Override
        protected void onHttpLinkClicked(String link) {
            if (mView != null) mView.openHttpLink(link);
        }

        @Override
        protected void onEmailLinkClicked(String link) {
            if (mView != null) mView.writeToEmail(link);
        }

        @Override
        protected void onPhoneLinkClicked(String link) {
            if (mView != null) mView.dialNumber(link);
        }

        @Override
        protected void onTaskLinkClicked(String url) {
            if (mView != null) mView.showTask(url);
        }

        @Override
        protected void onKnowledgeBaseClicked(String taskId) {
            // knowledge base links are not handled in announcements
        }

        @Override
        protected void onFormLinkClicked(String formId) {
            if (mView != null) mView.openForm(formId);
        }
    };
    private TaskDraftInteractor taskDraftInteractor;
    private BroadcastReceiver mReceiver;

    /**
     * Only stores dependencies; nothing is registered or loaded until onViewReady.
     */
    AnnouncementsPresenter(
            AccountKey accountKey,
            CacheController cacheController,
            TaskCalculatorFactory taskCalculatorFactory,
            TaskListCalculatorFactory taskListCalculatorFactory,
            AudioPlayerController audioPlayer,
            ImageProvider imageProvider,
            DownloadHelper downloadHelper,
            AvatarLoader avatarLoader,
            AccountController accountController,
            ConnectionManager connectionManager,
            SyncRepository syncRepository,
            SyncInteractor syncInteractor,
            Broadcaster broadcaster) {
        this.accountKey = accountKey;
        this.cacheController = cacheController;
        this.taskCalculatorFactory = taskCalculatorFactory;
        this.taskListCalculatorFactory = taskListCalculatorFactory;
        this.mAudioPlayer = audioPlayer;
        this.imageProvider = imageProvider;
        this.downloadHelper = downloadHelper;
        this.avatarLoader = avatarLoader;
        this.accountController = accountController;
        this.connectionManager = connectionManager;
        this.syncRepository = syncRepository;
        this.syncInteractor = syncInteractor;
        this.broadcaster = broadcaster;
    }

    /**
     * Runs on every onViewReady, creating a new receiver each time; onViewCleared unregisters the
     * one stored in mReceiver.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_TASKLIST");
        filter.addAction("ACTION_DOWNLOAD_COMPLETE");
        filter.addAction("UPDATE_NOTE");
        filter.addAction("CREATE_TASK");
        filter.addAction("SBT_TASK_SAVED");
        filter.addAction("SBT_ANNOUNCEMENT_PUSH_NOTE_RECEIVED");
        filter.addAction("DELETE_TASK");
        filter.addAction("TASK_LIST_ND_SYNC_UI_TIMEOUT");
        filter.addAction("GOT_SYNC");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent.getAction() == null) return;
                // Broadcasts meant for another account are ignored.
                if (!Broadcaster.isUserPermittedToHandle(intent, accountKey))
                    return;
                if (!filter.hasAction(intent.getAction()))
                    return;

                switch (intent.getAction()) {
                    case "GOT_SYNC":
                        onSyncComplete(intent);
                        break;
                    case "UPDATE_NOTE":
                        onNoteUpdated(intent);
                        break;
                    case "UPDATE_TASKLIST":
                        onTaskListReceived(intent);
                        break;
                    case "CREATE_TASK":
                        onTaskCreated(intent);
                        break;
                    case "DELETE_TASK":
                        onTaskDeleted(intent);
                        break;
                    case "SBT_TASK_SAVED":
                        onTaskSaved(intent);
                        break;
                    case "SBT_ANNOUNCEMENT_PUSH_NOTE_RECEIVED":
                        onPushNoteReceived(intent);
                        break;
                    case "ACTION_DOWNLOAD_COMPLETE":
                        onAttachmentDownloaded(intent);
                        break;
                    // The refresher is hidden on a sync UI timeout even if no list arrived.
                    case "TASK_LIST_ND_SYNC_UI_TIMEOUT":
                        if (mView != null) mView.hideRefresher();
                        break;
                }
            }
        };
        broadcaster.registerReceiver(mReceiver, filter);
    }

    /**
     * mCurrentInput stops editing but stays set, so a later onViewReady can call ensureViewVisible
     * on it and onViewVisibilityEnsured can start editing it again.
     */
    @Override
    public void onViewCleared() {
        mView.hideKeyboard();
        if (mCurrentInput != null) mCurrentInput.stopEditing();

        mView = null;
        mReadyToEditComment = false;
        broadcaster.unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        // Only the entries are dropped; mCachedBlogNotes keeps its content.
        mEntries.clear();
    }

    /**
     * Scrolls the list by the height change, but only while an input is active and ready to edit.
     */
    @Override
    public void onViewSizeChanged(int widthChangeBy, int heightChangeBy) {
        if (mCurrentInput == null) return;
        if (!mReadyToEditComment) return;

        mView.scrollVerticallyBy(heightChangeBy);
    }

    @Override
    public void onReadyToEditComment() {
        // Without an active input the call is ignored and the flag stays false.
        if (mCurrentInput == null) return;
        mReadyToEditComment = true;
        mView.assignCancellationScrollListener();
        // The gallery shows the files already picked for this input.
        mView.setSelectedFilesInGallery(mCurrentInput.getUnsentAttachments());
    }

    @Override
    public void onCancelEditing() {
        if (mCurrentInput == null) return;
        stopCurrentInput();
        mView.hideKeyboard();
    }

    /**
     * Returns true when back closed an active input, false when there was nothing to close.
     */
    @Override
    public boolean onBackPressed() {
        if (mCurrentInput == null) return false;
        stopCurrentInput();
        mView.hideKeyboard();
        return true;
    }

    /**
     * The input is taken out of mCurrentInput first, because onInputClicked returns early when
     * given the current input.
     */
    @Override
    public void onViewVisibilityEnsured() {
        if (mCurrentInput == null) return;
        AnnouncementsInputEntry input = mCurrentInput;
        mCurrentInput = null; // reset current input so that onInputClicked starts editing it again
        onInputClicked(input);
    }

    /**
     * While detached, the call is queued and replayed from onViewReady. If no input is active at
     * replay time, the attachment is dropped.
     */
    @Override
    public void onNewAttachSelected(String title, String url, Attach.Type type) {
        if (mView == null) {
            mPendingActions.offer(() -> onNewAttachSelected(title, url, type));
            return;
        }

        if (mCurrentInput == null) return;

        mCurrentInput.onNewAttachSelected(title, url, type);
        mView.setSelectedFilesInGallery(mCurrentInput.getUnsentAttachments());
    }

    @Override
    public void onUnsentAttachClicked(MediaHelper.AttachEntry item) {
        // nothing to do
    }

    /**
     * Only refreshes the gallery from the input's own unsent list; the title is not used here.
     */
    @Override
    public void onUnsentAttachRemoved(String title) {
        mView.setSelectedFilesInGallery(mCurrentInput.getUnsentAttachments());
    }

    @Override
    public void onFileInputSelectionChanged(boolean hasSelectedFiles) {
        mView.setFilesToAttachShown(hasSelectedFiles);
    }

    /**
     * Sends the comment and shows it at once. The sync interactor prepares and sends the change
     * under a temporary note id, and a null result means nothing was sent. Otherwise the task's
     * note draft is removed, the note is appended to the cached comments and only that
     * announcement's entries are rebuilt.
     */
    @Override
    public void onSendClicked(TaskChangeParams changeParams) {
        // Temporary id until onNoteUpdated swaps in the note the server returns.
        long newNoteId = cacheController.getNewTempNoteId();
        INote newNote = syncInteractor.prepareAndSendTaskChanges(changeParams, newNoteId, changeParams.taskId, getTaskCalculator());
        if (newNote == null) return;
        taskDraftInteractor = new TaskDraftInteractor(cacheController, changeParams.taskId);
        taskDraftInteractor.removeNoteDraft(null);

        // Appends to the list already held in the map, so publishEntries receives the same map
        // object and calculateScrollIsNeeded finds no change: sending never scrolls to the top.
        mCachedBlogNotes.get(changeParams.taskId).add(newNote);
        mView.setSelectedFilesInGallery(mCurrentInput != null ? mCurrentInput.getUnsentAttachments() : new ArrayList<>());
        // Entries of other announcements are copied unchanged; the matching announcement's entries
        // are rebuilt or kept by type.
        List<AnnouncementsEntry> newEntries = Utils.Collections.foldIndexed(mEntries, new ArrayList<>(mEntries.size()), (index, item, acc) -> {
            if (item.getGroupId() != newNote.getTaskId()) {
                acc.add(item);
                return acc;
            }

            if (item.type == AnnouncementsEntry.Type.Input) {
                AnnouncementsInputEntry inputEntry = (AnnouncementsInputEntry) item;
                // The new comment is added as read and directly above the input, taking the
                // input's activated flag.
                acc.add(new AnnouncementsCommentEntry(newNote, accountKey, cacheController, mLinkClickHandler, this,
                        false, inputEntry.isActivated, avatarLoader, accountController));
                acc.add(item);
            } else if (item.type == AnnouncementsEntry.Type.LoadMoreComments) {
                // Keeps the button consistent with the one extra comment now in the cached list.
                acc.add(incrementLoadMoreCounters((LoadMoreCommentsEntry) item));
            } else if (item.type == AnnouncementsEntry.Type.Header) {
                AnnouncementsHeaderCommentEntry entry = (AnnouncementsHeaderCommentEntry) item;
                // The header is rebuilt with its comments flag set to true, the same flag
                // putAnnouncementEntries derives from a comment count above zero.
                acc.add(new AnnouncementsHeaderCommentEntry(entry.note, accountKey, cacheController, mLinkClickHandler, this,
                        entry.isUnread(), entry.isActivated, entry.canBeDeleted, true, avatarLoader, accountController));
            } else {
                acc.add(item);
            }

            return acc;
        });


        publishEntries(newEntries, mCachedBlogNotes);
    }

    /**
     * Clicking the active input again does nothing. Otherwise the previous input is stopped before
     * the new one starts, and the view attaches the keyboard at the input's index in mEntries.
     */
    @Override
    public void onInputClicked(AnnouncementsInputEntry input) {
        if (input == mCurrentInput) return;
        if (mCurrentInput != null) stopCurrentInput();

        mCurrentInput = input;
        mView.attachViewToKeyboard(mEntries.indexOf(input));
        mCurrentInput.startEditing();
    }

    @Override
    public void onBackOnActiveInputPressed() {
        onBackPressed();
    }

    @Override
    public void onCopyAnnouncementLinkClicked(AnnouncementsHeaderCommentEntry entry) {
        if (mView != null)
            mView.copyLinkToClipboard(Utils.createLinkToTask(entry.note.getTaskId(), AccountKeyExtKt.baseUrl(accountKey)));
    }

    @Override
    public void onDeleteAnnouncementClicked(AnnouncementsHeaderCommentEntry entry) {
        // Only asks for deletion; the feed changes when the DELETE_TASK broadcast is handled.
        syncInteractor.deleteTask(entry.note.getTaskId());
    }

    @Override
    public void onPersonClick(int userId) {
        mView.showPersonInfo(userId);
    }

    /**
     * Non-opus files open in a gallery of all attachments of the task. An opus file is played at
     * once if downloaded; otherwise its download starts and it is kept as pending, replacing any
     * earlier pending one.
     */
    @Override
    public void onFileClicked(FileEntry entry) {
        boolean isOpus = MediaHelper.isOpus(MediaHelper.getFileExtension(entry.attachment.getName()));
        if (!isOpus) {
            mView.showFileGallery(getTaskCalculator().getAllAttachments(entry.attachment.getTaskId()), entry.attachment);
        } else {
            if (entry.attachment.getDownloadStatus(downloadHelper).getDownloadStatus() == DownloadHelper.DownloadStatus.Downloaded) {
                mPendingPlayableAttachment = null;
                mAudioPlayer.togglePlayback(entry.attachment.getUID(), entry.attachment.getLocalFile(accountKey));
            } else {
                mPendingPlayableAttachment = entry.attachment;
                entry.attachment.startDownload(accountKey);
            }

            // Logged for both opus branches, whether playback started or a download was started.
            RemoteLoggingHelper.logRemoteEvent(new SimpleLogEvent(SimpleLogEvent.Type.AudioMessagePlayed));
        }
    }

    /**
     * Does nothing while detached, leaving mCurrentInput set. Otherwise the view is cleared before
     * the input stops editing, and the flag and field are reset.
     */
    private void stopCurrentInput() {
        if (mView == null) return;

        mView.clearCurrentInput();
        mView.clearCancellationScrollListener();
        mReadyToEditComment = false;
        mCurrentInput.stopEditing();
        mCurrentInput = null;
        mView.setFilesToAttachShown(false);
    }

    /**
     * The entry is rebuilt with the same callback, so the hidden count, total minus shown, stays
     * the same.
     */
    private AnnouncementsEntry incrementLoadMoreCounters(LoadMoreCommentsEntry entry) {
        // a new comment was sent to this announcement, so both counters grow by one
        return new LoadMoreCommentsEntry(entry.taskId, this::onLoadMoreClicked, entry.totalCommentsToBeShown + 1,
                entry.currentShownCount + 1, entry.isActivated);
    }

    /**
     * Replaces the clicked button with more comments. The hidden comments are the first n = total
     * minus shown items of the cached list, and the revealed ones are taken from its end. Example:
     * total 20, shown 3 gives n = 17, which is expanded, so items 7 to 16 become entries under a
     * new button counting 13 shown. With n = 11 all eleven are shown and no button remains; with n
     * = 5 all five are shown.
     */
    private void onLoadMoreClicked(LoadMoreCommentsEntry entry) {
        int entryIndex = mEntries.indexOf(entry);
        // A button no longer in mEntries, for example after a rebuild, is ignored.
        if (entryIndex == -1) return;

        int notIncludedCommentsCount = entry.totalCommentsToBeShown - entry.currentShownCount;
        // True when more than 10 comments stay hidden, except that n = 11 counts as not expanded,
        // so that case reveals everything.
        boolean isExpanded = notIncludedCommentsCount > COMMENTS_IN_EXPANDED_PACK_COUNT + (notIncludedCommentsCount == COMMENTS_IN_EXPANDED_PACK_COUNT + 1 ? 1 : 0);

        // when exactly one comment would stay hidden behind the button, it is shown as well
        List<INote> notesToShow = mCachedBlogNotes.get(entry.getGroupId()).subList(
                Math.max(0, notIncludedCommentsCount - COMMENTS_IN_EXPANDED_PACK_COUNT - (isExpanded ? 0 : 1)), notIncludedCommentsCount);
        List<AnnouncementsEntry> entries = new ArrayList<>(mEntries);
        List<AnnouncementsEntry> announcementsEntries = new ArrayList<>();
        if (isExpanded) {
            // The new button's shown count grows by one pack, capped at the total.
            announcementsEntries.add(new LoadMoreCommentsEntry(entry.getGroupId(), this::onLoadMoreClicked, entry.totalCommentsToBeShown,
                    Math.min(entry.currentShownCount + COMMENTS_IN_EXPANDED_PACK_COUNT + (isExpanded ? 0 : 1), entry.totalCommentsToBeShown),
                    entry.isActivated));
        }

        // A revealed comment is unread when another user wrote it and its id is above the task's
        // last read note id.
        long lastReadNoteId = getTaskCalculator().getLastReadNoteId(entry.taskId);
        Utils.Collections.forEach(notesToShow, note -> {
            boolean isUnread = note.getNoteCreatorId() != accountKey.getUserId() && lastReadNoteId < note.getNoteId();
            announcementsEntries.add(new AnnouncementsCommentEntry(note, accountKey, cacheController, mLinkClickHandler, this,
                    isUnread, entry.isActivated, avatarLoader, accountController));
        });

        // Inserting after the button first keeps entryIndex pointing at the old button, which is
        // then removed so the new entries take its place.
        entries.addAll(entryIndex + 1, announcementsEntries);
        entries.remove(entryIndex);

        publishEntries(entries, mCachedBlogNotes);
    }

    private void onAttachmentDownloaded(Intent intent) {
        // Playback starts only for the pending attachment's own completion event, and it then
        // stops being pending.
        if (mPendingPlayableAttachment != null && DownloadHelper.isCompletionEvent(intent, mPendingPlayableAttachment)) {
            mAudioPlayer.togglePlayback(mPendingPlayableAttachment.getUID(), mPendingPlayableAttachment.getLocalFile(accountKey));
            mPendingPlayableAttachment = null;
        }
    }

    /**
     * Only announcements trigger a rebuild, and it reads cached data without a network request.
     */
    private void onTaskCreated(Intent intent) {
        if (!Broadcaster.getCreatedTask(intent).isBlog()) return;
        updateAnnouncementsList();
    }

    /**
     * Rebuilds when the task is an announcement or is marked deleted according to the current
     * calculator.
     */
    private void onTaskDeleted(Intent intent) {
        long taskId = Broadcaster.getTaskIdExtra(intent);
        if (!getTaskCalculator().isBlog(taskId) && !getTaskCalculator().isDeleted(taskId)) return;
        updateAnnouncementsList();
    }

    /**
     * A save whose old task id is a key in the shown map refreshes from the server; the id is read
     * with a default of 0.
     */
    private void onTaskSaved(Intent intent) {
        long oldTaskId = intent.getLongExtra("oldTaskId", 0L);
        if (!mCachedBlogNotes.containsKey(oldTaskId)) return;
        mEventTriggeredRefreshRequestId = getAnnouncements();
    }

    /**
     * The view is stored before anything else so that publishing and queued actions have a target.
     * With an uninitialized cache it returns early, with the view set but no receiver registered.
     * Otherwise it rebuilds from cache, requests fresh announcements, publishes the current state
     * to the new view, brings back the edited input, replays queued actions and hides the
     * refresher.
     */
    @Override
    public void onViewReady(AnnouncementsFeedContract.View view) {
        mView = view;
        if (!CacheController.isInitialized(cacheController)) {
            _L.e(TAG, "onViewReady cache not initialized");
            return;
        }
        registerReceiver();
        updateAnnouncementsList();
        mEventTriggeredRefreshRequestId = getAnnouncements();
        // Diffs mEntries against itself, so the view gets the full current list and the button
        // state.
        publishEntries(mEntries, mCachedBlogNotes);

        if (mCurrentInput != null) {
            int currentInputPosition = mEntries.indexOf(mCurrentInput);
            mView.ensureViewVisible(currentInputPosition);
        }

        while (!mPendingActions.isEmpty()) {
            mPendingActions.poll().run();
        }

        mView.hideRefresher();
    }

    @Override
    public void onRefreshTriggered() {
        // Its request id decides when onTaskListReceived hides the refresher and which received
        // lists get published.
        mUserTriggeredRefreshRequestId = getAnnouncements();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page and turns off scroll-to-top until a later non-load-more request.
        mUserTriggeredRefreshRequestId = getAnnouncements(true);
    }

    /**
     * Rebuilding with request id 0 always publishes, and also marks the listed announcements read.
     */
    @Override
    public void onNewAnnouncementButtonClicked() {
        if (mCurrentInput != null) stopCurrentInput();
        updateAnnouncementsList();
    }

    private void onPushNoteReceived(Intent intent) {
        // Any push carrying an account key triggers a refresh; the receiver has already checked
        // the account.
        AccountKey key = Broadcaster.unpackAccountKey(intent);

        if (key == null) return;

        mEventTriggeredRefreshRequestId = getAnnouncements();
    }

    /**
     * Hides the refresher, then rebuilds from cache only when the sync finished with status Ok.
     */
    private void onSyncComplete(Intent event) {
        mView.hideRefresher();

        IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(event);
        if (args == null) return;

        if (args.getResultType() == RequestQueueItem.Status.Ok) {
            updateAnnouncementsEntriesIfNeeded(0);
        }
    }

    /**
     * While detached the intent is queued and handled again from onViewReady. Only task list
     * callbacks of list type 5 are processed.
     */
    private void onTaskListReceived(Intent event) {
        if (mView == null) {
            mPendingActions.offer(() -> onTaskListReceived(event));
            return;
        }

        IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(event);
        if (!(args instanceof IRequestCallback.SbiCallbackArgsWithTaskList)) return;
        IRequestCallback.SbiCallbackArgsWithTaskList taskListCallback = (IRequestCallback.SbiCallbackArgsWithTaskList)args;
        // 5 is the announcements task list type
        if (taskListCallback.getTaskListType() != 5) return;

        // The refresher hides once the cached list's request id has reached the last
        // user-triggered request.
        if (mUserTriggeredRefreshRequestId <= cacheController.getTaskList(5).__requestId)
            mView.hideRefresher();

        updateAnnouncementsEntriesIfNeeded(taskListCallback.getRequestId());
    }

    /**
     * Swaps a comment's old note for its updated one, both in the rendered entries and in place in
     * the cached list, so the map keeps its identity. If the new note cannot be loaded nothing is
     * swapped, but the feed is still published.
     */
    private void onNoteUpdated(Intent intent) {
        long taskId = intent.getLongExtra("BROADCASTER_TASK_ID_EXTRA", 0L);
        if (!mCachedBlogNotes.containsKey(taskId)) return;

        // Old and new note ids are long extras, as ResponseParser and SyncRepository put them.
        long oldNoteId = intent.getLongExtra("BROADCASTER_OLD_NOTE_ID_EXTRA", 0L);
        long newNoteId = intent.getLongExtra("BROADCASTER_NEW_NOTE_ID_EXTRA", 0L);
        INote newNote = cacheController.getTaskNoteEx(taskId, newNoteId, true);
        List<AnnouncementsEntry> entries = Utils.Collections.foldIndexed(mEntries, new ArrayList<>(mEntries.size()), (index, item, acc) -> {
            AnnouncementsEntry entry = item;
            if (item.type == AnnouncementsEntry.Type.Comment) {
                AnnouncementsCommentEntry _item = (AnnouncementsCommentEntry) item;

                if (_item.note.getNoteId() == oldNoteId && newNote != null) {
                    // The replacement comment is shown as read and keeps the old entry's activated
                    // flag.
                    entry = new AnnouncementsCommentEntry(newNote, accountKey, cacheController, mLinkClickHandler, this, false, _item.isActivated, avatarLoader, accountController);
                }
            }

            acc.add(entry);
            return acc;
        });

        List<INote> notes = mCachedBlogNotes.get(taskId);
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).getNoteId() == oldNoteId && newNote != null) {
                notes.set(i, newNote);
            }
        }

        publishEntries(entries, mCachedBlogNotes);
    }

    /**
     * Request id 0 makes calculateAndPublishEntries publish unconditionally.
     */
    private void updateAnnouncementsList() {
        updateAnnouncementsEntriesIfNeeded(0);
    }

    /**
     * A new TaskListCalculator is created before every rebuild, so all following reads use it.
     */
    private void updateAnnouncementsEntriesIfNeeded(int requestIdReceivedTaskList) {
        updateCalculators();
        calculateAndPublishEntries(requestIdReceivedTaskList);
    }

    /**
     * Builds the cached comments and entries for all type-5 tasks, then either publishes them or
     * only updates the button. Example: with user id 7 and event id 5, a list with id 6 is
     * published and one with id 8 is not. Tasks are marked read after entries were computed, so
     * the entries keep their unread flags.
     */
    private void calculateAndPublishEntries(int requestIdReceivedTaskList) {
        List<Long> tasks = getTaskListCalculator().getTaskIds(5);
        HashMap<Long, List<INote>> cachedBlogNotes = calculateBlogNotes(tasks, getTaskCalculator());
        List<AnnouncementsEntry> entries = calculateEntries(cachedBlogNotes, tasks, getTaskCalculator());

        if (requestIdReceivedTaskList == 0 || (requestIdReceivedTaskList <= mUserTriggeredRefreshRequestId
                || requestIdReceivedTaskList <= mEventTriggeredRefreshRequestId)) {
            setTasksRead(tasks);
            publishEntries(entries, cachedBlogNotes);
        } else {
            // Counted against the still-published map, so ids absent from it are reported as new
            // without being shown.
            int newAnnouncementsCount = getNewAnnouncementsCount();
            if (newAnnouncementsCount > 0)
                mView.showNewAnnouncementsButton(newAnnouncementsCount);
        }
    }

    /**
     * The scroll decision compares the old map with the new one, so it must run before
     * mCachedBlogNotes is replaced. State is updated even without a view; view calls run only
     * while attached, and the button count then uses the new map.
     */
    private void publishEntries(List<AnnouncementsEntry> newEntries, HashMap<Long, List<INote>> newCachedBlogNotes) {
        DiffResultWithNewItems result = new AnnouncementsCommentDiff(mEntries, newEntries, cacheController).toDiffResult();
        // no scroll to top while the next page of announcements is being loaded
        boolean addIsPerformed = !isLoadMore && calculateScrollIsNeeded(mCachedBlogNotes, newCachedBlogNotes);
        mCachedBlogNotes = newCachedBlogNotes;
        mEntries = result.newItems;

        if (mView != null) {
            mView.showFeed(result);
            // Bottom refresh is offered only while the sync repository reports another page for
            // list type 5.
            mView.canBottomRefresh(NetworkHelper.hasNextPage(syncRepository, 5, null));
            int newAnnouncementsCount = getNewAnnouncementsCount();
            if (newAnnouncementsCount == 0)
                mView.hideNewAnnouncementsButton();
            else
                mView.showNewAnnouncementsButton(newAnnouncementsCount);

            if (addIsPerformed) mView.scrollToTop();
        }
    }

    /**
     * Tasks with no header are skipped. The divider goes right after the last announcement that
     * has anything unread, unless that is the end of the list. Example: an unread announcement of
     * 5 entries followed by a read one of 4 puts the divider at index 5 of 9. The create entry is
     * then put at index 0, only if the user's own person is cached.
     */
    private List<AnnouncementsEntry> calculateEntries(HashMap<Long, List<INote>> cachedBlogNotes, List<Long> tasks, TaskCalculator calculator) {
        List<AnnouncementsEntry> entries = new ArrayList<>();
        int newAnnouncementsCount = 0;
        int newAnnouncementsEndIndex = -1;
        for (long taskId : tasks) {
            ITaskHeader header = calculator.getTaskHeader(taskId);
            if (null == header) {
                _L.d(TAG, "blog header is null, taskid %s", taskId);
                continue;
            }
            boolean newAnnouncementPresented = putAnnouncementEntries(entries, cachedBlogNotes, header, taskId, calculator);
            if (newAnnouncementPresented)
                newAnnouncementsEndIndex = entries.size();
            // Counts announcements with any unread part, not unread comments.
            newAnnouncementsCount += newAnnouncementPresented ? 1 : 0;
        }

        if (newAnnouncementsEndIndex != -1 && newAnnouncementsEndIndex != entries.size())
            entries.add(newAnnouncementsEndIndex, new NewAnnouncementsEntry(newAnnouncementsCount));

        int myUserId = accountKey.getUserId();
        Person me = cacheController.getPerson(myUserId);
        if (me != null) {
            AvatarLoader.AvatarData avatarData = new AvatarLoader.AvatarData(
                    Person.getAvatarText(accountKey, me, accountController),
                    Person.getAvatarColor(me),
                    me.getAvatarUrl(accountKey),
                    false, me.isBot, me.isBanned(), me.isRole());
            entries.add(0, new CreateAnnouncementEntry(myUserId, avatarData));
        }

        return entries;
    }

    // true if the announcement or any of its rendered comments is unread
    private boolean putAnnouncementEntries(List<AnnouncementsEntry> entries, HashMap<Long, List<INote>> cachedBlogNotes,
                                           ITaskHeader header, long taskId, TaskCalculator calculator) {
        long lastReadNoteId = calculator.getLastReadNoteId(taskId);
        // The header is unread when someone else created it and nothing of the task has been read
        // yet, meaning a last read note id of 0.
        boolean isEntryUnread = header.getTaskCreatorId() != accountKey.getUserId() && calculator.getLastReadNoteId(header.getTaskId()) == 0;
        boolean anyCommentUnread = isEntryUnread;
        int commentsCount = cachedBlogNotes.get(taskId).size();
        INote headerNote = taskHeaderToNote(header, accountKey);
        // isEntryUnread is passed both as the unread and as the activated flag; the button,
        // comments and input below inherit it as their activated flag.
        entries.add(new AnnouncementsHeaderCommentEntry(headerNote, accountKey, cacheController, mLinkClickHandler, this, isEntryUnread,
                isEntryUnread, TaskHelper.currentUserCanDeleteAnnouncement(taskId, calculator), commentsCount > 0, avatarLoader, accountController));

        List<INote> notes = getNotesToRender(cachedBlogNotes, taskId, lastReadNoteId, isEntryUnread, commentsCount);

        // The button appears only when there are more than 3 comments and some are left out; it
        // carries the total and the shown count.
        if (commentsCount > COMMENTS_AT_START_COUNT && notes.size() < commentsCount) {
            entries.add(new LoadMoreCommentsEntry(taskId, this::onLoadMoreClicked, commentsCount, notes.size(), isEntryUnread));
        }

        for (INote note : notes) {
            boolean noteUnread = note.getNoteCreatorId() != accountKey.getUserId() && lastReadNoteId < note.getNoteId();
            anyCommentUnread |= noteUnread;
            entries.add(new AnnouncementsCommentEntry(note, accountKey, cacheController, mLinkClickHandler, this,
                    noteUnread, isEntryUnread, avatarLoader, accountController));
        }

        entries.add(new AnnouncementsInputEntry(taskId, syncInteractor, accountKey, cacheController, imageProvider, this,
                isEntryUnread, taskCalculatorFactory));

        return anyCommentUnread;
    }

    /**
     * Picks the trailing part of the cached comments to show. For a new announcement it is the
     * last 3, or all 4 when there are exactly 4. Otherwise, with more than 3 comments, it starts
     * at the first comment whose id is above the last read note id; if that is index 0 or 1 all
     * are shown, and if none is unread the last 3 are shown, or all 4. Example: 10 comments with
     * first unread at 6 shows items 6 to 9.
     */
    private List<INote> getNotesToRender(HashMap<Long, List<INote>> cachedBlogNotes, long taskId, long lastReadNoteId,
                                         boolean isNewTaskInList, int commentsCount) {
        if (isNewTaskInList) {
            // with exactly one extra comment it is shown too instead of a load more button
            return cachedBlogNotes.get(taskId).subList(Math.max(commentsCount - COMMENTS_AT_START_COUNT - (commentsCount == COMMENTS_AT_START_COUNT + 1 ? 1 : 0), 0), commentsCount);
        } else if (commentsCount > COMMENTS_AT_START_COUNT) {
            int unreadNoteIndex = Utils.Collections.indexOfFirst(cachedBlogNotes.get(taskId), note -> note.getNoteId() > lastReadNoteId);
            int subListIndex = 0;

            if (unreadNoteIndex != 0 && unreadNoteIndex != 1) {
                subListIndex = unreadNoteIndex == -1 ? commentsCount - COMMENTS_AT_START_COUNT - ((unreadNoteIndex == -1 && commentsCount == COMMENTS_AT_START_COUNT + 1) ? 1 : 0) : unreadNoteIndex;
            } else {
                return cachedBlogNotes.get(taskId);
            }

            return cachedBlogNotes.get(taskId).subList(subListIndex, commentsCount);
        } else {
            return cachedBlogNotes.get(taskId);
        }
    }

    /**
     * Every listed id gets a list, possibly empty, so later lookups by these ids never return
     * null.
     */
    private HashMap<Long, List<INote>> calculateBlogNotes(List<Long> blogTaskIds, TaskCalculator calculator) {
        HashMap<Long, List<INote>> result = new HashMap<>();
        for (long id : blogTaskIds) {
            result.put(id, new ArrayList<>());
            result.get(id).addAll(getNonEmptyAnnouncementNotes(accountKey.getUserId(), cacheController,
                    calculator, id, calculator.getComments(id)));
        }

        return result;
    }

    /**
     * The first note of a task is its header and is skipped; a task with at most one note yields
     * no comments. The rest are kept unless CommentEntry.isEmpty says so, judged with the task's
     * MeaningfulTaskNotes.
     */
    private List<INote> getNonEmptyAnnouncementNotes(int userId, CacheController cacheController, TaskCalculator calculator,
                                                     long taskId, List<? extends INote> taskNotes) {
        boolean headerSkipped = false;
        List<INote> notesWithData = new ArrayList<>();
        if (taskNotes.size() <= 1) {
            return notesWithData;
        }

        TaskAdapterNd.MeaningfulTaskNotes secondEntriesWithDataNotSkipped = new TaskAdapterNd.MeaningfulTaskNotes(taskId, userId, cacheController, calculator, taskNotes);
        for (INote note : taskNotes) {
            // the first note is skipped, the announcement header is rendered separately
            if (!headerSkipped) {
                headerSkipped = true;
                continue;
            }

            if (CommentEntry.isEmpty(note, cacheController, false, true, secondEntriesWithDataNotSkipped)) continue;
            notesWithData.add(note);
        }
        return notesWithData;
    }

    /**
     * Wraps the header so it can be shown through the same note-based entry as comments.
     */
    private INote taskHeaderToNote(ITaskHeader taskHeader, AccountKey accountKey) {
        return new HeaderNote(taskHeader, accountKey, cacheController, accountController);
    }

    private void setTasksRead(List<Long> blogTaskIds) {
        // Marks the given announcements read in the cache, using the current task calculator.
        cacheController.setAnnouncementsRead(blogTaskIds, getTaskCalculator());
    }

    private void updateCalculators() {
        mTaskListCalculator = taskListCalculatorFactory.create();
    }

    /**
     * Needs updateCalculators to have run, as mTaskListCalculator is null until then.
     */
    private TaskCalculator getTaskCalculator() {
        return mTaskListCalculator.getTaskCalculator();
    }

    private TaskListCalculator getTaskListCalculator() {
        return mTaskListCalculator;
    }

    private int getAnnouncements() {
        return this.getAnnouncements(false);
    }

    /**
     * isLoadMore is set before the request so the next publishEntries sees it; the returned
     * request id is what callers store.
     */
    private int getAnnouncements(boolean setLoadMore) {
        isLoadMore = setLoadMore;
        return NetworkHelper.getAnnouncements(syncRepository, setLoadMore);
    }

    /**
     * Counts listed announcements that have no key in the shown map, under either their own id or
     * the id getTempIdByTaskId returns for them. Example: keys 10 and 11 with list 12, 10, 11
     * counts 1.
     */
    private int getNewAnnouncementsCount() {
        int newAnnouncements = 0;

        List<Long> blogs = getTaskListCalculator().getTaskIds(5);
        for (long blogId : blogs) {
            if (mCachedBlogNotes.get(blogId) == null && mCachedBlogNotes.get(cacheController.getTempIdByTaskId(blogId)) == null) {
                newAnnouncements++;
            }
        }

        return newAnnouncements;
    }

    /**
     * A scroll is needed when the number of announcements changed or any new id was absent before.
     * Example: old 1 and 2 with new 1 and 3 gives true; the same keys give false.
     */
    private boolean calculateScrollIsNeeded(HashMap<Long, List<INote>> oldBlogNotes, HashMap<Long, List<INote>> newBlogNotes) {
        if (oldBlogNotes.size() != newBlogNotes.size()) return true;

        for (long taskId : newBlogNotes.keySet()) {
            if (oldBlogNotes.get(taskId) == null) return true;
        }

        return false;
    }

    /**
     * Adapts a task header to INote for the header entry. Values the header lacks come back as 0,
     * false, null or empty collections.
     */
    private static class HeaderNote implements INote {

        private final ITaskHeader mHeader;
        private final AccountKey accountKey;
        private final CacheController cacheController;
        private final AccountController accountController;

        HeaderNote(ITaskHeader taskHeader, AccountKey accountKey, CacheController cacheController, AccountController accountController) {
            mHeader = taskHeader;
            this.accountKey = accountKey;
            this.cacheController = cacheController;
            this.accountController = accountController;
        }

        @Override
        public long getNoteId() {
            // Task headers give their last note id, other header types a dummy id.
            return mHeader instanceof Task ? mHeader.getLastNoteId() : TaskHelper.getDummyNoteId();
        }

        @Override
        public long getTaskId() {
            return mHeader.getTaskId();
        }

        @Override
        public int getCommentOwnerId() {
            return 0;
        }

        @Override
        public int getNoteCreatorId() {
            return mHeader.getTaskCreatorId();
        }

        @Override
        public Calendar getNoteCreateDate() {
            return mHeader.getTaskCreateDate();
        }

        @Override
        public List<? extends IAttachment> getAttachments() {
            return mHeader.getAttachments();
        }

        @Override
        public int getAsapType() {
            // The header's asap flag maps to asap type 1, otherwise 0.
            return mHeader.isAsap() ? 1 : 0;
        }

        @Override
        public String getText() {
            return mHeader.getTaskBody();
        }

        @Override
        public Calendar getDue() {
            return mHeader.getDue();
        }

        @Override
        public Calendar getDueDate() {
            return mHeader.getDueDate();
        }

        @Override
        public boolean isDueDateChanged() {
            // True when either due value is set, whether or not it changed.
            return getDueDate() != null || getDue() != null;
        }

        @Override
        public int getDuration() {
            return mHeader.getDuration();
        }

        @Override
        public int getFollowInt() {
            return 0;
        }

        @Override
        public int getApproveType() {
            return 0;
        }

        @Override
        public int getCloseType() {
            return 0;
        }

        @Override
        public List<Integer> removedAttachmentIds() {
            return null;
        }

        @Override
        public List<Attach> getUnsentAttachments() {
            return null;
        }

        @Override
        public List<Attachment> getSavedAttachments() {
            return null;
        }

        @Override
        public boolean isReopened() {
            return false;
        }

        @Override
        public Calendar getScheduleDateTime() {
            return mHeader.getScheduleDateTime();
        }

        @Override
        public Calendar getScheduleDate() {
            return mHeader.getScheduleDate();
        }

        @Override
        public int getChangeScheduled() {
            return mHeader.getChangeScheduled();
        }

        @Override
        public double getSpentTime() {
            return mHeader.getTaskSpentTime();
        }

        @Override
        public int getSpentMinutes() {
            return mHeader.getTaskSpentMinutes();
        }

        @Override
        public int getCategory() {
            return mHeader.getTaskCategory();
        }

        @Override
        public Integer getStepReturnedTo() {
            return null;
        }

        @Override
        public int getReassignPersonId() {
            return mHeader.getAssigneeId();
        }

        @Override
        public int[] getAddedProjectIds() {
            // The header's project id list converted to an int array.
            return TypeCastingUtils.lInteger2aInt(mHeader.getTaskProjectIds());
        }

        @Override
        public int[] getRemovedProjectIds() {
            return new int[0];
        }

        @Override
        public ArrayList<ArrayList<Integer>> getAddedApprovalIdsBySteps() {
            return TaskHelper.getAllApprovalsBySteps(mHeader.getApprovalsListBySteps());
        }

        @Override
        public ArrayList<ArrayList<Integer>> getRemovedApprovalIdsBySteps() {
            return null;
        }

        @Override
        public ArrayList<ArrayList<Integer>> getRerequestedApprovalIdsBySteps() {
            return null;
        }

        @Override
        public Collection<Integer> getAddedWatcherParticipantIds() {
            return Collections.emptyList();
        }

        @Override
        public Collection<Integer> getRemovedWatcherParticipantIds() {
            return Collections.emptyList();
        }

        @Override
        public Collection<Integer> getRerequestedWatcherParticipantIds() {
            return Collections.emptyList();
        }

        @Override
        public RealAction getRealAction() {
            return null;
        }

        @Override
        public ExternalSource getExternalSource() {
            return null;
        }

        @Override
        public Collection<Long> getCreatedSubprocessTaskIds() {
            return null;
        }

        @Override
        public FormData getFormChanges() {
            return mHeader.getForm();
        }

        @Override
        public boolean isFriendshipConfirmed() {
            return false;
        }

        @Override
        public String getNoteSubject() {
            return mHeader.getTaskSubject(cacheController);
        }

        @Override
        public String getNoteCreatorName() {
            return Person.getName(mHeader.getTaskCreatorId(), accountKey, cacheController, accountController);
        }

        @Override
        public boolean isPush() {
            // Counts as a push only when the header object is a PushNote.
            return mHeader instanceof PushNote;
        }

        @Override
        public String getLastCommentText() {
            return mHeader.getTaskLastCommentText();
        }

        @Override
        public long editNoteId() {
            return 0;
        }
    }
}
